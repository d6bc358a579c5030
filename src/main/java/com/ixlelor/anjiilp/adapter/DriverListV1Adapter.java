/*
 * Adapts a list of PersonUIBean items, each cast to DriverIdentity, into recycled ListView rows
 * showing portrait, name, phone, ID number and an action button. The owner sets the list, the
 * button label through setBottomName and an int through setType, and getView reads them on each
 * bind. A button tap forwards the adapter's current type and context to that row's
 * DriverIdentity.dealWithClick, so the model, not this class, decides what a click does.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.DriverIdentity;
import com.ixlelor.anjiilp.models.PersonUIBean;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverListV1Adapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list so getCount is 0 before setPersonUIBeans is called.
     */
    private List<? extends PersonUIBean> personUIBeans = new ArrayList<>();
    private boolean showTime=false;
    private int type;
    private String bottomName;
    private boolean buttomNameAllSame =true;
    public DriverListV1Adapter(Context context) {
        this.mContext = context;
    }
    public List<? extends PersonUIBean> getPersonUIBeans() {
        return personUIBeans;
    }
    /**
     * Keeps the caller's list by reference; the ListView only redraws after notifyDataSetChanged,
     * so change or replace the list and then notify.
     */
    public void setPersonUIBeans(List<? extends PersonUIBean> personUIBeans) {
        this.personUIBeans = personUIBeans;
    }
    @Override
    public int getCount() {
        // Returns 0, and getItem returns null, while CollectionUtil.isEmpty reports the list
        // empty.
        return !CollectionUtil.isEmpty(personUIBeans)?personUIBeans.size():0;
    }

    @Override
    public Object getItem(int position) {
        return !CollectionUtil.isEmpty(personUIBeans)?personUIBeans.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every element must be a DriverIdentity because the cast is unconditional; the final
        // local lets the click listener below capture this row's item.
        final  DriverIdentity driverBean =(DriverIdentity) personUIBeans.get(position);
        ViewHold viewHold = null;
        // The first bind inflates the layout with a null root, so the layout's own root params are
        // ignored, and caches the child views in a ViewHold tag; recycled rows just read that tag
        // back.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.driver_list_item1,null);
            viewHold.icon = (MyImageView) convertView.findViewById(R.id.driver_icon);
            viewHold.nameTv = (TextView)convertView.findViewById(R.id.driver_name);
            viewHold.telTv = (TextView)convertView.findViewById(R.id.driver_tel);
            viewHold.idNumTv = (TextView) convertView.findViewById(R.id.driver_idnum);
            viewHold.serviceTimeTv = (TextView)convertView.findViewById(R.id.driver_service_time);
            viewHold.driverSureBtn = (Button)convertView.findViewById(R.id.driver_sure);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();

        }
        viewHold.icon.setImageUrl(driverBean.getPersonPortrait(),true,false);
        viewHold.nameTv.setText(driverBean.getPersonName());
        viewHold.telTv.setText(driverBean.getPersonTel());
        viewHold.idNumTv.setText(driverBean.getPersonIdNum());
        // The service-time view is hidden for every row.
        viewHold.serviceTimeTv.setVisibility(View.GONE);
        // bottomName is read at bind time, so a label set later shows only once rows are rebound.
        viewHold.driverSureBtn.setText(bottomName);
        // A new listener is set on each bind because otherwise a recycled row would still act on
        // the driver it was first built for.
        viewHold.driverSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is read from the adapter field at tap time, not captured at bind time, so
                // setType affects rows already on screen.
                if (!ClickUtils.isFastDoubleClick())
                    driverBean.dealWithClick(mContext,type,null);
            }
        });
        return convertView;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Row view cache stored as the convertView tag, so findViewById runs once per inflated row.
     */
    class ViewHold{
        public MyImageView icon;
        public TextView nameTv;
        public TextView telTv;
        public TextView idNumTv;
        public TextView serviceTimeTv;
        public Button driverSureBtn;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getBottomName() {
        return bottomName;
    }

    public void setBottomName(String bottomName) {
        this.bottomName = bottomName;
    }

    public boolean isButtomNameAllSame() {
        return buttomNameAllSame;
    }

    public void setButtomNameAllSame(boolean buttomNameAllSame) {
        this.buttomNameAllSame = buttomNameAllSame;
    }
}
