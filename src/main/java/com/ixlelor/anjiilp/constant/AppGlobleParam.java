/*
 * Holds process-wide app state in a lazily created singleton. It keeps refresh flags that one
 * screen sets and another reads, payment and order identifiers, the last location, a base context,
 * and region and car lookup tables. initLocalData loads only the car tables: initCarDb runs on a
 * background thread, fills the brand list and the two maps keyed by brand, then sends message 2 to
 * the given handler. Callers should read those tables only after that message arrives. The
 * deprecated initCityDb fills the region list and area map the same way.
 */
package com.ixlelor.anjiilp.constant;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.ixlelor.anjiilp.models.CarBrandBean;
import com.ixlelor.anjiilp.models.CarTypeBean;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.ex.DbException;

/**
 * 定义APP全局变量
 *
 */
public class AppGlobleParam {

    private Context baseContext;
    private BDLocation bdLocation;

    public boolean isFillMoney() {
        return fillMoney;
    }

    public void setFillMoney(boolean fillMoney) {
        this.fillMoney = fillMoney;
    }

    private boolean fillMoney = false;
    /**
     * All refresh flags start false, and nothing in this class clears them; whoever reads a flag
     * has to reset it through the setter.
     */
    private boolean refreshAddressFragment = false;
    private boolean refreshContactFragment = false;
    private boolean refreshAllOrdersFragment = false;
    private boolean refreshWaitPayOrdersFragment = false;
    private boolean refreshTrackOrdersFragment = false;
    private boolean refreshWaitCommentOrdersFragment = false;
    private boolean refreshCommonBillHeadFragment = false;//账单抬头

    public boolean isRefreshWaitCollectOrdersFragment() {
        return refreshWaitCollectOrdersFragment;
    }

    public boolean isRefreshBillList() {
        return refreshBillList;
    }

    public void setRefreshBillList(boolean refreshBillList) {
        this.refreshBillList = refreshBillList;
    }

    /*发票列表的刷新*/
    private boolean refreshBillList = false;

    public void setRefreshWaitCollectOrdersFragment(boolean refreshWaitCollectOrdersFragment) {
        this.refreshWaitCollectOrdersFragment = refreshWaitCollectOrdersFragment;
    }

    private boolean refreshWaitCollectOrdersFragment = false;

    /**
     * Payment and order identifiers default to empty strings, not null.
     */
    private String pay_id = "";

    public boolean isRefreshAddressFragment() {
        return refreshAddressFragment;
    }

    public void setRefreshAddressFragment(boolean refreshAddressFragment) {
        this.refreshAddressFragment = refreshAddressFragment;
    }

    public boolean isRefreshContactFragment() {
        return refreshContactFragment;
    }

    public void setRefreshContactFragment(boolean refreshContactFragment) {
        this.refreshContactFragment = refreshContactFragment;
    }

    public boolean isRefreshAllOrdersFragment() {
        return refreshAllOrdersFragment;
    }

    public void setRefreshAllOrdersFragment(boolean refreshAllOrdersFragment) {
        this.refreshAllOrdersFragment = refreshAllOrdersFragment;
    }

    public boolean isRefreshWaitPayOrdersFragment() {
        return refreshWaitPayOrdersFragment;
    }

    public void setRefreshWaitPayOrdersFragment(boolean refreshWaitPayOrdersFragment) {
        this.refreshWaitPayOrdersFragment = refreshWaitPayOrdersFragment;
    }

    public boolean isRefreshTrackOrdersFragment() {
        return refreshTrackOrdersFragment;
    }

    public void setRefreshTrackOrdersFragment(boolean refreshTrackOrdersFragment) {
        this.refreshTrackOrdersFragment = refreshTrackOrdersFragment;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_seq() {
        return pay_seq;
    }

    public void setPay_seq(String pay_seq) {
        this.pay_seq = pay_seq;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    private String pay_seq = "";
    private String orderSeq = "";

    /**
     * The message code sent to the handler when either background load finishes.
     */
    private static final int REFRESH = 2;
    private List<Regions> mCity = new ArrayList<>();
    /**
     * Maps a region name to its list of sub-regions, filled by initCityDb.
     */
    private Map areaMap = new HashMap();

    private List<CarBrandBean> mCarBrands = new ArrayList<>();
    /**
     * Maps a brand name to the car types loaded for that brand's id.
     */
    private Map mCartypeMap = new HashMap();
    /**
     * Maps a brand id, turned into a string (id 12 becomes key "12"), to that brand's code.
     */
    private Map<String, String> brandCodeMap = new HashMap<>();

    public boolean isRefreshCommonBillHeadFragment() {
        return refreshCommonBillHeadFragment;
    }

    public void setRefreshCommonBillHeadFragment(boolean refreshCommonBillHeadFragment) {
        this.refreshCommonBillHeadFragment = refreshCommonBillHeadFragment;
    }

    /**
     * Returns the live list. A background load replaces the field, so a reference taken before
     * loading finishes stays the old list.
     */
    public List<Regions> getCity() {
        return mCity;
    }

    public Map getAreaMap() {
        return areaMap;
    }

    public List<CarBrandBean> getCarBrands() {
        return mCarBrands;
    }

    public Map<String, String> getBrandCodeMap() {
        return brandCodeMap;
    }

    public void setBrandCodeMap(Map<String, String> brandCodeMap) {
        this.brandCodeMap = brandCodeMap;
    }

    public Map getCartypeMap() {
        return mCartypeMap;
    }

    public boolean isRefreshWaitCommentOrdersFragment() {
        return refreshWaitCommentOrdersFragment;
    }

    public void setRefreshWaitCommentOrdersFragment(boolean refreshWaitCommentOrdersFragment) {
        this.refreshWaitCommentOrdersFragment = refreshWaitCommentOrdersFragment;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    private String orderNum = "";

    /**
     * Only the car tables are loaded; the city table has its own deprecated loader, which this
     * method does not call.
     */
    public void initLocalData(Context context, Handler handler) {
        // 加载本地车型表
        initCarDb(context, handler);
    }

    /**
     * 加载本地全国地址表
     */
    @Deprecated
    public synchronized void initCityDb(final Context context, final Handler handler) {
        // Each call creates its own single-thread executor; shutdown after submitting lets the
        // queued task finish and the thread end.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new Runnable() {

            @Override
            public void run() {
                // Replaces the region list. Each region is handled by name: the four names listed
                // below read the children of their first child region, and all others read areas
                // and counties directly.
                mCity = Regions.getProvs(context);
                if (!CollectionUtil.isEmpty(mCity)) {
                    for (int i = 0; i < mCity.size(); i++) {
                        if (!"北京市".equals(mCity.get(i).getRegion_name())
                                && !"天津市".equals(mCity.get(i).getRegion_name())
                                && !"上海市".equals(mCity.get(i).getRegion_name())
                                && !"重庆市".equals(mCity.get(i).getRegion_name())) {
                            List<Regions> list = null;
                            try {
                                list = Regions
                                        .getAreasAndCounty(context, mCity.get(i).getRegion_id());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // If the query threw, null is stored for that name.
                            areaMap.put(mCity.get(i).getRegion_name(), list);

                        } else {
                            // 直辖市取其下第一级区域的子区域
                            List<Regions> list = null;
                            try {
                                list = Regions.getAreas(context, mCity.get(i).getRegion_id());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // If the region has no child regions, no entry is added for it.
                            if (!CollectionUtil.isEmpty(list)) {
                                Regions firstRegion = list.get(0);
                                try {
                                    areaMap.put(mCity.get(i).getRegion_name(),
                                            Regions.getAreas(context, firstRegion.getRegion_id()));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // The message is sent even when the region list was empty or some queries failed.
                if (handler != null) {
                    handler.sendEmptyMessage(REFRESH);
                }
            }
        });
        exec.shutdown();
    }

    /**
     * 加载本地车型表
     */
    public void initCarDb(final Context context, final Handler handler) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new Runnable() {

            @Override
            public void run() {
                // The brand list is replaced, but both maps are filled in place, so each reload
                // overwrites entries with the same key and keeps entries that are no longer
                // present.
                mCarBrands = CarBrandBean.getCarBrandBeanS(context);
                if (!CollectionUtil.isEmpty(mCarBrands)) {
                    for (int i = 0; i < mCarBrands.size(); i++) {
                        mCartypeMap.put(mCarBrands.get(i).getBrandName(),
                                CarTypeBean.getCarTypeBeanS(context, mCarBrands.get(i).getCarbrandId()));
                        brandCodeMap.put(String.valueOf(mCarBrands.get(i).getCarbrandId()), mCarBrands.get(i).getBrandCode());
                    }
                }

                if (handler != null) {
                    handler.sendEmptyMessage(REFRESH);
                }
            }
        });
        exec.shutdown();
    }

    private static AppGlobleParam instance;

    /**
     * Created on the first call and reused after that.
     */
    public static AppGlobleParam getInstance() {
        if (instance == null) {
            instance = new AppGlobleParam();
        }
        return instance;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }

    public Context getBaseContext() {
        return baseContext;
    }

    public void setBaseContext(Context baseContext) {
        this.baseContext = baseContext;
    }
}
