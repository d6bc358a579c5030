/*
 * Binds a list of MyOrder entries to order rows showing sequence number, creation time or status,
 * car count, from and to cities and final price, plus an optional checkbox and a bottom action
 * button. Host-set flags shape every row: isHiddenCheck hides the checkbox, hidenBottom hides the
 * button bar, showState swaps the time line for the status, and bottomBtnName labels the button on
 * all rows. Ticking a box stores the choice on the MyOrder and reports only the new checked state
 * to the OnChangeStateListener. The bottom button passes the context and the type field to that
 * order's dealWithClick.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.fragment.WaitCollectOrdersFragment;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setResult is called; held by reference, so checked states written by the checkbox
	 * listener land in the caller's list.
	 */
	private List<MyOrder> result;
	private boolean hidenBottom = false;
	/**
	 * Passed to MyOrder.dealWithClick on every bottom-button tap; stays 0 unless setType is
	 * called.
	 */
	private int type = 0;
	private String bottomBtnName;
    private boolean isHiddenCheck;
    
	private boolean showState=false;//是否显示订单状态

	private WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener;

	public PayOrderAdapter(Context context) {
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyOrder myOrder = result.get(position);
		ViewHold viewHold = null;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			viewHold.checkBox = (CheckBox) convertView.findViewById(R.id.choose_order);
			viewHold.order_num = (TextView) convertView.findViewById(R.id.order_num);
			viewHold.order_time = (TextView) convertView.findViewById(R.id.order_time);
			viewHold.car_count = (TextView) convertView.findViewById(R.id.car_count);
			viewHold.send = (TextView) convertView.findViewById(R.id.send);
			viewHold.receive = (TextView) convertView.findViewById(R.id.receive);
			viewHold.price = (TextView) convertView.findViewById(R.id.price);
			viewHold.bootom_ll = (RelativeLayout) convertView.findViewById(R.id.transport_track_rl);
			viewHold.bottomBtn = (Button) convertView.findViewById(R.id.transport_track);

			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
        // These flags are read on each bind, so a change reaches rows only as they are redrawn,
        // for example after notifyDataSetChanged.
        if(isHiddenCheck){
            viewHold.checkBox.setVisibility(View.GONE);
        }else {
            viewHold.checkBox.setVisibility(View.VISIBLE);
            // Attached before setChecked at the end of binding so that a state change on a
            // recycled row updates this order rather than the row's previous one.
            viewHold.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    myOrder.setChecked(isChecked);
                    if (onChangeStateListener != null) {
                        // The listener learns only the new checked value, not which order changed.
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
		
		viewHold.order_num.setText(String.format(context.getString(R.string.order_num), myOrder.getOrderSeq()));
		// With showState set, the order_time view shows the order status through the order_state
		// pattern; otherwise it shows the creation time through the order_time pattern.
		if(isshowState()){
			viewHold.order_time.setText(String.format(context.getString(R.string.order_state),myOrder.getOrderStatus()));
		}else{
			viewHold.order_time.setText(String.format(context.getString(R.string.order_time), myOrder.getOrderCreateTime()));
		}
		
		viewHold.car_count.setText(String.format(context.getString(R.string.order_count), myOrder.getCarNum()));
		viewHold.send.setText(myOrder.getFromCityAddress());
		viewHold.receive.setText(myOrder.getToCityAddress());
		
		viewHold.price.setText(String.format(context.getString(R.string.order_price), myOrder.getFinialPrice()));
		// The same label goes on every row, and it is null until setBottomBtnName is called.
		viewHold.bottomBtn.setText(bottomBtnName);
		viewHold.checkBox.setChecked(myOrder.isChecked());
		
		viewHold.bottomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				myOrder.dealWithClick(context, type, null);
			}
		});
		return convertView;
	}

    class ViewHold {
        public CheckBox checkBox; // 订单复选框
        public TextView order_num;// 订单编号
        public TextView order_time;// 订单时间
        public TextView car_count;// 车数量
        public TextView send;// 发运城市
        public TextView receive;// 接车城市
        public TextView price;// 运单价格
        public RelativeLayout bootom_ll;// 底部按钮layout
        public Button bottomBtn;// 底部按钮
    }

    public boolean isHiddenCheck() {
        return isHiddenCheck;
    }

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

    

	public List<MyOrder> getResult() {
		return result;
	}

	public void setResult(List<MyOrder> result) {
		this.result = result;
	}

	public boolean isshowState() {
		return showState;
	}

	public void setShowState(boolean showState) {
		this.showState = showState;
	}

	public WaitCollectOrdersFragment.OnChangeStateListener getOnChangeStateListener() {
		return onChangeStateListener;
	}

	public void setOnChangeStateListener(WaitCollectOrdersFragment.OnChangeStateListener onChangeStateListener) {
		this.onChangeStateListener = onChangeStateListener;
	}

}
