/*
 * Drives the app's home screen. onCreate builds the views and wires throttled tap handlers that
 * open the other screens, then registers with EventBus, a refresh broadcast and the application's
 * location listener. It finally posts a HomeEvent to itself, so the login-dependent state (dealer
 * or user centre, banner ads, boutique fragment visibility) is set up through the same handler
 * that later events use. The chosen province, city and district are kept in three shared fields.
 * Those fields are written by onActivityResult and logResult and read by the send-car button.
 * initView must run before initActionBar and the event post, because both use the views it looks
 * up.
 */
package com.ixlelor.anjiilp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jakewharton.rxbinding.view.RxView;
import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.passport.LoginActivity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.constant.AppGlobleParam;
import com.ixlelor.anjiilp.event.HomeEvent;
import com.ixlelor.anjiilp.fragment.BoutiqueLineFragment;
import com.ixlelor.anjiilp.listener.OnObtainBdLocationListener;
import com.ixlelor.anjiilp.models.Ad;
import com.ixlelor.anjiilp.models.AppVersion;
import com.ixlelor.anjiilp.models.BoutiqueLineParams;
import com.ixlelor.anjiilp.models.Message;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.service.ServiceUpdateEsse;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.ActivityStackUtil;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilp.view.banner.AutoLoopViewPager;
import com.ixlelor.anjiilp.view.banner.CirclePageIndicator;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.socks.library.KLog;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeActivity extends BaseActivity {

    /**
     * Extra key read by onNewIntent; an intent carrying true for it finishes this activity.
     */
    public static final String TAG_EXIT = "exit";
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Alias of this activity, used as the Intent context inside the anonymous click handlers.
     */
    private Activity activity = this;
    AutoLoopViewPager pager;
    CirclePageIndicator indicator;
    ScrollView scrollView;
    private MyImageView home_bottom_img;
    private TextView adTv;
    TextView text_city;
    private GalleryPagerAdapter galleryAdapter;
    ImageView img_back;

    TextView text_home01;
    TextView text_home02;
    TextView text_home03;
    TextView text_home04;
    TextView text_home05;
    TextView text_home06;

    View viewCommercialVehicle;

    ImageView actionbar_menu_icon;

    //请求 选中地址 code
    public final static int SENDADDRESS = 0x01;
    /**
     * Registered in registeBroad and unregistered in onDestroy.
     */
    private MyLocationBroadcastReceiver receiver;//接收刷新广播
    /**
     * Province, city and district last resolved from the area picker or a location fix; any of
     * them may be null, and all three are passed as-is to WantToSendCarV1Activity.
     */
    private Regions mDefaultPro;
    private Regions mDefaultCity;
    private Regions mDefaultRegion;

    private FragmentManager manager;
    /**
     * Banner data shared with GalleryPagerAdapter; it is only replaced by a non-empty ad response,
     * so a failed or empty load keeps the previous list.
     */
    private List<Ad> imageList = new ArrayList<>();
    /**
     * Either the fragment restored by the FragmentManager or a new one (see initView);
     * changeBoutiqueStatus shows or hides it.
     */
    private BoutiqueLineFragment boutiqueLineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_home);

        //EventBus注册
        EventBus.getDefault().register(this);
        // Must come before initActionBar, which touches img_back and text_city.
        initView();

        // Listens for the refresh action so the city label can be redrawn from the stored
        // location.
        registeBroad();
        initActionBar();
        //初始化一些配置数据
        AppGlobleParam.getInstance().initLocalData(mContext, null);
        //检查版本升级
        checkUpdate();

        // Registration above makes this reach onEventMainThread; with EventBus's default posting
        // mode it runs at once on this thread with actionId 0, so the dealer state and banner load
        // start here.
        EventBus.getDefault().post(new HomeEvent("刷新首页部分信息", 0));

        //注册百度地址成功后的回调事件
        MainApplication.registerListener(mOnObtainBdLocationListener);
    }

    //EventBus的回调
    @Subscribe
    public void onEventMainThread(HomeEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        KLog.d("event", msg);
        //actionId 1: 更新经销商相关显示
        if (event.getActionId() == 1) {
            // actionId 1 only refreshes the login-dependent views.
            initDealer();
            changeBoutiqueStatus();
        } else if (event.getActionId() == 0) {
            try {
                // actionId 0 also refreshes them, then clears ActivityStackUtil's activity stack;
                // the try keeps a failure in either step from reaching the poster.
                initDealer();
                changeBoutiqueStatus();
                //关闭
                ActivityStackUtil.getActivityManager().popAllActivityFromStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //检查版本更新
    private void checkUpdate() {
        // Query for the server config; sending the installed versionCode along with type and
        // platform.
        Map<String, String> params = new HashMap<>();
        params.put("type", "appVersion");
        params.put("platform", "android");
        params.put("versionCode", String.valueOf(PhoneHelper.GetVersion(mContext)));
        HttpManager.getApiStoresSingleton().getSysConfig(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<AppVersion>>(mContext, false) {

            @Override
            public void onError(MyResult<AppVersion> sysConfigMyResult) {
            }

            @Override
            public void onSuccess(MyResult<AppVersion> appVersionMyResult) {
                AppVersion appVersion = appVersionMyResult.getData();
                int versionCode = PhoneHelper.GetVersion(mContext);
                // Only a strictly higher server versionCode prompts, e.g. installed 12 and server
                // 13 shows the dialog, while 13 against 13 does nothing.
                if (versionCode < appVersion.getVersionCode()) {
                    // Kept in MainApplication's static field; the confirm button starts
                    // ServiceUpdateEsse with an Intent that has no extras.
                    MainApplication.DOWNLOAD_URL = appVersion.getDownloadUrl();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getResources().getString(R.string.app_name));
                    builder.setMessage("有新版本可用，是否更新？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //使用服务后台更新新版本的 应用
                            mContext.startService(new Intent(mContext, ServiceUpdateEsse.class));
                        }
                    });

                    // forceUpdate 0 offers a cancel button; 1 removes cancel and blocks back-press
                    // dismissal, so only confirm remains; any other value gives confirm only but
                    // still allows dismissal.
                    if (appVersion.getForceUpdate() == 0) {
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else if (appVersion.getForceUpdate() == 1) {
                        builder.setCancelable(false);
                    }
                    builder.create().show();
                }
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
    protected void onResume() {
        super.onResume();
        changeMessageState();
    }

    /**
     * 注册 接受广播的事件
     */
    private void registeBroad() {
        // Stored in a field so onDestroy can unregister the same instance.
        receiver = new MyLocationBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.anjiways.refresh");
        registerReceiver(receiver, filter);
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        pager = (AutoLoopViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        //滑动view
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        //精品线路
        home_bottom_img = (MyImageView) findViewById(R.id.home_bottom_img);
        adTv = (TextView) findViewById(R.id.ad_tv);

        text_city = (TextView) findViewById(R.id.text_city);
        // throttleFirst passes the first tap and drops further taps for 500 ms, which keeps a
        // double tap from opening two screens; every button below uses the same guard.
        RxView.clicks(text_city).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(HomeActivity.this, ChooseAreaActivityV2.class);
                // The picker's result comes back through onActivityResult; the requestCode is not
                // checked there.
                intent.putExtra("doWhat", 99);
                startActivityForResult(intent, SENDADDRESS);
            }
        });

        img_back = (ImageView) findViewById(R.id.img_back);
        //用户寄车
        text_home01 = (TextView) findViewById(R.id.text_home01);
        RxView.clicks(text_home01).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(activity, WantToSendCarV1Activity.class);
                intent.putExtra("defaultPro", mDefaultPro);
                intent.putExtra("defaultCity", mDefaultCity);
                intent.putExtra("defaultDis", mDefaultRegion);
                startActivity(intent);
            }
        });
        //订单列表
        text_home02 = (TextView) findViewById(R.id.text_home02);
        RxView.clicks(text_home02).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Logged-out users are sent to login instead of the order list.
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, OrderV2Activity.class);
                    startActivity(intent);
                }
            }
        });
        //人工客服
        text_home03 = (TextView) findViewById(R.id.text_home03);
        RxView.clicks(text_home03).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(activity, CallCenterActivity.class);
                startActivity(intent);

            }
        });
        //个人中心
        text_home04 = (TextView) findViewById(R.id.text_home04);
        RxView.clicks(text_home04).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(activity, UserCenterActivity.class);
                startActivity(intent);

            }
        });
        //关于我们
        text_home05 = (TextView) findViewById(R.id.text_home05);
        RxView.clicks(text_home05).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(activity, AboutAnJiActivity.class);
                startActivity(intent);
            }
        });
        //公务车
        text_home06 = (TextView) findViewById(R.id.text_home06);
        RxView.clicks(text_home06).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(activity, CommercialVehicleActivity.class);
                startActivity(intent);
            }
        });

        viewCommercialVehicle = findViewById(R.id.viewCommercialVehicle);

        //获取消息
        actionbar_menu_icon = (ImageView) findViewById(R.id.actionbar_menu_icon);
        // Default icon; changeMessageState swaps it for the unread variant on each resume.
        actionbar_menu_icon.setImageResource(R.drawable.msg_home);
        RxView.clicks(actionbar_menu_icon).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //如果用户未登陆前往登陆页面登陆逻辑
                if (PassportClientBase.GetCurrentPassportIdentity(mContext) == null) {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(HomeActivity.this, MyMessageActivity.class));
                }
            }
        });

        //覆盖精品线路fragment
        manager = getSupportFragmentManager();
        // A fragment restored from saved state is reused; otherwise a new one is added. The
        // listener is set on it either way.
        Fragment restored = manager.findFragmentById(R.id.fragment_content);
        // One transaction both attaches the listener's fragment (when new) and commits.
        FragmentTransaction transaction = manager.beginTransaction();
        // Reusing a restored fragment avoids adding a second copy into fragment_content after
        // recreation.
        boutiqueLineFragment = restored instanceof BoutiqueLineFragment ? (BoutiqueLineFragment) restored : new BoutiqueLineFragment();
        // The listener is set in both cases, because a restored fragment does not keep the one
        // from the destroyed activity.
        boutiqueLineFragment.setOnObtainListener(mOnObtainListener);
        // Adding only when new; a restored fragment is already attached.
        if (boutiqueLineFragment != restored)
            transaction.add(R.id.fragment_content, boutiqueLineFragment);
        // commitAllowingStateLoss does not throw if state has already been saved, at the cost of
        // the commit possibly being lost.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据用户登录 状态 显示不同的 文本 和 图片显示
     */
    private void initDealer() {
        Resources res = getResources();
        String userType;
        // A logged-in user whose companyId is positive counts as a dealer; anyone else, including
        // a logged-out user, gets the user layout.
        if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null && PassportClientBase.GetCurrentPassportIdentity(mContext).getUser().getCompanyId() > 0) {
            Drawable drawable = res.getDrawable(R.drawable.home04_dealer_selector);
            text_home04.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            text_home04.setText(getString(R.string.dealer_center));
            text_home06.setVisibility(View.VISIBLE);
            viewCommercialVehicle.setVisibility(View.VISIBLE);
            // Ad audience code sent to getMainAd: "2" for dealers, "1" otherwise.
            userType = "2";
        } else {
            Drawable drawable = res.getDrawable(R.drawable.home04_selector);
            text_home04.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            text_home04.setText(getString(R.string.user_center));
            text_home06.setVisibility(View.GONE);
            viewCommercialVehicle.setVisibility(View.GONE);
            userType = "1";
        }
        //初始化 焦点图
        initAd(userType);
    }

    //Ad初始化
    private void initAd(String userType) {
        HttpManager.getApiStoresSingleton().getMainAd(userType).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<List<Ad>>>(mContext, false) {

            @Override
            public void onSuccess(MyResult<List<Ad>> listMyResult) {
                // An empty or null data list leaves imageList untouched, so the old banners stay.
                if (!CollectionUtil.isEmpty(listMyResult.getData())) {
                    imageList.clear();
                    imageList.addAll(listMyResult.getData());
                }
            }

            @Override
            public void onError(MyResult<List<Ad>> listMyResult) {
            }

            @Override
            public void onFail(Throwable e) {
            }

            @Override
            public void onFinish() {
                // Runs after success, error or failure alike, so the pager is always rebuilt; with
                // no ads the adapter shows one placeholder page.
                galleryAdapter = new GalleryPagerAdapter();
                pager.setAdapter(galleryAdapter);
                indicator.setViewPager(pager);
                // Raw pixel padding, not density-scaled.
                indicator.setPadding(5, 5, 10, 5);
            }
        });
    }

    /**
     * 改变 messgae的状态
     */
    private void changeMessageState() {
        // Logged-out users keep whatever icon is current.
        if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null) {
            List<Message> list = Message.getUnReadMessageList(mContext);
            int messageNum = 0;
            // A null list counts as zero unread messages.
            if (list == null) {
                messageNum = 0;
            } else {
                messageNum = list.size();
            }
            if (messageNum > 0) {
                actionbar_menu_icon.setImageResource(R.drawable.msg_home_new);
            } else {
                actionbar_menu_icon.setImageResource(R.drawable.msg_home);
            }
        }
    }

    /**
     * 初始化 actionBar
     */
    private void initActionBar() {
        // The home screen shows the city selector in place of the back button.
        img_back.setVisibility(View.GONE);
        text_city.setVisibility(View.VISIBLE);
        setCityName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker that returns no data leaves the current selection unchanged.
        if (data == null)
            return;

        if (data.hasExtra("cityInfoProOb") && data.hasExtra("cityInfoOb")) {
            Regions cityInfoPro = data.getParcelableExtra("cityInfoProOb");
            Regions cityInfoCity = data.getParcelableExtra("cityInfoOb");
            if (cityInfoPro != null && cityInfoCity != null) {
                // A selected entry whose region type equals 10441004 is stored as the district,
                // and its city is looked up by parent id; any other entry becomes the city, with
                // the district cleared.
                if (cityInfoCity.getRegion_type() == 10441004) {
                    Regions cityTemp = Regions.getCityByParentId(mContext, cityInfoCity.getParent_id());
                    mDefaultPro = cityInfoPro;
                    mDefaultCity = cityTemp;
                    mDefaultRegion = cityInfoCity;
                } else {
                    mDefaultPro = cityInfoPro;
                    mDefaultCity = cityInfoCity;
                    mDefaultRegion = null;
                }

                // If the city lookup returned null, the label and the location listener are left
                // as they were.
                if (mDefaultCity != null) {
                    text_city.setText(mDefaultCity.getRegion_name() + "▼");
                    //清空 地址的监听
                    MainApplication.unRegisterListener(mOnObtainBdLocationListener);
                }
            }
        }
    }

    /**
     * 设置 city名称
     */
    private void setCityName() {
        // Guards calls that come from the broadcast or location callbacks.
        if (text_city != null) {
            BDLocation location = AppGlobleParam.getInstance().getBdLocation();
            // Falls back to the default_city string when there is no fix or the fix has no city
            // name.
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                text_city.setText(location.getCity() + "▼");
            } else {
                text_city.setText(getString(R.string.default_city) + "▼");
            }
        }
    }

    /**
     * 处理定位返回结果
     */
    private void logResult(BDLocation location) {
        // Only GPS, network and offline fixes replace the globally stored location; error types
        // keep the previous one.
        if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
            AppGlobleParam.getInstance().setBdLocation(location);
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
            AppGlobleParam.getInstance().setBdLocation(location);
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
            AppGlobleParam.getInstance().setBdLocation(location);
        } else if (location.getLocType() == BDLocation.TypeServerError) {
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
        }
        // 控制设置所属 省，市， 地区
        try {
            // Resolves district to city via parent_id, then city to province. If the district is
            // unknown, mDefaultRegion becomes null while mDefaultCity keeps its old value, and the
            // province is re-derived from that old city.
            if (location != null && !TextUtils.isEmpty(location.getDistrict())) {
                mDefaultRegion = Regions.getDistrictByName(mContext, location.getDistrict());
                if (mDefaultRegion != null) {
                    mDefaultCity = Regions.getCityByParentId(mContext, mDefaultRegion.getParent_id());
                }
                if (mDefaultCity != null) {
                    mDefaultPro = Regions.getProvinceInfoById(mContext, mDefaultCity.getParent_id());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mDefaultPro = null;
            mDefaultCity = null;
            mDefaultRegion = null;
        }
        // Reads the stored global location, not this method's argument, so a rejected error fix
        // shows the previous city.
        setCityName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single try means an exception in one step skips the remaining unregistrations.
        try {
            MainApplication.unRegisterListener(mOnObtainBdLocationListener);
            unregisterReceiver(receiver);
            //EventBus取消注册
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra defaults to false, so an ordinary relaunch does not close the
            // screen.
            boolean isExit = intent.getBooleanExtra(TAG_EXIT, false);
            if (isExit) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 改变精品线路显示状态
     */
    private void changeBoutiqueStatus() {
        // Boutique lines are shown by default and hidden only for a logged-in merchant.
        boolean show = true;
        if (PassportClientBase.GetCurrentPassportIdentity(mContext) != null && PassportClientBase.GetCurrentPassportIdentity(mContext).isMerchant()) {
            show = false;
        }
        try {
            // A fresh transaction per call; any exception, such as one from a null fragment, is
            // caught and printed.
            FragmentTransaction transaction = manager.beginTransaction();
            if (show) {
                transaction.show(boutiqueLineFragment);
                transaction.commitAllowingStateLoss();
            } else {
                transaction.hide(boutiqueLineFragment);
                transaction.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //轮播适配器
    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reports one page when there are no ads, so the pager and indicator still show the
            // placeholder.
            return imageList.size() <= 0 ? 1 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView item = new ImageView(HomeActivity.this);
            //用Picasso加载网络图片（不走缓存），无数据时显示本地静态图片
            if (!CollectionUtil.isEmpty(imageList)) {
                // NO_CACHE makes Picasso skip its cache on each page load; a failed load shows the
                // local banner image.
                Picasso.with(mContext).load(imageList.get(position).getPic()).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.banner2_blue).into(item);
            } else {
                Picasso.with(mContext).load(R.drawable.banner2_blue).into(item);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            item.setLayoutParams(params);
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(item);
            // The position is captured so the click handler knows which ad it belongs to.
            final int pos = position;
            //点击图片跳转
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check covers the placeholder page (position 0 with an empty list)
                    // and a list replaced after the page was built; ads with an empty URL are not
                    // clickable.
                    if (pos < imageList.size() && !TextUtils.isEmpty(imageList.get(pos).getUrl())) {
                        Intent intent = new Intent(HomeActivity.this, TBSActivity.class);
                        intent.putExtra("url", imageList.get(pos).getUrl());
                        intent.putExtra("title", imageList.get(pos).getTitle());
                        startActivity(intent);
                    }
                }
            });

            return item;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes exactly the view that instantiateItem added and returned as the page key.
            collection.removeView((View) view);
        }
    }

    /**
     * Callback the boutique fragment uses to hand the home screen its layout parameters;
     * mOnObtainListener is the implementation attached in initView.
     */
    public interface OnObtainListener {
        public void setHomeParams(BoutiqueLineParams params);
    }

    private OnObtainListener mOnObtainListener = new OnObtainListener() {
        @Override
        public void setHomeParams(BoutiqueLineParams params) {
            // A null params object changes nothing.
            if (params != null) {
                PassportIdentity passportIdentity = PassportClientBase.GetCurrentPassportIdentity(mContext);
                if (passportIdentity == null || !passportIdentity.isMerchant())
                //调整布局高度
                {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) home_bottom_img
                            .getLayoutParams();
                    if (lp != null) {
                        // Height keeps a 1080:272 aspect ratio against the window width, e.g. a
                        // 1080 px wide window gives 272 px and 720 px gives 720*272/1080 = 181 px
                        // after integer division.
                        lp.height = PhoneHelper.getWindowWidth(HomeActivity.this) * 272 / 1080;
                        home_bottom_img.setLayoutParams(lp);
                    }
                    home_bottom_img.setImage(params.getBottomPicUrl());
                } else {
                    // Merchants get the bundled image, and the height is left as laid out.
                    home_bottom_img.setImageResource(R.drawable.home_jp);
                }
                try {
                    // Color.parseColor throws IllegalArgumentException on a malformed string; if
                    // the foreground fails, the background line is skipped as well.
                    adTv.setTextColor(Color.parseColor(params.getTopForeColor()));
                    adTv.setBackgroundColor(Color.parseColor(params.getTopBackgroundColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Registered in onCreate; removed after a manual city pick or in onDestroy.
     */
    private OnObtainBdLocationListener mOnObtainBdLocationListener = new OnObtainBdLocationListener() {
        @Override
        public void onObtainBdLocation(BDLocation location) {
            //设置城市名称
            setCityName();
        }
    };

    class MyLocationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action registered in registeBroad is handled; the label is redrawn
            // from the stored location.
            if ("com.anjiways.refresh".equals(intent.getAction())) {
                KLog.i(TAG, "收到刷新广播");
                setCityName();
            }
        }
    }

}
