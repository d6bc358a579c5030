package com.ixlelor.anjiilp.tools.choosepicturetool;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows one picture of Bimp.drr, the one at extra "ID" (default 0), large; "删除" removes it (and its
 * bitmap in Bimp.bmp) and shows the next one, closing when none is left. Callers refresh from
 * Bimp.drr when they resume.
 */
@ContentView(R.layout.activity_selected_picture)
public class SelectedPictureActivity extends BaseActivity {

    @ViewInject(R.id.picture)
    private MyImageView picture;
    @ViewInject(R.id.picture_index)
    private TextView indexTv;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra("ID", 0);
        showPicture();
    }

    private void showPicture() {
        if (Bimp.drr.isEmpty()) {
            finish();
            return;
        }
        position = Math.max(0, Math.min(position, Bimp.drr.size() - 1));
        picture.setImage(Bimp.drr.get(position));
        indexTv.setText((position + 1) + "/" + Bimp.drr.size());
    }

    @Event(value = {R.id.picture_delete, R.id.picture_back}, type = View.OnClickListener.class)
    private void dealClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.picture_delete) {
            Bimp.drr.remove(position);
            if (position < Bimp.bmp.size()) {
                Bimp.bmp.remove(position);
            }
            showPicture();
        } else {
            finish();
        }
    }
}
