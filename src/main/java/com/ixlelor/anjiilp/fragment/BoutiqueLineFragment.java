/*
 * Shows a list of featured lines under a banner image. When the view is created, the banner height
 * is scaled to the screen and an adapter is bound over boutiqueLineBeens. On every resume it
 * fetches data from the server; on success it applies the list background colour and the banner
 * image, replaces the rows in place and passes the result to the HomeActivity listener. When the
 * request finishes, showView hides both list and banner for a merchant identity or when there are
 * no rows, and a row click hands off to that row's dealWithClick.
 */
package com.ixlelor.anjiilp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.models.BoutiqueLineBean;
import com.ixlelor.anjiilp.models.BoutiqueLineParams;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.MyListView;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description: 精品班线
 */
@ContentView(R.layout.fragment_boutique_line_layout)
public class BoutiqueLineFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment {

    @ViewInject(R.id.list)
    private MyListView mListView;
    @ViewInject(R.id.title_imag)
    private MyImageView titleImag;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<BoutiqueLineBean> boutiqueLineBeens = new ArrayList<>();
    private BaseAdapter mAdapter;
    private BoutiqueLineParams mBoutiqueLineParams;
    private HomeActivity.OnObtainListener mOnObtainListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleImag.getLayoutParams();
        if(lp != null) {
            // Height is 162/1080 of the window width, multiplied first so integer division does
            // not truncate to zero; a 720 px width gives 720*162/1080 = 108 px.
            lp.height = PhoneHelper.getWindowWidth(getActivity()) * 162 / 1080;
            titleImag.setLayoutParams(lp);
        }
        // Each row shows the picture loaded by Picasso, the origin and destination city names and
        // the special price as text.
        mAdapter = new CommonAdapter<BoutiqueLineBean>(context, R.layout.boutique_line_item, boutiqueLineBeens) {

            @Override
            protected void convert(ViewHolder viewHolder, BoutiqueLineBean item, int position) {
                ImageView imageView = viewHolder.getView(R.id.icon);
                Picasso.with(context)
                        .load(item.getPicture())
                        .into(imageView);
                viewHolder.setText(R.id.send,item.getCityName());
                viewHolder.setText(R.id.reveive,item.getToCityName());
                viewHolder.setText(R.id.price,String.valueOf(item.getSpecialPrice()));
            }
        };
        titleImag.setImage("");
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list is rebuilt each time the fragment returns to the
        // foreground.
        getServerData();
    }

    @Override
    protected void getServerData() {
        // The request runs on the io scheduler and the callbacks on the main thread, because they
        // touch views.
        HttpManager.getApiStoresSingleton()
                .getBoutiqueLine()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<BoutiqueLineParams>>(context,false) {
                    @Override
                    public void onSuccess(MyResult<BoutiqueLineParams> boutiqueLineParamsMyResult) {
                        mBoutiqueLineParams = boutiqueLineParamsMyResult.getData();
                        // parseColor throws on a string it cannot read; catching here keeps the
                        // previous background and lets the rest of the update still run.
                        try {
                            mListView.setBackgroundColor(Color.parseColor(mBoutiqueLineParams.getListBackgroundColor()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        titleImag.setImage(mBoutiqueLineParams.getTopPicUrl());
                        boutiqueLineBeens.clear();
                        boutiqueLineBeens.addAll(mBoutiqueLineParams.getSpecialLineEntityList());
                        mAdapter.notifyDataSetChanged();
                        // The listener is optional; without it the home screen is not told about
                        // the new data.
                        if(mOnObtainListener != null) {
                            //更新首页数据
                            mOnObtainListener.setHomeParams(mBoutiqueLineParams);
                        }
                    }

                    // On error or failure the list keeps its previous rows.
                    @Override
                    public void onError(MyResult<BoutiqueLineParams> boutiqueLineParamsMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {
                        // Visibility is recomputed when the request completes, using whatever rows
                        // the list now holds.
                        showView();
                    }
                });
    }

    @Override
    protected boolean verify() {
        return false;
    }

    /**
     * Shows the list and banner only when the current identity is not a merchant and at least one
     * row exists; a null identity counts as a non-merchant.
     */
    private void showView(){
        try {
            boolean show = true;
            PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(context);
            if (identity != null && identity.isMerchant()) {
                show = false;
            }
            if (CollectionUtil.isEmpty(boutiqueLineBeens)) {
                show = false;
            }
            mListView.setVisibility(show ? View.VISIBLE : View.GONE);
            titleImag.setVisibility(show ? View.VISIBLE : View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Event(value = R.id.list,type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // position is used directly as the list index.
        if(!CollectionUtil.isEmpty(boutiqueLineBeens)){
            boutiqueLineBeens.get(position).dealWithClick(context,null);
        }
    }

    /**
     * Set by the host activity to receive each successful result.
     */
    public void setOnObtainListener(HomeActivity.OnObtainListener onObtainListener) {
        this.mOnObtainListener = onObtainListener;
    }
}
