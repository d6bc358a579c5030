/*
 * Binds cancelled-transport waybills to a RecyclerView. Each row shows a brand logo loaded by
 * Picasso, the VIN, the brand and car type, and the original waybill price. Every bind reads the
 * list passed to the constructor, so changes to that list appear once the adapter is notified.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.WayBill;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CancelTransportAdapter extends RecyclerView.Adapter<CancelTransportAdapter.ViewHold> {

    private List<WayBill> mWayBills = new ArrayList<>();
    private Context mContext;

    public CancelTransportAdapter(List<WayBill> wayBills, Context context) {
        // Replaces the empty default list with the caller's list reference.
        mWayBills = wayBills;
        mContext = context;
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cancel_transport_layout, null);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final WayBill wayBill = mWayBills.get(position);
        // Visibility is reset on every bind because holders are reused.
        holder.carTypeImv.setVisibility(View.VISIBLE);
        Picasso.with(mContext).load(Params.REAL_BASEURLNEW+"/static/carLogo/" +
                wayBill.getBrandId() + "@3x.png").into(holder.carTypeImv);
        holder.vinTv.setText(String.format(mContext.getString(R.string.VIN), wayBill.getVin()));
        holder.carTypeTv.setText(String.format(mContext.getString(R.string.receive_to_send1), wayBill.getBrandName(), wayBill.getCarType()));
        // The price is shown as a yuan sign followed by the value as returned, with no number
        // formatting.
        holder.priceTv.setText("¥"+wayBill.getWaybillOriginalPrice());


    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never called.
        return !CollectionUtil.isEmpty(mWayBills) ? mWayBills.size() : 0;
    }

    class ViewHold extends RecyclerView.ViewHolder {
        public ImageView carTypeImv;
        public TextView carTypeTv;
        public TextView vinTv;
        public TextView priceTv;

        public ViewHold(View itemView) {
            super(itemView);
            carTypeImv = (ImageView) itemView.findViewById(R.id.icon);
            carTypeTv = (TextView) itemView.findViewById(R.id.car_brand_type);
            vinTv = (TextView) itemView.findViewById(R.id.vin);
            priceTv = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
