/*
 * Lists vehicle description items as rows of a description and a short answer, chosen from the
 * item's isOk flag and its wording. Each row is inflated anew, and the answer depends on whether
 * the description contains 是否 ("whether").
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.VehicleTransferInfo;
import com.ixlelor.anjiilp.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ListVehicleDescribtionAdapter extends BaseAdapter {

    /**
     * Empty by default; the two-argument constructor replaces it by reference with the caller's
     * list.
     */
    private List<VehicleTransferInfo.VehicleDescribtion> dataList=new ArrayList<>();
    private Context mContext;
    public ListVehicleDescribtionAdapter(Context context){
        mContext = context;
    }

    public ListVehicleDescribtionAdapter(Context context,List<VehicleTransferInfo.VehicleDescribtion> data){
        dataList = data;
        mContext =  context;
    }

    @Override
    public int getCount() {
        // Returns 0, and getItem returns null, while CollectionUtil.isEmpty reports the list
        // empty.
        return !CollectionUtil.isEmpty(dataList)?dataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(dataList)?dataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VehicleTransferInfo.VehicleDescribtion vd = dataList.get(position);
        // Inflated on every call, ignoring convertView, so each row starts from the layout
        // defaults.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_otherinfo, null);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvProblem = (TextView) view.findViewById(R.id.tvProblem);
        RadioGroup radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
        RadioButton radio0 = (RadioButton) view.findViewById(R.id.radio0);
        RadioButton radio1 = (RadioButton) view.findViewById(R.id.radio1);

        tvName.setText(vd.getDescriptionDesc());
        // A description containing 是否 is answered 是 or 否 (yes/no), anything else 有 or 无
        // (present/absent); isOk true picks 是 or 有, so isOk false without 是否 shows 无.
        if (vd.getIsOk()) {
            // The emptiness check keeps contains from running on a null description; an empty
            // description leaves tvProblem with the layout's text.
            if(!TextUtils.isEmpty(vd.getDescriptionDesc())) {
                if (vd.getDescriptionDesc().contains("是否")) {
                    tvProblem.setText("是");
                } else {
                    tvProblem.setText("有");
                }
            }
        } else {
            if(!TextUtils.isEmpty(vd.getDescriptionDesc())) {
                if (vd.getDescriptionDesc().contains("是否")) {
                    tvProblem.setText("否");
                } else {
                    tvProblem.setText("无");
                }
            }
        }

        return view;
    }
}
