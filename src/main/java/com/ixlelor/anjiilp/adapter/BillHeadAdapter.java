/*
 * Shows a list of invoice-header entries; each row has a title, an invoice-type description that
 * can be hidden, and an edit icon. The list comes from setBillHeadBeans and the description
 * visibility from setShowDes, and getView reads both each time it builds or rebinds a row. Tapping
 * the edit icon passes the context and action code 7 to the row's bean through dealWithClick,
 * after a fast double-click check.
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
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.List;

public class BillHeadAdapter extends BaseAdapter {

    private Context context;
    private List<BillHeadBean> billHeadBeans;
    /**
     * Read on every getView, so a change shows only in rows drawn after it.
     */
    private boolean showDes = false;

    public BillHeadAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount(){
        // A null list and an empty list both give a count of zero, so getView is never asked for a
        // row in either case.
        return !CollectionUtil.isEmpty(billHeadBeans)?billHeadBeans.size():0;
    }

    @Override
    public Object getItem(int position){
        return !CollectionUtil.isEmpty(billHeadBeans)?billHeadBeans.get(position):null;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){

        final BillHeadBean billHeadBean = billHeadBeans.get(position);
        ViewHold viewHold = null;
        // A recycled row already carries its ViewHold in its tag, so the child lookups run only
        // once for each inflated row.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.bill_head_item,null);
            viewHold = new ViewHold();
            viewHold.titleTv = (TextView) convertView.findViewById(R.id.title);
            viewHold.edit = (ImageView) convertView.findViewById(R.id.imv_edit);
            viewHold.desTv = (TextView) convertView.findViewById(R.id.des);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }

        if(showDes){
            viewHold.desTv.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the description but keeps its space, so rows have the same height
            // either way.
            viewHold.desTv.setVisibility(View.INVISIBLE);
        }

        viewHold.titleTv.setText(billHeadBean.getInvoiceTitle());

        // Only types 0 and 1 write the description; the chosen character goes into the bill_type
        // format string.
        if(billHeadBean.getInvoiceType() == 0){
            viewHold.desTv.setText(String.format(context.getString(R.string.bill_type),"普"));
        }else if(billHeadBean.getInvoiceType() == 1){
            viewHold.desTv.setText(String.format(context.getString(R.string.bill_type),"增"));
        }

        // The listener is set again on every bind so that it holds the bean of the row now shown,
        // not the bean of the row the view was first inflated for.
        viewHold.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastDoubleClick()){
                    // 7: edit bill head action
                    billHeadBean.dealWithClick(context,7,null);
                }
            }
        });
        return convertView;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<BillHeadBean> getBillHeadBeans() {
        return billHeadBeans;
    }

    /**
     * Only swaps the reference; the list view redraws after the caller invokes
     * notifyDataSetChanged.
     */
    public void setBillHeadBeans(List<BillHeadBean> billHeadBeans) {
        this.billHeadBeans = billHeadBeans;
    }

    public class ViewHold{
        public TextView titleTv;
        public ImageView edit;
        public TextView desTv;
    }

    public boolean isShowDes() {
        return showDes;
    }

    public void setShowDes(boolean showDes) {
        this.showDes = showDes;
    }
}
