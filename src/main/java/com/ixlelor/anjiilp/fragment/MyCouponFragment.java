/*
 * Lists the current user's coupons in a pull-to-refresh list. The request is sent once in onCreate
 * and again on every swipe. It posts a JSON body with activityType 1, queryType 2 and the user's
 * mobile number as winKey to queryDiscount, and handles the reply on the main thread. A non-empty
 * reply replaces the kept list and installs a fresh adapter. An empty reply shows a toast if
 * coupons are already listed, and otherwise installs an empty adapter.
 */
package com.ixlelor.anjiilp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ListCouponAdapter;
import com.ixlelor.anjiilp.models.DiscountSimple;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCouponFragment extends com.ixlelor.anjiilp.tools.xutil3tools.BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public ListView lvCoupon;
    private SwipeRefreshLayout topView;
    /**
     * Holds the last non-empty result; an empty reply never clears it.
     */
    private ArrayList<DiscountSimple> bkCoupon = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cached across view recreation. Detaching it from its old parent lets the
        // same instance be returned again.
        if (topView != null) {
            ViewGroup v = (ViewGroup) topView.getParent();
            if (v != null)
                v.removeAllViews();
        }
        if (topView == null) {
            // It is inflated with attachToRoot false, because the fragment manager adds the
            // returned view to the container itself.
            topView = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_list, container, false);
            topView.setOnRefreshListener(this);
            lvCoupon = (ListView) topView.findViewById(R.id.lvCommon);
        }
        return topView;
    }

    @Override
    protected boolean verify() {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears a refresh spinner that may still be showing when the fragment resumes.
        topView.setRefreshing(false);
    }

    /**
     * 网络请求获取数据
     */
    private void requireData() {
        Map<String, Object> params = new HashMap<>();
        // The value 1 here is the only request field that differs from the lucky-money list, which
        // sends 3 to the same endpoint.
        params.put("activityType", 1);
        params.put("queryType", 2);
        params.put("winKey", PassportClientBase.GetCurrentPassportIdentity(context).getUser().getMobileNum());
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        HttpManager.getApiStoresSingleton()
                .queryDiscount("client_credentials",body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<DiscountSimple>>>(context){

                    @Override
                    public void onSuccess(MyResult<List<DiscountSimple>> listMyResult) {
                        List<DiscountSimple> temps = listMyResult.getData();
                        if (temps != null) {
                            // For example, a reply of 5 coupons replaces whatever was listed. A
                            // reply of 0 coupons keeps an existing list and shows a toast. If
                            // nothing was listed before, it shows an empty adapter.
                            if (temps.size() > 0) {
                                bkCoupon.clear();
                                bkCoupon.addAll(temps);
                                lvCoupon.setAdapter(new ListCouponAdapter(getActivity(), bkCoupon));
                            } else {
                                if (bkCoupon != null && bkCoupon.size() > 0)
                                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                                else
                                    lvCoupon.setAdapter(new ListCouponAdapter(getActivity(), new ArrayList<DiscountSimple>()));
                            }
                        }
                    }

                    @Override
                    public void onError(MyResult<List<DiscountSimple>> listMyResult) {

                    }

                    @Override
                    public void onFinish() {
                        // Stops the spinner that a swipe starts, whatever the data turned out to
                        // be.
                        topView.setRefreshing(false);
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    @Override
    public void onRefresh() {
        // A swipe reloads through the same request used at creation.
        requireData();
    }
}
