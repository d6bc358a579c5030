/*
 * Loads the device's existing image files into a grid and lets the user tick pictures, up to the
 * free places left in the shared Bimp.drr. onCreate wires the grid and then loads the images,
 * either at once or after the permission request is answered. Clicks toggle isSelected on entries
 * of the images list, which the adapter reads directly. The done button copies the ticked paths
 * into Bimp.drr in grid order, newest first.
 */
package com.ixlelor.anjiilp.tools.choosepicturetool;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.common.CommonListAdapter;
import com.ixlelor.anjiilp.event.ImageEvent;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images (MediaStore). Extras: "maxCount" (int, default 1), the most
 * pictures Bimp.drr may hold; "photoIndex" (int, optional), handed back in an ImageEvent. Started
 * without a result: "完成" adds the picked paths to Bimp.drr, posts the ImageEvent when a photoIndex
 * was given and something was picked, and closes.
 */
@ContentView(R.layout.activity_album)
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.album_grid)
    private GridView gridView;
    @ViewInject(R.id.album_empty)
    private TextView emptyTv;
    @ViewInject(R.id.album_done)
    private Button doneBtn;

    /** What reading the device's pictures needs (Android 13 split it per media kind). */
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * The adapter gets this same list object in its constructor and indexes it in getView. It must
     * therefore be changed in place, never replaced.
     */
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * Counts pictures already in Bimp.drr. With maxCount 3 and three paths already in drr, every
     * new tick is refused.
     */
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("maxCount", 1);
        adapter = new AlbumAdapter();
        gridView.setEmptyView(emptyTv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Called before any image loads, so it shows only the earlier pictures, e.g. "完成(2/3)"
        // when drr already holds two.
        showCount();
        if (ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            showImages();
        } else {
            // Request code 1; the images are then loaded in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{READ_IMAGES}, 1);
        }
    }

    /**
     * Shows the pictures once the user has answered; refused, the list stays empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither requestCode nor grantResults is checked, so any answer triggers a load attempt.
        showImages();
    }

    private void showImages() {
        // Clearing and refilling keeps the adapter's reference and also drops any earlier ticks.
        images.clear();
        images.addAll(loadImages());
        adapter.notifyDataSetChanged();
    }

    /**
     * The device's pictures, newest first, as ImageItems; only entries whose file exists. Empty when
     * the images cannot be read (no permission, no media store).
     */
    private List<ImageItem> loadImages() {
        List<ImageItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The projection puts _ID at column 0 and DATA at column 1, which the getString
            // indices below rely on. DATE_ADDED DESC lists the newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor skips the loop, giving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows whose file is gone are skipped, so Picasso and Bimp.drr only ever get
                // existing paths.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = path;
                    // No separate thumbnail is read; the adapter scales the full picture down to
                    // 200 px.
                    item.thumbnailPath = path;
                    list.add(item);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Scans the whole list on every call, so a click costs one pass over all images.
     */
    private int selectedCount() {
        int count = 0;
        for (ImageItem item : images) {
            if (item.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * The done button shows how many of the free places are taken, e.g. "完成(1/3)" with nothing in
     * Bimp.drr before.
     */
    private void showCount() {
        doneBtn.setText("完成(" + (Bimp.drr.size() + selectedCount()) + "/" + maxCount + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        // Pictures already in Bimp.drr count against maxCount.
        if (!item.isSelected && Bimp.drr.size() + selectedCount() >= maxCount) {
            toast("最多可选择" + maxCount + "张");
            return;
        }
        item.isSelected = !item.isSelected;
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Event(value = {R.id.album_done, R.id.album_cancel}, type = View.OnClickListener.class)
    private void dealClick(View view) {
        // A second tap close behind the first is ignored, so done cannot add the same paths twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.album_done) {
            int added = 0;
            for (ImageItem item : images) {
                // The cap is checked again per item, so drr never grows past maxCount. With
                // maxCount 3, one earlier path and two ticks, both are added and drr ends at 3.
                if (item.isSelected && Bimp.drr.size() < maxCount) {
                    Bimp.drr.add(item.imagePath);
                    added++;
                }
            }
            // Nothing is posted when nothing was added or no photoIndex extra was given. Cancel
            // skips this block and leaves drr untouched.
            if (added > 0 && getIntent().hasExtra("photoIndex")) {
                ImageEvent event = new ImageEvent("相册选择完成");
                // The default 0 applies only if the extra exists but is not an int.
                event.setPhotoIndex(getIntent().getIntExtra("photoIndex", 0));
                EventBus.getDefault().post(event);
            }
        }
        finish();
    }

    class AlbumAdapter extends CommonListAdapter {

        AlbumAdapter() {
            super(AlbumActivity.this, images);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_album, parent, false);
            }
            ImageItem item = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.album_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.album_check);
            Picasso.with(mContext).load(new File(item.thumbnailPath)).resize(200, 200).centerCrop().into(image);
            // The check is set from the model every time, so a reused view never keeps another
            // row's tick.
            check.setChecked(item.isSelected);
            return convertView;
        }
    }
}
