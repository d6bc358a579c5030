/*
 * Turns a list of MyWayBill entries into rows that each show a brand logo loaded by Picasso, a
 * "brand-type" label and a vehicle count. Child views are cached per row in a ViewHold tag, and
 * the list is supplied through setWayBills before the ListView asks for rows.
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
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.MyWayBill;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HasChooseCarDetailAdapter extends BaseAdapter {

    private Context context;

    public HasChooseCarDetailAdapter(Context context){
        this.context = context;
    }
    private boolean needFixHeight = false;

    /**
     * Null until setWayBills is called; getCount and getItem check it through
     * CollectionUtil.isEmpty and return 0 and null in that case.
     */
    private List<MyWayBill> wayBills;
    @Override
    public int getCount() {
        return !CollectionUtil.isEmpty(wayBills)?wayBills.size():0;
    }
    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(wayBills)?wayBills.get(position):null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyWayBill myWayBill = wayBills.get(position);
        ViewHold viewHold = null;
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.haschosose_car_item,null);
            viewHold.icon = (ImageView)convertView.findViewById(R.id.icon);
            viewHold.modelTv = (TextView)convertView.findViewById(R.id.model);
            viewHold.countTv = (TextView)convertView.findViewById(R.id.car_count);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Reset to visible on each bind because rows are recycled.
        viewHold.icon.setVisibility(View.VISIBLE);
        if(null != myWayBill) {
            Picasso.with(context).load(Params.REAL_BASEURLNEW+"/static/carLogo/"+myWayBill.getWayBill().getBrandId()+"@3x.png").into(viewHold.icon);
            // Label joins brand name and type name with a hyphen.
            viewHold.modelTv.setText(myWayBill.getWayBill().getBrandName()+"-"+myWayBill.getType_name());
            // The count is followed by 辆, the counter word for vehicles, so 3 shows as "3辆".
            viewHold.countTv.setText(myWayBill.getWayBill().getCarNum()+"辆");
        }
        return convertView;
    }
   class ViewHold{
        public ImageView icon;
        public TextView modelTv;
        public TextView countTv;
   }

    public List<MyWayBill> getWayBills() {
        return wayBills;
    }

    /**
     * Stored by reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setWayBills(List<MyWayBill> wayBills) {
        this.wayBills = wayBills;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
