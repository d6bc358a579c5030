/*
 * Lets the user pick a region by stepping down up to three levels, province, city and a third
 * level, starting from root parent id "999999". index counts the picks made, currentParentId is
 * the level whose children are listed, and lastParentId is the level before it. A city passed in
 * the "city" extra starts the choice at the third level with its province and city filled in. The
 * chosen province and city are returned once the third pick is made or a level has no children.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_area_v2)
public class ChooseAreaActivityV2 extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * ADDADDRESS equals the doWhat value for which isBlacklist skips its login checks.
     */
    public static final int CHOOSESEND = 99;
    public static final int ADDADDRESS = 999;

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    BaseAdapter mAdapter;
    private int type;
    private List<Regions> mRegionsList = new ArrayList<>();
    ListView mListView;
    private Regions mRegions;
    private Regions provinceOb = new Regions();
    private Regions cityOb = new Regions();
    private int index = 0;
    String currentParentId = "999999";
    String lastParentId = "";
    private int doWhat = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        doWhat = getIntent().getIntExtra("doWhat", 0);
        mRegions = getIntent().getParcelableExtra("city");
        if (mRegions != null) {
            // With a preset city, index 2 makes the next pick the last, and back lists the
            // province's children because lastParentId holds the province id.
            index = 2;
            cityOb = Regions.getCityById(mContext, mRegions.getRegion_id());
            provinceOb = Regions.getProvinceInfoById(mContext, cityOb.getParent_id
                    ());
            currentParentId = cityOb.getRegion_id();
            lastParentId = cityOb.getParent_id();
        }

        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mAdapter = new CommonAdapter<Regions>(mContext, R.layout.item_region,
                mRegionsList) {
            @Override
            protected void convert(ViewHolder viewHolder, final Regions item,
                                   final int position) {
                viewHolder.setText(R.id.tv_name, item.getRegion_name());
            }
        };
        mListView.setAdapter(mAdapter);
        getRegions(currentParentId);
    }

    private void getRegions(String parentId) {
        mRegionsList.clear();
        // Each level replaces the list contents; isBlacklist and doWhat are passed on to the
        // region query.
        mRegionsList.addAll(Regions.getRegionsByParentId(mContext, parentId,isBlacklist(), doWhat));
        // A level with no children ends the choice early with what was picked so far, e.g. picking
        // a city that has no third level returns that city.
        if (CollectionUtil.isEmpty(mRegionsList)) {
            Intent i = new Intent();
            i.putExtra("cityInfoProOb", provinceOb);
            i.putExtra("cityInfoOb", cityOb);
            // The caller's "type" extra, default 1, is used as the result code.
            setResult(type, i);
            finish();
        } else {
            mAdapter.notifyDataSetChanged();
            mListView.smoothScrollToPosition(0);
        }
    }

    @Event(value = {R.id.img_back}, type = View.OnClickListener.class)
    private void dealClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        } else {
            switch (view.getId()) {
                case R.id.img_back:
                    if (index == 0) {
                        finish();
                    } else {
                        // Only one earlier parent id is kept: stepping back lists lastParentId's
                        // children and makes it the current parent, so the next pick records it.
                        index--;
                        if (index == 0) {
                            lastParentId = "999999";
                        }
                        currentParentId = lastParentId;
                        getRegions(lastParentId);

                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Regions tempRegions = mRegionsList.get(position);
        // Index 0 records the province; the city and the third level both write cityOb, so a
        // third-level pick replaces the city that is returned.
        switch (index) {
            case 0:
                provinceOb = tempRegions;
                break;
            case 1:
            case 2:
                cityOb = tempRegions;
                break;
        }
        index++;
        // After the third pick there is no deeper level to list, so the result is returned at
        // once.
        if (index > 2) {
            Intent i = new Intent();
            i.putExtra("cityInfoProOb", provinceOb);
            i.putExtra("cityInfoOb", cityOb);
            setResult(type, i);
            finish();
        } else {
            // Shifting the ids lets back list the level just left, e.g. picking province P from
            // the root sets lastParentId to "999999" and currentParentId to P's id.
            lastParentId = currentParentId;
            currentParentId = tempRegions.getRegion_id();
            getRegions(currentParentId);
        }
    }


    private boolean isBlacklist() {
        boolean isBlacklist = false;
        // doWhat 999 skips the checks and yields false; otherwise no login, or a non-zero member
        // id without a positive company id, yields true.
        if (doWhat != 999){
            if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                // 当前未登录 为黑名单
                isBlacklist = true;
            } else if (PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getMemberId() != 0
                    && PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getCompanyId() <= 0) {
                // 当前已登录 有会员ID 无公司ID 为黑名单
                isBlacklist = true;
            } else {
                isBlacklist = false;
            }
        }
        return isBlacklist;
    }

}
