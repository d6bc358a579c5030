/*
 * Binds a list of DifferenceEntity items to reusable list rows. Each row shows the order number,
 * creation time, waybill count, from and to province names, the price difference and the amount
 * already paid. The host sets which parts show, the bottom button text, the count wording and a
 * type value through setters, then supplies data with setResult. These settings are read each time
 * a row is bound. Checking a row writes the state into its entity and reports it to the optional
 * change listener. The bottom button hands the context and type to DifferenceEntity.dealWithClick.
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
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersFragment;
import com.ixlelor.anjiilp.models.DifferenceEntity;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.List;

public class PayOrderAdapterV1 extends BaseAdapter {
    // 按钮隐藏
    private boolean hidenBottom = false;
    // 单选按钮隐藏
    private boolean isHiddenCheck;
    // 按钮文字
    private String bottomBtnName;
    /**
     * When true, the waybill count is formatted with the FillMoney_count string instead of
     * order_count1.
     */
    private boolean fillMoney_count = false;
    /**
     * Optional. It is told the new checked state after the row's entity has been updated; when
     * null, checks only change the entities.
     */
    private WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener;

    /**
     * Passed unchanged to DifferenceEntity.dealWithClick each time a row's bottom button is
     * pressed.
     */
    private int type = 0;
    /**
     * Hides the arrow with INVISIBLE, so it still keeps its space in the row, while a hidden
     * checkbox or bottom bar uses GONE and gives its space up.
     */
    private boolean hiddenArrow = false;
    /**
     * The list the caller passed in, not a copy, so the checkbox listener's setChecked calls land
     * in the caller's entities.
     */
    private List<DifferenceEntity> result;


    /**
     * Holds a row's child views and is stored as the row view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHold {
        public CheckBox checkBox;
        public TextView order_num, order_time, car_count, send, receive, price, price_payed;
        public Button bottomBtn;
        public RelativeLayout bootom_ll;
        public ImageView arrow;
    }


    private Context context;

    public PayOrderAdapterV1(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // Empty or absent data gives 0 rows, so the list asks getView for no positions.
        return !CollectionUtil.isEmpty(result) ? result.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(result) ? result.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // getCount bounds position to result's size, so this lookup stays in range.
        final DifferenceEntity myOrder = result.get(position);
        // Views are inflated and looked up only for a new row; a recycled row gets its ViewHold
        // back from the tag.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item_new, null);
            viewHold.checkBox = (CheckBox) convertView.findViewById(R.id.choose_order);
            viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
            viewHold.order_time = (TextView) convertView.findViewById(R.id.order_time);
            viewHold.car_count = (TextView) convertView.findViewById(R.id.car_count);
            viewHold.send = (TextView) convertView.findViewById(R.id.send);
            viewHold.receive = (TextView) convertView.findViewById(R.id.receive);
            viewHold.price = (TextView) convertView.findViewById(R.id.price);
            viewHold.bootom_ll = (RelativeLayout) convertView.findViewById(R.id.transport_track_rl);
            viewHold.bottomBtn = (Button) convertView.findViewById(R.id.transport_track);
            viewHold.price_payed = (TextView) convertView.findViewById(R.id.had_pay_amount);
            viewHold.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        if (isHiddenCheck) {
            viewHold.checkBox.setVisibility(View.GONE);
        } else {
            viewHold.checkBox.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled checkbox reports to the
            // entity now at this position, not the one it showed before.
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
        if (hidenBottom) {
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
        viewHold.order_time.setText(String.format(context.getString(R.string.order_time), myOrder.getCreateTime()));
        if (isFillMoney_count()) {
            viewHold.car_count.setText(String.format(context.getString(R.string.FillMoney_count), myOrder.getWaybillCnt()));
        } else {
            viewHold.car_count.setText(String.format(context.getString(R.string.order_count1), myOrder.getWaybillCnt()));
        }

        viewHold.send.setText(myOrder.getFromProvName());
        viewHold.receive.setText(myOrder.getToProvName());
        viewHold.price.setText(String.format(context.getString(R.string.money), myOrder.getPriceDifference()));
        viewHold.bottomBtn.setText(bottomBtnName);
        // Runs after the listener above is attached. When the checkbox is shown and its state
        // differs, this call fires onCheckedChanged for this row's entity and the change listener.
        viewHold.checkBox.setChecked(myOrder.isChecked());
        viewHold.price_payed.setText(String.format(context.getString(R.string.payed_price), myOrder.getPricePayed()));
        viewHold.bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Presses flagged by ClickUtils.isFastDoubleClick() are ignored.
                if (!ClickUtils.isFastDoubleClick()) {
                    myOrder.dealWithClick(context, type, null);
                }
            }
        });

        return convertView;
    }

    public boolean isHiddenCheck() {
        return isHiddenCheck;
    }

    /**
     * Like the other flag setters, this only stores the value; rows already on screen keep their
     * look until they are bound again.
     */
    public void setIsHiddenCheck(boolean isHiddenCheck) {
        this.isHiddenCheck = isHiddenCheck;
    }

    public boolean isHidenBottom() {
        return hidenBottom;
    }

    public void setHidenBottom(boolean hidenBottom) {
        this.hidenBottom = hidenBottom;
    }


    public String getBottomBtnName() {
        return bottomBtnName;
    }

    public void setBottomBtnName(String bottomBtnName) {
        this.bottomBtnName = bottomBtnName;
    }


    public void setType(int type) {
        this.type = type;
    }


    public List<DifferenceEntity> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list itself and does not notify the list, so the caller triggers the
     * refresh. getResult returns this same list with the checked state written by the checkboxes.
     */
    public void setResult(List<DifferenceEntity> result) {
        this.result = result;
    }

    public WaitCollectOrdersFragment.OnChangeStateListener getOnChangeStateListener() {
        return onChangeStateListener;
    }

    public void setOnChangeStateListener(WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener) {
        this.onChangeStateListener = onChangeStateListener;
    }

    public boolean isFillMoney_count() {
        return fillMoney_count;
    }

    public void setFillMoney_count(boolean fillMoney_count) {
        this.fillMoney_count = fillMoney_count;
    }

    public boolean isHiddenArrow() {
        return hiddenArrow;
    }

    public void setHiddenArrow(boolean hiddenArrow) {
        this.hiddenArrow = hiddenArrow;
    }
}
