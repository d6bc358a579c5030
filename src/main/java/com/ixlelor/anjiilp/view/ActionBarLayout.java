/*
 * A RelativeLayout used as a title bar. After inflation, if its context is an Activity, it copies
 * the activity title into actionbar_title and makes img_back finish the activity, skipping fast
 * double clicks. The setters search the Activity passed in rather than this layout, and act only
 * when that activity holds a view with id actionbar_layout.
 */
package com.ixlelor.anjiilp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

public class ActionBarLayout extends RelativeLayout {
    public ActionBarLayout(Context context) {
        super(context);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        // When the context is not an Activity itself, no title or back action is set up.
        if ( context instanceof Activity){
            TextView textView = (TextView) findViewById(R.id.actionbar_title);
            final Activity activity = (Activity)context;
            if (textView != null) {
                textView.setText(activity.getTitle());
            }
            ImageView icon = (ImageView ) findViewById(R.id.img_back);
            if (icon != null) {
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is not finished when ClickUtils.isFastDoubleClick() returns
                        // true.
                        if (!ClickUtils.isFastDoubleClick()) {
                            if ( activity instanceof BaseActivity){
                                BaseActivity ba = (BaseActivity)activity;
                                ba.finish();
                            }else {
                                activity.finish();
                            }
                        }
                    }
                });
            }
        }

    }
    /**
     * 通过Activity属性文本
     * @param view 传是该视图的Activity
     * @param title 文本参数
     */
    public void setTitle(Activity view, String title) {
        // Which instance this is called on does not matter; the lookup goes through the given
        // Activity.
        ActionBarLayout actionbar =  (ActionBarLayout)view.findViewById(R.id.actionbar_layout);
        if( actionbar!=null ) {
            // Only actionbar_layout is checked, so the activity must also contain actionbar_title.
            TextView actionbar_title =  (TextView)view.findViewById(R.id.actionbar_title);
            actionbar_title.setText(title);
        }
    }

    /**
     * 通过Activity属性图标
     * @param view 传是该视图的Activity
     * @param resId 传是图片资源
     */
    public void setMenu(Activity view, int resId) {
        ActionBarLayout actionbar =  (ActionBarLayout)view.findViewById(R.id.actionbar_layout);
        if( actionbar!=null ) {
            // The activity must also contain actionbar_menu_icon.
            ImageView actionbar_menu_icon =  (ImageView)view.findViewById(R.id.actionbar_menu_icon);
            actionbar_menu_icon.setImageResource(resId);
        }
    }

    /**
     * 通过Activity改变布局为透明
     * @param view 传是该ActionBarLayout所在的Activity
     */
    public void setTransparent(Activity view){
        ActionBarLayout actionbar =  (ActionBarLayout)view.findViewById(R.id.actionbar_layout);
        if( actionbar!=null ) {
            // ARGB 0 makes the background fully transparent.
            actionbar.setBackgroundColor(0);
            // Hides the divider and switches the back icon and title to white so they show on the
            // transparent bar.
            view.findViewById(R.id.botton_line).setVisibility(View.GONE);
            ((ImageView)view.findViewById(R.id.img_back)).setImageResource(R.drawable.white_back);
            ((TextView)view.findViewById(R.id.actionbar_title)).setTextColor(0xffffffff);
        }
    }
}
