/*
 * Binds a list of orders to list rows, each showing the order's VIN, its current position, the car
 * brand logo and model from its first waybill, and one time value. The owner sets the list, the
 * visibility flags, the button text and style, the type, the invoker and the listeners through
 * setters before the list draws. getView reads every flag on each call, but the button style is
 * applied only when a row is first inflated. Ticking a row writes the state back into the order
 * and notifies the change-state listener; the bottom button lets the order handle the click, then
 * reports the row position.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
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
import com.ixlelor.anjiilp.models.OrderBaseBean;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitingReceiveV1Adapter extends BaseAdapter {
    private Context context;
    /**
     * Declared with the wider OrderBaseBean bound, but getView casts each element to MyOrder, and
     * setResult only accepts a List<MyOrder>. Null until setResult is called.
     */
    private List<? extends OrderBaseBean> result;
    private boolean isHiddenArrow = false;
    private boolean showDriverType = false;
    private boolean isHiddenCheck;
    private boolean isHiddenBottom;
    private String bottomBtnName = "";
    private int type = 0;
    /**
     * Only WAITCOLLECTORDERSV3FRAGMENT (1) changes what a row shows; the default -1 and any other
     * value take the default branch in getView.
     */
    private int invoker = -1;//调用者，根据不同界面，显示不同的信息
    /**
     * The default style 2 leaves the button's layout look unchanged; only BOTTOMBTNSTYLE1 restyles
     * it.
     */
    private int bottomBtnStyle = BOTTOMBTNSTYLE2;
    public static final int WAITCOLLECTORDERSV3FRAGMENT = 1;
    public static final int BOTTOMBTNSTYLE1 = 1;//底部按钮的样式
    public static final int BOTTOMBTNSTYLE2 = 2;

    public WaitingReceiveV1Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is not asked for any position until a
        // non-empty list has been set.
        return !CollectionUtil.isEmpty(result) ? result.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(result) ? result.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each element must be a MyOrder, or this cast throws.
        final MyOrder myOrder = (MyOrder) result.get(position);
        List<WayBill> list = myOrder.getWayBillDTOList();
        ViewHold hold;
        // A new row is inflated only when there is no recycled view; the holder caches the
        // findViewById lookups so a recycled row is rebound without searching the view tree again.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.wait_receivecar_list_item, null);
            hold.checkBox = (CheckBox) convertView.findViewById(R.id.choose_order);
            hold.bootom_ll = (RelativeLayout) convertView.findViewById(R.id.transport_track_rl);
            hold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            hold.order_time = (TextView) convertView.findViewById(R.id.order_time);
            hold.send = (TextView) convertView.findViewById(R.id.send);
            hold.receive = (TextView) convertView.findViewById(R.id.receive);
            hold.price = (TextView) convertView.findViewById(R.id.price);
            hold.bootom_ll = (RelativeLayout) convertView.findViewById(R.id.transport_track_rl);
            hold.bottomBtn = (Button) convertView.findViewById(R.id.transport_track);
            try {
                // Style is applied here only, at inflation, so calling setBottomBtnStyle after
                // rows exist affects only rows inflated later. If the drawable lookup or the color
                // parse throws, the stack trace is printed and the button keeps its layout look.
                if (bottomBtnStyle == BOTTOMBTNSTYLE1) {
                    hold.bottomBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.register_bg));
                    hold.bottomBtn.setTextColor(Color.parseColor("#f8b65f"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hold.icon = (ImageView) convertView.findViewById(R.id.icon);
            hold.model = (TextView) convertView.findViewById(R.id.model);
            hold.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            hold.driverTypeIcon = (ImageView) convertView.findViewById(R.id.driverType);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Visibility is set on every bind because a recycled row may still hold the state it had
        // at another position.
        if (isHiddenCheck) {
            hold.checkBox.setVisibility(View.GONE);
        } else {
            hold.checkBox.setVisibility(View.VISIBLE);
            // The listener captures this position's order, and each bind replaces the listener
            // left by the row's previous position.
            hold.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    myOrder.setChecked(isChecked);
                    if (onChangeStateListener != null) {
                        // Only the new checked state is passed on, not the position.
                        onChangeStateListener.OnChangeStateListener(isChecked);
                    }
                }
            });
        }
        if (isHiddenBottom()) {
            hold.bootom_ll.setVisibility(View.GONE);
        } else {
            hold.bootom_ll.setVisibility(View.VISIBLE);
        }
        if (isHiddenArrow()) {
            hold.arrow.setVisibility(View.INVISIBLE);
        } else {
            hold.arrow.setVisibility(View.VISIBLE);
        }
        hold.order_num.setText(String.format(context.getString(R.string.VIN1), myOrder.getUIVin()));
        // The time line is always hidden; the send view is reused as a label for the current place
        // at 12sp, and receive shows the order's current position.
        hold.order_time.setVisibility(View.GONE);
        hold.send.setTextSize(12);
        hold.send.setText(context.getString(R.string.current_place));
        hold.receive.setText(myOrder.getUICurrentPosition());
        hold.bottomBtn.setText(bottomBtnName);
        // When the check box is visible, the listener set above is already attached, so if
        // setChecked changes the state it calls onCheckedChanged for this order, which writes the
        // same value back and notifies the listener.
        hold.checkBox.setChecked(myOrder.isChecked());
        hold.bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickUtils reports as a fast double click are dropped entirely,
                // including the position callback.
                if (!ClickUtils.isFastDoubleClick()) {
                    // The order handles the click first, using the adapter's type and a null third
                    // argument; the item-click callback runs only after that.
                    myOrder.dealWithClick(context, type, null);
                    if (mOnItemClick != null) {
                        mOnItemClick.OnItemClick(position);
                    }
                }
            }
        });
        hold.icon.setVisibility(View.VISIBLE);
        // Logo, model and driver-type icon come only from the first waybill. When the waybill list
        // is null or empty, this call leaves those views as they were.
        if (!CollectionUtil.isEmpty(list)) {
            WayBill wayBill = list.get(0);
            Picasso.with(context)
                    .load(Params.REAL_BASEURLNEW + "/static/carLogo/" + wayBill.getBrandId() + "@3x.png")
                    .into(hold.icon);
            hold.model.setText(wayBill.getCarType());
            if (showDriverType) {
                hold.driverTypeIcon.setVisibility(View.VISIBLE);
                // Any driver type other than 2 gets the driver icon, including 0 or unknown
                // values.
                if (wayBill.getDriverType() == 2) {//2-》库管，1-》司机
                    hold.driverTypeIcon.setImageResource(R.drawable.order_warehouse);
                } else {
                    hold.driverTypeIcon.setImageResource(R.drawable.order_driver);
                }
            }
        }

        // The price view shows a time, not a price. For invoker 1 it shows the first waybill's
        // planned arrival time, and stays untouched if there is no waybill. For any other invoker
        // it shows the order's creation time.
        switch (invoker) {
            case WAITCOLLECTORDERSV3FRAGMENT:
                if (!CollectionUtil.isEmpty(list)) {
                    WayBill wayBill = list.get(0);
                    hold.price.setText(wayBill.getPlanningArrivingTime());
                }
                break;
            default:
                hold.price.setText(myOrder.getUICreateTime());
                break;
        }
        return convertView;
    }

    /**
     * Caches a row's child views and is stored in the row's tag so recycled rows can be rebound.
     */
    class ViewHold {
        public CheckBox checkBox;
        public RelativeLayout bootom_ll;
        public TextView order_num;
        public TextView order_time;

        public ImageView icon;
        public TextView model;
        public ImageView driverTypeIcon;

        public TextView send;
        public TextView receive;
        public TextView price;
        public Button bottomBtn;
        public ImageView arrow;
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

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for the list to redraw.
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

    public int getInvoker() {
        return invoker;
    }

    public void setInvoker(int invoker) {
        this.invoker = invoker;
    }

    public boolean isShowDriverType() {
        return showDriverType;
    }

    public void setShowDriverType(boolean showDriverType) {
        this.showDriverType = showDriverType;
    }

    /**
     * May be null, in which case a check change only updates the order.
     */
    private WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener;

    public WaitCollectOrdersFragment.OnChangeStateListener getOnChangeStateListener() {
        return onChangeStateListener;
    }

    public void setOnChangeStateListener(WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener) {
        this.onChangeStateListener = onChangeStateListener;
    }

    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    /**
     * Called with the row position after the bottom button's click has been handled by the order.
     */
    public interface OnItemClick {
        public void OnItemClick(int position);
    }

    /**
     * Takes effect only for rows inflated after the call.
     */
    public void setBottomBtnStyle(int bottomBtnStyle) {
        this.bottomBtnStyle = bottomBtnStyle;
    }

}
