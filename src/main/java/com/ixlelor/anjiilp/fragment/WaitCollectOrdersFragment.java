/*
 * Lists the orders waiting to be received for the driver passed in the bundle, lets the user tick
 * orders one at a time or all at once, and submits the ticked orders as received after a
 * confirmation dialog. Each onResume fetches the list from the server and puts it in the adapter.
 * It then posts to a handler that syncs the select-all box and redraws the rows. Checked state is
 * stored on the MyOrder objects in mResult, and the adapter, the select-all box and the submit
 * path all read it from there. After a successful submit the onr listener clears select-all and
 * reloads the list.
 */
package com.ixlelor.anjiilp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.OrderDetailSimpleActivity;
import com.ixlelor.anjiilp.adapter.WaitingReceiveAdapter;
import com.ixlelor.anjiilp.listener.OnResultListener;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.ReceiveOrSendCarBean;
import com.ixlelor.anjiilp.models.retrofitModel.ReceiveCarBody;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilp.tools.retrofit.MyResult;
import com.ixlelor.anjiilp.tools.retrofit.RxCallBack;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.StringHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WaitCollectOrdersFragment extends LazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View mView;
    private Context context;

    @Override
    protected void lazyLoad() {
    }

    private ListView listView;
    private WaitingReceiveAdapter adapter;
    /**
     * Starts as an empty list so the enable and select-all checks have a list before the first
     * load. Each fetch replaces this reference rather than filling it, so the adapter must be
     * handed the new list every time.
     */
    private List<MyOrder> mResult = new ArrayList<>();
    /**
     * Must be set before onCreateView runs, because the driver identity is read from it there
     * without a null check.
     */
    private Bundle mBundle;

    public void setmBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    public void setDriveId(long driveId) {
        this.driveId = driveId;
    }

    private long driveId;
    private boolean isPrepared;

    private Button bottomBtn;
    private LinearLayout bottomLl;
    private DriverIdentity driverIdentity;
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_allorders, container, false);
        context = getActivity();
        isPrepared = true;
        // The driver identity is stored under the "object" key and may be absent. getServerData
        // and sureReceive each handle a missing identity in their own way.
        driverIdentity = (DriverIdentity) mBundle.getSerializable("object");
        initView();
        return mView;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * handleMessage recomputes select-all from the per-order flags, redraws the rows and
     * re-evaluates enablement. If a reload returns an empty list, isAllChecked is false and the
     * box is cleared.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (checkBox != null)
                checkBox.setChecked(isAllChecked());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            setBottonEnable();
        }
    };

    @Override
    protected void initView() {
        listView = (ListView) mView.findViewById(R.id.list);
        bottomBtn = (Button) mView.findViewById(R.id.payBtn);
        bottomLl = (LinearLayout) mView.findViewById(R.id.bottom_ll);
        checkBox = (CheckBox) mView.findViewById(R.id.check_all);
        adapter = new WaitingReceiveAdapter(getActivity());
        // Rows show their check boxes but hide the bottom section and the arrow.
        adapter.setIsHiddenCheck(false);
        adapter.setIsHiddenBottom(true);
        adapter.setIsHiddenArrow(true);
        adapter.setResult(mResult);
        // The adapter calls this when a single row's box changes. Unchecking any row clears
        // select-all. Checking a row sets select-all only if that made every row checked: with 3
        // orders and 2 already checked, checking the third turns the box on.
        adapter.setOnChangeStateListener(new OnChangeStateListener() {
            @Override
            public void OnChangeStateListener(boolean isChecked) {
                if (!isChecked) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                } else if (isAllChecked()) {
                    checkBox.setChecked(true);
                }
                setBottonEnable();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setBottonEnable();
        bottomBtn.setText(context.getString(R.string.sure_to_receive));
        bottomLl.setVisibility(View.VISIBLE);
        bottomBtn.setOnClickListener(this);
        // By the time onClick fires, the CheckBox has already toggled itself, so its new state is
        // pushed to every order. On a fast double click the toggle is undone instead, so the box
        // stays in line with the orders' flags.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick()) {
                    setAllState(checkBox.isChecked());
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    setBottonEnable();
                } else {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The double-click guard keeps one tap from opening the detail screen twice. The screen
        // receives the order id, a fixed type tag and the whole order object.
        if (!ClickUtils.isFastDoubleClick()) {
            Intent i = new Intent(view.getContext(), OrderDetailSimpleActivity.class);
            i.putExtra("orderId", mResult.get(position).getOrderId());
            i.putExtra("type", "WAITFORRECEIVECAR");
            i.putExtra("MyOrderObject", mResult.get(position));
            startActivity(i);
        }
    }

    /**
     * Runs after a successful receive. Select-all is cleared first, then the list is fetched again
     * so the screen shows the server's current state.
     */
    private OnResultListener onr = new OnResultListener() {
        @Override
        public void onResultListener() {
            checkBox.setChecked(false);
            getServerData();
        }
    };

    @Override
    protected void getServerData() {
        // Defaults to -1 for the user id and null for the warehouse code when there is no
        // identity. The warehouse code is sent only for the one user type compared here.
        int dlvUserId = -1;
        String warehouseCode = null;
        if (driverIdentity != null) {
            dlvUserId = driverIdentity.getDlvUserId();
        }
        if (driverIdentity != null && "500010002".equals(driverIdentity.getUserType())) {
            warehouseCode = driverIdentity.getWarehouseCode();
        }
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the callbacks can touch views directly.
        HttpManager.getApiStoresSingleton().getDriverReceiveTaskList(String.valueOf(dlvUserId), warehouseCode, String.valueOf(driverIdentity.getMissionId()), PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<List<MyOrder>>>(context) {
            @Override
            public void onSuccess(MyResult<List<MyOrder>> listMyResult) {
                // The new list replaces mResult and the adapter is pointed at it. The handler
                // message then syncs select-all and redraws on a later loop pass, and
                // setBottonEnable is called again at that point.
                mResult = listMyResult.getData();
                adapter.setResult(mResult);
                mHand.sendEmptyMessage(0);
                setBottonEnable();
            }

            // onError and onFail do nothing, so the previously shown list and its check states
            // stay on screen.
            @Override
            public void onError(MyResult<List<MyOrder>> listMyResult) {
            }

            @Override
            public void onFail(Throwable e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Writes the same checked flag to every order; does nothing on a null or empty list.
     */
    private void setAllState(boolean allCheck) {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                mResult.get(i).setChecked(allCheck);
            }
        }
    }

    /**
     * Returns false for a null or empty list, so select-all never shows as checked when there is
     * nothing to select. Otherwise it returns true only if every order is checked.
     */
    private boolean isAllChecked() {
        if (!CollectionUtil.isEmpty(mResult)) {
            for (int i = 0; i < mResult.size(); i++) {
                if (!mResult.get(i).isChecked()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Collects the checked orders in list order. Returns an empty list, never null, when nothing
     * is checked or mResult is empty.
     */
    private List<MyOrder> getCheckedState() {
        List<MyOrder> myOrders = new ArrayList<>();
        if (!CollectionUtil.isEmpty(mResult)) {
            MyOrder myOrder;
            for (int i = 0; i < mResult.size(); i++) {
                myOrder = mResult.get(i);
                if (myOrder.isChecked()) {
                    try {
                        myOrders.add(myOrder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return myOrders;
    }

    /**
     * With no identity or no checked orders, nothing happens at all: no dialog and no message. On
     * confirm, one ReceiveOrSendCarBean is built per order, with the driver's user id and the
     * constant 1, and all of them go out in a single receiveCar request. Cancel does nothing.
     */
    private void sureReceive(final List<MyOrder> list) {
        if (driverIdentity != null) {
            if (!CollectionUtil.isEmpty(list)) {
                MyDialogFragment fg = new MyDialogFragment("确定车辆已送达?", "", "确定", "取消",
                        new MyDialogFragment.OnDialogListener() {
                            @Override
                            public void onDialogListener() {
                                List<ReceiveOrSendCarBean> bs = new ArrayList<>();
                                if (!CollectionUtil.isEmpty(list)) {
                                    for (MyOrder o : list) {
                                        bs.add(new ReceiveOrSendCarBean(o, driverIdentity.getDlvUserId(), 1));
                                    }
                                }
                                ReceiveCarBody receiveCarBody = new ReceiveCarBody();
                                receiveCarBody.setReceiveSendCarDTOList(bs);
                                HttpManager.getApiStoresSingleton().receiveCar(PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token(), receiveCarBody).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCallBack<MyResult<String>>(context) {
                                    @Override
                                    public void onSuccess(MyResult<String> stringMyResult) {
                                        // A short toast is shown, then the list is reloaded
                                        // through onr.
                                        Toast.makeText(context, "收车成功", Toast.LENGTH_SHORT).show();
                                        if (onr != null) {
                                            onr.onResultListener();
                                        }
                                    }

                                    @Override
                                    public void onError(MyResult<String> stringMyResult) {
                                        // Shows the server's message in an alert. The list and its
                                        // check states are left unchanged, so the user can retry.
                                        StringHelper.AlertDialog(context, stringMyResult.getMessage(), null);
                                    }

                                    @Override
                                    public void onFail(Throwable e) {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }
                        }, new MyDialogFragment.OnDialogListener() {

                    @Override
                    public void onDialogListener() {
                    }
                }, null, false, false);
                fg.setHidenClose(false);
                fg.show(getFragmentManager(), "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.payBtn:
                    // payBtn is used here as the confirm-receive button; its label is set in
                    // initView.
                    sureReceive(getCheckedState());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented in initView and called by the adapter with the new checked state of one row.
     */
    public interface OnChangeStateListener {
        void OnChangeStateListener(boolean isChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.v(this.getClass().getName(), "onResume");
        // Reloads on every resume, including when returning from the order detail screen, so
        // changes made there are picked up.
        getServerData();
    }

    /**
     * The select-all box and the bottom button are enabled only while the list is non-empty. The
     * null checks let this run before initView has found the views.
     */
    private void setBottonEnable() {
        boolean enable = true;
        if (CollectionUtil.isEmpty(mResult)) {
            enable = false;
        }
        if (checkBox != null) {
            checkBox.setEnabled(enable);
        }
        if (bottomBtn != null) {
            bottomBtn.setEnabled(enable);
        }
    }
}
