/*
 * Binds the waybills of one order to rows showing the brand logo, model, VIN, original price and
 * refund status, with a checkbox for choosing waybills to cancel. Checking a box writes the choice
 * into the WayBill object itself and then reports the row position to the OnRefreshListener, so
 * the selections live in the list passed to setWayBillDTOList. Two row buttons start other
 * screens: RefundActivity with the waybill and the order pay type, and PdfViewActivity with a
 * download address for the vehicle handover file.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.PdfViewActivity;
import com.ixlelor.anjiilp.activity.RefundActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.listener.OnRefreshListener;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private List<WayBill> wayBillDTOList;
    private boolean refund = true;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Read when a refund button is clicked, not when the row is bound, so the value set last
     * before the click is the one sent.
     */
    private int orderPayType;

    public OrderDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return !CollectionUtil.isEmpty(wayBillDTOList) ? wayBillDTOList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(wayBillDTOList) ? wayBillDTOList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WayBill wayBill = wayBillDTOList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_v3_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setApplicationForRefundBtn((Button) convertView.findViewById(R.id.application_for_refund));
            viewHolder.car_brand_type = (TextView) convertView.findViewById(R.id.car_brand_type);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.vin = (TextView) convertView.findViewById(R.id.vin);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.transfer_info = (Button) convertView.findViewById(R.id.transfer_info);
            viewHolder.refundCheck = (CheckBox) convertView.findViewById(R.id.choose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        Picasso.with(context).load(Params.REAL_BASEURLNEW + "/static/carLogo/" + wayBill.getBrandId() + "@3x.png").into(viewHolder.icon);

        // Only waybills whose refundFlag is 1 can be ticked; others show their stored choice but
        // stay disabled.
        viewHolder.refundCheck.setEnabled(wayBill.getRefundFlag() == 1);
        // The new listener is attached before setChecked so that, on a recycled row, a state
        // change fires the listener bound to this waybill and not the one from the row's previous
        // item.
        viewHolder.refundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wayBill.setCheckCancelTransport(isChecked);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshListener(position);
                }
            }
        });
        // setChecked fires the listener only when the box's state actually changes, and in that
        // case this position is reported to mOnRefreshListener during binding.
        viewHolder.refundCheck.setChecked(wayBill.isCheckCancelTransport());
        viewHolder.status.setText(wayBill.getRefundStatus());
        // Price text is the yuan sign followed by the raw value, so a value printing as 1500 shows
        // as ¥1500.
        viewHolder.price.setText("¥" + wayBill.getWaybillOriginalPrice());
        viewHolder.vin.setText(String.format(context.getString(R.string.VIN), wayBill.getVin()));
        viewHolder.car_brand_type.setText(String.format(context.getString(R.string.receive_to_send1), wayBill.getBrandName(), wayBill.getCarType()));

        viewHolder.getApplicationForRefundBtn().setVisibility(View.GONE);
        // The click sends the whole WayBill as the wayBillObject extra along with orderPayType;
        // putExtra accepts it only because WayBill is Serializable or Parcelable.
        viewHolder.getApplicationForRefundBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent i = new Intent(context, RefundActivity.class);
                i.putExtra("wayBillObject", wayBill);
                i.putExtra("orderPayType", orderPayType);
                context.startActivity(i);
            }
        });

        viewHolder.transfer_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, PdfViewActivity.class);
                // The address carries the waybill id and the current passport access token as
                // query parameters, with the token read from PassportClientBase at click time.
                String url = Params.REAL_BASEURLNEW + "/order/downVehicleExchangeFile?wayBillId=" + wayBill.getWayBillId() + "&access_token=" + PassportClientBase.GetCurrentPassportIdentity(context).getAccess_token();
                intent.putExtra("url", url);
                intent.putExtra("title", "车辆交接信息");
                intent.putExtra("lable", "交接信息未生成。");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private Button applicationForRefundBtn; // 申请退款按钮
        public TextView car_brand_type; // 车品牌型号
        public ImageView icon; // 车图标
        public TextView vin; // 车架号
        public TextView price; // 运单价格
        public TextView status; // 运单状态
        public Button transfer_info; // 交接信息按钮
        private CheckBox refundCheck; // 复选框

        public Button getApplicationForRefundBtn() {
            return applicationForRefundBtn;
        }

        public void setApplicationForRefundBtn(Button applicationForRefundBtn) {
            this.applicationForRefundBtn = applicationForRefundBtn;
        }
    }

    public List<WayBill> getWayBillDTOList() {
        return wayBillDTOList;
    }

    public void setWayBillDTOList(List<WayBill> wayBillDTOList) {
        this.wayBillDTOList = wayBillDTOList;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setOrderPayType(int orderPayType) {
        this.orderPayType = orderPayType;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

}
