/*
 * Runs the app's launch sequence. It seeds the local region table from a bundled XML asset, asks
 * the server for shared settings and car brand and type updates, then either shows a five-page
 * guide or moves on to HomeActivity after one second. initRegion runs synchronously on the main
 * thread before getCommonData sends its request. On success the callbacks write the settings into
 * static fields of MainApplication and the brand and type lists into the xUtils database. Each
 * callback that calls initViewParams then goes on to the guide or the home screen, chosen by a
 * shared-preference flag that the guide's start image sets.
 */
package com.ixlelor.anjiilp.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.CarBrandBean;
import com.ixlelor.anjiilp.models.CarTypeBean;
import com.ixlelor.anjiilp.models.CommonType;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.ixlelor.anjiilp.util.TextUtil;
import com.ixlelor.anjiilp.view.banner.CirclePageIndicator;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Drawable ids for the guide pages. They are set only in the first-run branch of
     * initViewParams, and GalleryPagerAdapter reads them for the page count and the images.
     */
    private int[] imageViewIds;
    ViewPager pager;
    CirclePageIndicator indicator;
    ImageView imv_start;
    Bundle bundle;
    private GalleryPagerAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The region import runs synchronously first, then common data is
        // requested. The guide or the redirect starts when that request ends, on error or failure
        // too, after the error's toast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //设置崩溃上报的用户ID
        PassportIdentity passportIdentity = PassportClientBase.GetCurrentPassportIdentity(mContext);
        if (passportIdentity != null && passportIdentity.getUser() != null) {
            CrashReport.setUserId(passportIdentity.getUser().getMobileNum());
        }
        initRegion();
        getCommonData();
    }


    /**
     * 获取服务端公共数据
     */
    private void getCommonData() {
        // Query parameters for the server. A key is added only when the local table already has a
        // row with a non-empty update time, so on a first run the request goes out without either
        // key.
        Map<String, String> map = new HashMap<>();

        DbManager dbManager = x.getDb(PublicDaoConfig.getDaoConfig());
        try {
            // orderBy with true sorts descending, so findFirst returns the row with the greatest
            // updateTime. That value is what gets sent as cartypeLastMdf or carbrandLastMdf.
            CarBrandBean carBrandBean = dbManager.selector(CarBrandBean.class).orderBy("updateTime", true).findFirst();
            CarTypeBean carTypeBean = dbManager.selector(CarTypeBean.class).orderBy("updateTime", true).findFirst();
            if (carTypeBean != null && !TextUtil.isEmpty(carTypeBean.getUpdateTime())) {
                map.put("cartypeLastMdf", carTypeBean.getUpdateTime());
            }
            if (carBrandBean != null && !TextUtil.isEmpty(carBrandBean.getUpdateTime())) {
                map.put("carbrandLastMdf", carBrandBean.getUpdateTime());
            }
        } catch (DbException e) {
            // A database failure is only printed. The request below is still sent with whatever
            // keys were added before it.
            e.printStackTrace();
        }

        HttpManager.getApiStoresSingleton().getCommonData(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<CommonType>>(mContext, false) {
                    @Override
                    public void onSuccess(MyResult<CommonType> commonTypeMyResult) {

                        // Each successful launch overwrites these process-wide static fields with
                        // the server's values. On the error paths they keep whatever they held
                        // before.
                        MainApplication.electronicFenceRadius = commonTypeMyResult.getData().getElectronicFenceRadius();
                        MainApplication.positionReportFrequency = commonTypeMyResult.getData().getPositionReportFrequency();
                        MainApplication.colorList = commonTypeMyResult.getData().getColorList();
                        MainApplication.partsProblemList = commonTypeMyResult.getData().getPartsProblemList();
                        MainApplication.vehicleDescriptionList = commonTypeMyResult.getData().getVehicleDescriptionList();
                        MainApplication.vehiclePartsList = commonTypeMyResult.getData().getVehiclePartsList();

                        DbManager dbManager = x.getDb(PublicDaoConfig.getDaoConfig());
                        try {

                            // saveOrUpdate inserts new rows and updates rows whose primary key
                            // already exists, so the returned brands and types merge into the
                            // stored tables rather than replacing them.
                            dbManager.saveOrUpdate(commonTypeMyResult.getData().getCarBrandEntityList());
                            dbManager.saveOrUpdate(commonTypeMyResult.getData().getCarTypeEntityList());
                            /**
                             * 汽车型号与汽车品牌表，创建视图，便于同时关联查询
                             */
                            StringBuilder sb = new StringBuilder();
                            // Because of IF NOT EXISTS, this statement does nothing after the
                            // first successful run, so a change to the column list never reaches a
                            // device that already has the view. The left join keeps brands that
                            // have no types, with null type columns. The aliases apy, aqp, bpy and
                            // bqp keep the two tables' pinyin and quanpin columns apart in the
                            // view.
                            sb.append("CREATE VIEW").append("\n");
                            sb.append("IF NOT EXISTS car_brand_type AS SELECT").append("\n");
                            sb.append("	a.carbrandId,").append("\n");
                            sb.append("	a.brandCode,").append("\n");
                            sb.append("	a.brandName,").append("\n");
                            sb.append("	a.pinyin AS apy,").append("\n");
                            sb.append("	a.quanpin AS aqp,").append("\n");
                            sb.append("	b.cartypeId,").append("\n");
                            sb.append("	b.typeCode,").append("\n");
                            sb.append("	b.typeName,").append("\n");
                            sb.append("	b.sizeDefine,").append("\n");
                            sb.append("	b.pinyin AS bpy,").append("\n");
                            sb.append("	b.quanpin AS bqp,").append("\n");
                            sb.append("	b.deleteMark").append("\n");
                            sb.append("FROM").append("\n");
                            sb.append("	tm_carbrand a").append("\n");
                            sb.append("LEFT JOIN tm_cartype b ON a.carbrandId = b.carbrandId;");

                            dbManager.execNonQuery(sb.toString());

                        } catch (DbException e) {
                            // A failure in either save or in the view statement skips the rest of
                            // this block but not the navigation below.
                            e.printStackTrace();
                        }
                        initViewParams();
                    }

                    @Override
                    public void onError(MyResult<CommonType> commonTypeMyResult) {
                        // A server-reported error still goes on to the guide or the home screen,
                        // with the static settings left unchanged.
                        initViewParams();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base class's handling first, then continues the launch the same
                        // way.
                        super.onError(e);
                        initViewParams();
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    @Override
    protected void initViewParams() {
        // A stored value of 0 means the guide has not been finished. onClick writes 1 when the
        // start image is tapped, so later launches take the timer branch.
        if (PhoneHelper.getInt(mContext, PhoneHelper.defaultFileName, "isFristInstall") == 0) {
            imv_start = (ImageView) findViewById(R.id.imv_start);
            imv_start.setOnClickListener(this);
            // There are five pages, and the listener below treats index 4 as the last one, so the
            // page count and that index must change together.
            imageViewIds = new int[]{R.drawable.start01, R.drawable.start02, R.drawable.start03,
                    R.drawable.start04, R.drawable.start05
            };
            pager = (ViewPager) findViewById(R.id.pager);
            indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The start image shows only while the last page is selected and hides again
                    // when the user swipes back.
                    if (position == 4) {
                        imv_start.setVisibility(View.VISIBLE);
                    } else {
                        imv_start.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            galleryAdapter = new GalleryPagerAdapter();
            pager.setAdapter(galleryAdapter);
            indicator.setViewPager(pager);
            indicator.setPadding(5, 5, 10, 5);
        } else {
            // timer emits a single value after one second, and navigation happens in onNext.
            // Errors are ignored.
            Observable.timer(1, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    toHomeActivity();
                }
            });
        }
    }

    private void toHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // finish removes the splash, so Back from HomeActivity does not return to it.
        finish();
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.imv_start:
                // Saving 1 before leaving makes every later launch skip the guide.
                PhoneHelper.SetSharedData(mContext, PhoneHelper.defaultFileName, "isFristInstall", 1);
                toHomeActivity();
                break;
        }
    }

    /**
     * Builds pages on demand. instantiateItem creates an ImageView, adds it to the container and
     * returns that same view as the page key, which is why isViewFromObject compares by identity
     * and destroyItem can remove the key directly. The imageView field only holds the page created
     * last.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        ImageView imageView;

        @Override

        public int getCount() {
            return imageViewIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            imageView = new ImageView(mContext);
            imageView.setImageResource(imageViewIds[position]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 初始化地区信息
     */
    private void initRegion() {
        AssetManager assetManager = mContext.getAssets();
        List<Regions> regionList = null;
        Regions regions = null;
        DbManager dbManager = x.getDb(PublicDaoConfig.getDaoConfig());
        try {
            // The import runs only while the Regions table is empty. A failure before the save
            // leaves the table empty, so the next launch tries again.
            Regions first = dbManager.findFirst(Regions.class);
            if (first == null) {
                // The asset is read as UTF-8 with a pull parser. Each RECORD element becomes one
                // Regions object, filled from the known child elements listed below; other
                // elements are ignored.
                InputStream open = assetManager.open("tm_region.xml");
                try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(open, "utf-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        // 文档开始事件,可以进行数据初始化处理
                        case XmlPullParser.START_DOCUMENT:
                            regionList = new ArrayList<>();
                            break;
                        // 开始元素事件
                        case XmlPullParser.START_TAG:
                            if (xmlPullParser.getName().equals("RECORD")) {
                                // Each RECORD start replaces regions with a fresh object that the
                                // following child tags fill.
                                regions = new Regions();
                            } else if (xmlPullParser.getName().equals("region_id")) {
                                // nextText returns the element's text and leaves the parser on
                                // that element's end tag.
                                String id = xmlPullParser.nextText();
                                regions.setRegion_id(id);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("region_name")) {
                                String name = xmlPullParser.nextText();
                                regions.setRegion_name(name);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("parent_id")) {
                                String parent_id = xmlPullParser.nextText();
                                regions.setParent_id(parent_id);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("status")) {
                                String status = xmlPullParser.nextText();
                                // Numeric fields go through Integer.valueOf, so a non-numeric or
                                // empty value throws NumberFormatException. The outer catch prints
                                // it, the loop stops, and nothing from this run is saved.
                                regions.setStatus(Integer.valueOf(status));
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("region_type")) {
                                String region_type = xmlPullParser.nextText();
                                regions.setRegion_type(Integer.valueOf(region_type));
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("pinyin")) {
                                String pinyin = xmlPullParser.nextText();
                                regions.setPinyin(pinyin);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("quanpin")) {
                                String quanpin = xmlPullParser.nextText();
                                regions.setQuanpin(quanpin);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("memo")) {
                                String memo = xmlPullParser.nextText();
                                regions.setMemo(memo);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("create_user")) {
                                String create_user = xmlPullParser.nextText();
                                regions.setCreate_user(Integer.valueOf(create_user));
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("create_time")) {
                                String create_time = xmlPullParser.nextText();
                                regions.setCreate_time(create_time);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("update_user")) {
                                String update_user = xmlPullParser.nextText();
                                regions.setUpdate_user(Integer.valueOf(update_user));
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("update_time")) {
                                String update_time = xmlPullParser.nextText();
                                regions.setUpdate_time(update_time);
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("region_status")) {
                                String region_status = xmlPullParser.nextText();
                                regions.setRegion_status(Integer.valueOf(region_status));
                                xmlPullParser.next();
                            } else if (xmlPullParser.getName().equals("dest_status")) {
                                String dest_status = xmlPullParser.nextText();
                                regions.setDest_status(Integer.valueOf(dest_status));
                                xmlPullParser.next();
                            }
                            break;
                        // 结束元素事件
                        case XmlPullParser.END_TAG:
                            // A record is added to the list only at its closing RECORD tag, and
                            // regions is then reset to null.
                            if (xmlPullParser.getName().equals("RECORD")) {
                                regionList.add(regions);
                                regions = null;
                            }
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
                // All records are written in one saveOrUpdate call after the whole document has
                // been parsed.
                dbManager.saveOrUpdate(regionList);
                } finally {
                    // The asset stream is closed whether parsing succeeds or throws.
                    open.close();
                }
            }
        } catch (Exception e) {
            // Any I/O, parse, number or database error is printed, and the launch continues
            // without region data.
            e.printStackTrace();
        }
    }

}
