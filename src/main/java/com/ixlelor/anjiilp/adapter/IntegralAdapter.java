/*
 * Shows a list of points records, one recycled row each with a title, an amount, a time and a
 * status line. getView casts each element to IntegralBean and picks the status text and the
 * amount's color from the pointsStatus string. The list is set through setIntegrals and is read on
 * every bind.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.IntegralBean;
import com.ixlelor.anjiilp.models.UIShowElemnet;
import com.ixlelor.anjiilp.util.CollectionUtil;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {
    private Context mContext;
    private List<? extends UIShowElemnet> integrals;

    public IntegralAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Returns 0, and getItem returns null, while CollectionUtil.isEmpty reports the list
        // empty.
        return !CollectionUtil.isEmpty(integrals)?integrals.size():0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(integrals)?integrals.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Elements must be IntegralBean even though the list is typed as UIShowElemnet.
        IntegralBean  integralBean  = (IntegralBean) integrals.get(position);
        ViewHold viewHold = null;
        // The first bind inflates and caches the four text views in a ViewHold tag; later binds
        // reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_item,null);
            viewHold = new ViewHold();
            viewHold.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHold.integral_tv = (TextView) convertView.findViewById(R.id.integral_tv);
            viewHold.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHold.validity_period_tv = (TextView) convertView.findViewById(R.id.validity_period_tv);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.title_tv.setText(integralBean.getDetailShowing());
        viewHold.integral_tv.setText(integralBean.getCount());
        viewHold.time_tv.setText(integralBean.getGetTime());
        // Status "0" splits on getGetAmount: a positive amount is shown in the main button color
        // with its validity date, while zero or less shows the trade-success text in green.
        if ("0".equals(integralBean.getPointsStatus())){
            if (integralBean.getGetAmount()>0){
                viewHold.integral_tv.setTextColor(mContext.getResources().getColor(R.color.main_btn_bgcolor));
                // The validTill string resource is a format pattern whose placeholder receives
                // getValidTill.
                viewHold.validity_period_tv.setText(String.format(mContext.getString(R.string.validTill),integralBean.getValidTill())) ;
            }else {
                viewHold.integral_tv.setTextColor(mContext.getResources().getColor(R.color.integral_green));
                viewHold.validity_period_tv.setText(mContext.getString(R.string.trade_success));
            }
        }else if ("1".equals(integralBean.getPointsStatus())) {
            viewHold.validity_period_tv.setText(mContext.getString(R.string.frozen));
            viewHold.integral_tv.setTextColor(mContext.getResources().getColor(R.color.des));
        }else if("2".equals(integralBean.getPointsStatus())){
            viewHold.validity_period_tv.setText(mContext.getString(R.string.overdue));
            viewHold.integral_tv.setTextColor(mContext.getResources().getColor(R.color.des));
        }


        return convertView;
    }
    class ViewHold{
        public TextView title_tv;
        public TextView integral_tv;
        public TextView time_tv;
        public TextView validity_period_tv;
    }

    /**
     * Stored by reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setIntegrals(List<? extends UIShowElemnet> integrals) {
        this.integrals = integrals;
    }
}
