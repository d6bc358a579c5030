/*
 * Shows the current user's refund applications in a list inherited from BaseRecycleListFragment.
 * It fetches them again each time the fragment resumes and replaces the held list with the
 * server's data.
 */
package com.ixlelor.anjiilp.fragment;

import com.ixlelor.anjiilp.adapter.BaseRecycleListFragment;
import com.ixlelor.anjiilp.models.RefundApplyEntity;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefundListFragment extends BaseRecycleListFragment {

    private List<RefundApplyEntity> refunds = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not only once, means each return to this fragment sends one
        // request.
        getServerData();
    }


    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void getServerData() {
        super.getServerData();
        // The request carries the current passport access token. It runs on the io scheduler and
        // delivers results on the main thread.
        HttpManager.getApiStoresSingleton().refundApplications(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCallBack<MyResult<List<RefundApplyEntity>>>(context) {
                    @Override
                    public void onSuccess(MyResult<List<RefundApplyEntity>> listMyResult) {
                        // Clearing before adding replaces the entries rather than appending, so
                        // repeated resumes do not duplicate rows. getData must not be null, or
                        // addAll throws.
                        refunds.clear();
                        refunds.addAll(listMyResult.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(MyResult<List<RefundApplyEntity>> listMyResult) {

                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    @Override
    protected void lazyLoad() {

    }
}
