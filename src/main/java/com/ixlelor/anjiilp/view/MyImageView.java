/*
 * An ImageView that loads pictures with Picasso, either from http URLs or from local file paths,
 * and records the last source in mUrl. setImage picks the path by the "http" prefix. The URL path
 * adds a Transformation that can pixelate the bitmap. onWindowFocusChanged restarts an
 * AnimationDrawable when resumeShowAnimation is set.
 */
package com.ixlelor.anjiilp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlelor.anjiilp.util.PictureUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class MyImageView extends ImageView {

    /**
     * setImageUrl stores this before its empty check, while setImagePath stores it only after its
     * check.
     */
    private String mUrl;

     private boolean resumeShowAnimation = false;
    private boolean useMemCache = true;

    private Context context;
    public MyImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // "https" URLs also match; any other text is treated as a file path.
        if(url.startsWith("http")) {
            setImageUrl(url, false);
        } else {
            setImagePath(url);
        }
    }

    /**
     * No prefix check is made here, so the value is always loaded as a URL.
     */
    public void setImage(String url, boolean makeMosaic) {
        setImageUrl(url, makeMosaic);
    }

    public void setImageUrl(String url, boolean makeMosaic) {
        setImageUrl(url, makeMosaic, true);
    }

    public void setImageUrl(final String url, final boolean makeMosaic, boolean recycle) {

        mUrl = url;
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Picasso.with(context)
                .load(mUrl)
                .transform(new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        Bitmap bitmap = source;

                        // The mosaic is built by PictureUtil.makeMosaic with the arguments shown.
                        if (makeMosaic) {
                            bitmap = PictureUtil.makeMosaic(source, null, 30);
                            // Picasso requires a transformation to recycle its input when it
                            // returns a different bitmap; recycling the same bitmap would break
                            // the returned image.
                            if(bitmap != source) {
                                source.recycle();
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    public String key() {
                        // A separate key keeps mosaic and plain versions of the same URL apart in
                        // Picasso's cache.
                        return makeMosaic ? "square()-mosaic" : "square()";
                    }
                }).into(this);
    }
    
    public void setImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        mUrl = path;
        File f = new File(path);
        // Picasso.load(File) reads the local file, and no transformation is applied.
        Picasso.with(context)
                .load(f)
                .into(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            if (resumeShowAnimation){
                // If the drawable is not an AnimationDrawable, or is null, the resulting exception
                // is caught and printed.
                AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
                animationDrawable.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return mUrl;
    }
    
    /**
     * Only records the value; nothing is loaded.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public boolean isResumeShowAnimation() {
        return resumeShowAnimation;
    }

    public void setResumeShowAnimation(boolean resumeShowAnimation) {
        this.resumeShowAnimation = resumeShowAnimation;
    }

    public void setUseMemCache(boolean useMemCache) {
        this.useMemCache = useMemCache;
    }
}
