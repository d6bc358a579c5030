/*
 * Feeds a list of vehicle parts into an Android list view, one row per
 * VehicleTransferInfo.VehicleParts, showing the part description and, when the part has one, the
 * defect name.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出 车辆部件
 */

public class ListVehiclePartsAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so the one-argument constructor yields zero rows; the two-argument
	 * constructor replaces it with the caller's list by reference.
	 */
	private List<VehicleTransferInfo.VehicleParts> dataList = new ArrayList<VehicleTransferInfo.VehicleParts>();
	private Context mContext;

	public ListVehiclePartsAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public ListVehiclePartsAdapter(Context mContext, List<VehicleTransferInfo.VehicleParts> dataList) {
		this.dataList = dataList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Reports zero rows whenever CollectionUtil.isEmpty says the list is empty, so the list
		// view then asks getView for no position.
		return !CollectionUtil.isEmpty(dataList) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return !CollectionUtil.isEmpty(dataList) ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row from item_vehicle_parts, so tvProblem keeps the layout's
		// own text when the part has no defect.
		final VehicleTransferInfo.VehicleParts vehicleParts = dataList.get(position);
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vehicle_parts, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvProblem = (TextView) convertView.findViewById(R.id.tvProblem);
		ImageView ivGo = (ImageView) convertView.findViewById(R.id.ivGo);
		
		tvName.setText(vehicleParts.getVehiclePartsDesc());
		if(vehicleParts.getDefect() != null){			
			tvProblem.setText(vehicleParts.getDefect().getName());
		}
		return convertView;

	}

}
