/*
 * Binds commercial-vehicle receive tasks to a RecyclerView. Each row has a VIN, brand image, car
 * name, planned arrival time and a confirm button. A press first reports the row position to an
 * optional OnItemClickListener, then passes the context and action code 21 to the task's
 * dealWithClick. The task list comes from the constructor, and every bind and count reads it
 * directly.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.listener.OnItemClickListener;
import com.ixlelor.anjiilp.models.CommercialVehicleTask;
import com.ixlelor.anjiilp.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class CommercialVehicleReceiveCarAdapter extends RecyclerView.Adapter<CommercialVehicleReceiveCarAdapter.CommercialVehicleReceiveCarHold> {
    /**
     * The empty default is replaced by the constructor argument.
     */
    private List<CommercialVehicleTask> mCommercialVehicleTasks = new ArrayList<>();
    private Context mContext;
    /**
     * Optional: null until setOnItemClickListener is called, and checked before use.
     */
    private OnItemClickListener mOnItemClickListener;

    public CommercialVehicleReceiveCarAdapter(Context context, List<CommercialVehicleTask> commercialVehicleTasks) {
        mContext = context;
        mCommercialVehicleTasks = commercialVehicleTasks;
    }

    @Override
    public CommercialVehicleReceiveCarHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_commercial_vehicle_receive, null);
        return new CommercialVehicleReceiveCarHold(view);
    }

    @Override
    public void onBindViewHolder(CommercialVehicleReceiveCarHold holder, final int position) {
        final CommercialVehicleTask commercialVehicle = mCommercialVehicleTasks.get(position);
        holder.vinTv.setText(commercialVehicle.getUIVin());
        holder.carIconImv.setImage(commercialVehicle.getCarBrandImg());
        holder.carBrandTv.setText(commercialVehicle.getCarName());
        holder.planningArriveTimeTv.setText(commercialVehicle.getUIPlanningArrivingTime());
        // Set on every bind so the listener refers to the task now shown in this holder.
        holder.sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dealWithClick, so it sees the press first.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClickListener(position);
                }
                commercialVehicle.dealWithClick(mContext, 21,null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list given to the constructor must not be null.
        return mCommercialVehicleTasks.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class CommercialVehicleReceiveCarHold extends RecyclerView.ViewHolder {

        public TextView vinTv;
        public MyImageView carIconImv;
        public TextView carBrandTv;
        public TextView planningArriveTimeTv;
        public Button sureBtn;

        public CommercialVehicleReceiveCarHold(View itemView) {
            super(itemView);
            vinTv = (TextView) itemView.findViewById(R.id.vin);
            carIconImv = (MyImageView) itemView.findViewById(R.id.icon);
            carBrandTv = (TextView) itemView.findViewById(R.id.model);
            planningArriveTimeTv = (TextView) itemView.findViewById(R.id.arrive_time);
            sureBtn = (Button) itemView.findViewById(R.id.sure);
        }
    }

    /**
     * Read at click time, so it also applies to rows already bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
