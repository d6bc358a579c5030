/*
 * Binds a list of MyOrder items to reusable list rows. Each row shows the order number, a time
 * line, the from and to city addresses, and details of the order's first waybill: brand logo, car
 * type, VIN and a driver-type icon. The host sets which parts show, the bottom button text, a type
 * value and an invoker code through setters, then supplies orders with setResult. The invoker
 * decides which time is shown, and the type is handed to MyOrder.dealWithClick when the bottom
 * button is pressed. Checking a row writes into its MyOrder and tells the optional change
 * listener.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersFragment;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitingReceiveAdapter extends BaseAdapter {
    /**
     * Invoker code that switches the time line to the first waybill's planned leaving time. Any
     * other invoker, including the default 0, shows the order creation time.
     */
    public static final int WAITSENDCARORDERSV2FRAGMENT = 1;

    private String bottomBtnName;
    /**
     * Hides the arrow with INVISIBLE, keeping its space, while a hidden checkbox, bottom bar or
     * VIN line uses GONE.
     */
    private  boolean isHiddenArrow = false;
    private boolean isHiddenBottom;
    /**
     * When true, the VIN line is GONE; otherwise it shows the first waybill's VIN.
     */
    private  boolean hiddenVin = false;
    private boolean isHiddenCheck;
    /**
     * Optional. It is told the new checked state after the row's MyOrder has been updated.
     */
    private WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener;
    /**
     * When true, each row whose order has waybills shows a warehouse or driver icon picked from
     * the first waybill's driver type; otherwise that icon is GONE.
     */
    private  boolean showDriverType = false;
    private List<MyOrder> result;

    /**
     * Passed unchanged to MyOrder.dealWithClick on each bottom-button press.
     */
    private int type = 0;
    private int invoker = 0;

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHold {
        public CheckBox checkBox;
        public TextView order_num, order_time, send, receive, price, model;
        public ImageView icon;
        // 底部布局
        public RelativeLayout bootom_ll;
        public Button bottomBtn;
        public ImageView arrow;
        public ImageView driverTypeIcon;

    }

    private Context context;

    public WaitingReceiveAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return !CollectionUtil.isEmpty(result) ? result.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(result) ? result.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself; for example, the fourth row gets id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // getCount bounds position to result's size, so this lookup stays in range.
        final MyOrder myOrder = result.get(position);
        // Only the first waybill feeds the row. When CollectionUtil reports this list empty, the
        // waybill-based parts of the row are not set in this bind.
        List<WayBill> list = myOrder.getWayBillDTOList();
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.transport_tracking_list_item, null);
            viewHold.checkBox = (CheckBox) convertView.findViewById(R.id.choose_order);
            viewHold.bootom_ll = (RelativeLayout) convertView.findViewById(R.id.transport_track_rl);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.order_time = (TextView) convertView.findViewById(R.id.order_time);
            viewHold.send = (TextView) convertView.findViewById(R.id.send);
            viewHold.receive = (TextView) convertView.findViewById(R.id.receive);
            viewHold.price = (TextView) convertView.findViewById(R.id.price);
            viewHold.bootom_ll = (RelativeLayout) convertView.findViewById(R.id.transport_track_rl);
            viewHold.bottomBtn = (Button) convertView.findViewById(R.id.transport_track);
            viewHold.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHold.model = (TextView) convertView.findViewById(R.id.model);
            viewHold.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            viewHold.driverTypeIcon = (ImageView) convertView.findViewById(R.id.driverType);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        if (isHiddenCheck) {
            viewHold.checkBox.setVisibility(View.GONE);
        } else {
            viewHold.checkBox.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled checkbox reports to the
            // order now at this position, not the one it showed before.
            viewHold.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    myOrder.setChecked(isChecked);
                    if (onChangeStateListener != null) {
                        onChangeStateListener.OnChangeStateListener(isChecked);
                    }
                }
            });
        }

        if (isHiddenBottom()) {
            viewHold.bootom_ll.setVisibility(View.GONE);
        } else {
            viewHold.bootom_ll.setVisibility(View.VISIBLE);
        }

        if (isHiddenArrow()){
            viewHold.arrow.setVisibility(View.INVISIBLE);
        } else {
            viewHold.arrow.setVisibility(View.VISIBLE);
        }

        viewHold.order_num.setText(String.format(context.getString(R.string.order_num), myOrder.getOrderSeq()));
        WayBill wayBill;
        // Example: with invoker 1 and at least one waybill, the time line formats
        // expect_receivecat_time with that waybill's planned leaving time. With invoker 1 and no
        // waybills, the time text is not set in this bind.
        switch (invoker){
            case WAITSENDCARORDERSV2FRAGMENT:
                if (!CollectionUtil.isEmpty(list)){
                    wayBill = list.get(0);
                    viewHold.order_time.setText(String.format(context.getString(R.string.expect_receivecat_time), wayBill.getPlanningLeavingTime()));
                }
                break;
                default:
                    viewHold.order_time.setText(String.format(context.getString(R.string.order_time), myOrder.getOrderCreateTime()));
                    break;
        }

        viewHold.send.setText(myOrder.getFromCityAddress());
        viewHold.receive.setText(myOrder.getToCityAddress());
        viewHold.bottomBtn.setText(bottomBtnName);
        // Applied after the listener is attached. When the checkbox is shown and its state
        // differs, this call fires onCheckedChanged for this row's order and the change listener.
        viewHold.checkBox.setChecked(myOrder.isChecked());
        viewHold.bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses flagged by ClickUtils.isFastDoubleClick() are ignored; others pass the
                // context and the adapter's type to the order.
                if (!ClickUtils.isFastDoubleClick()) {
                    myOrder.dealWithClick(context, type, null);
                }
            }
        });

        // The logo view is made visible on every bind, even when the order has no waybill to load
        // a logo from.
        viewHold.icon.setVisibility(View.VISIBLE);
        if (!CollectionUtil.isEmpty(list)) {
            wayBill = list.get(0);
            Picasso.with(context)
                    .load(Params.REAL_BASEURLNEW + "/static/carLogo/" + wayBill.getBrandId() + "@3x.png")
                    .into(viewHold.icon);
            viewHold.model.setText(wayBill.getCarType());

            if (isHiddenVin()){
                // The price view is used for the VIN here, formatted with the VIN1 string.
                viewHold.price.setVisibility(View.GONE);
            } else {
                viewHold.price.setVisibility(View.VISIBLE);
                viewHold.price.setText(String.format(context.getString(R.string.VIN1), wayBill.getVin()));
            }
            if (showDriverType){
                viewHold.driverTypeIcon.setVisibility(View.VISIBLE);
                // Driver type 2 picks the warehouse drawable; any other value, for example 1,
                // picks the driver drawable.
                if (wayBill.getDriverType()==2){
                    viewHold.driverTypeIcon.setImageResource(R.drawable.order_warehouse);
                } else {
                    viewHold.driverTypeIcon.setImageResource(R.drawable.order_driver);
                }
            } else {
                viewHold.driverTypeIcon.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    public boolean isHiddenCheck() {
        return isHiddenCheck;
    }

    public void setIsHiddenCheck(boolean isHiddenCheck) {
        this.isHiddenCheck = isHiddenCheck;
    }

    public boolean isHiddenBottom() {
        return isHiddenBottom;
    }

    public void setIsHiddenBottom(boolean isHiddenBottom) {
        this.isHiddenBottom = isHiddenBottom;
    }

    public List<MyOrder> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list itself and does not notify the list, so the caller triggers the
     * refresh. getResult returns this same list with the checked state written by the checkboxes.
     */
    public void setResult(List<MyOrder> result) {
        this.result = result;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBottomBtnName() {
        return bottomBtnName;
    }

    public void setBottomBtnName(String bottomBtnName) {
        this.bottomBtnName = bottomBtnName;
    }

    public boolean isHiddenArrow() {
        return isHiddenArrow;
    }

    public void setIsHiddenArrow(boolean isHiddenArrow) {
        this.isHiddenArrow = isHiddenArrow;
    }

    public WaitCollectOrdersFragment.OnChangeStateListener getOnChangeStateListener() {
        return onChangeStateListener;
    }

    public void setOnChangeStateListener(WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener) {
        this.onChangeStateListener = onChangeStateListener;
    }

    public boolean isHiddenVin() {
        return hiddenVin;
    }

    public void setHiddenVin(boolean hiddenVin) {
        this.hiddenVin = hiddenVin;
    }

    public int getInvoker() {
        return invoker;
    }

    /**
     * Compared with WAITSENDCARORDERSV2FRAGMENT each time a row is bound; like the other settings,
     * a change affects only rows bound afterwards.
     */
    public void setInvoker(int invoker) {
        this.invoker = invoker;
    }

    public boolean isShowDriverType() {
        return showDriverType;
    }

    public void setShowDriverType(boolean showDriverType) {
        this.showDriverType = showDriverType;
    }

}
