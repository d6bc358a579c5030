/*
 * Shows drivers in a ListView. Each row has a portrait, name, phone, ID number, an optional
 * service time and one action button. Callers set the list and the fields type, showTime,
 * bottomName and buttomNameAllSame, and getView reads them on every bind. In shared-label mode
 * every button shows bottomName and sends type to dealWithClick; otherwise the label and action
 * code depend on the driver's service type.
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
import com.ixlelor.anjiilp.models.DriverBean;
import com.ixlelor.anjiilp.models.PersonUIBean;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverListAdapter extends BaseAdapter{

    /**
     * getView casts elements to DriverBean, so a list of any other PersonUIBean subtype fails on
     * the first row drawn.
     */
    private List<? extends PersonUIBean> personUIBeans = new ArrayList<>();
    private Context mContext;
    /**
     * Used only in shared-label mode, and read when the button is pressed rather than when the row
     * is bound.
     */
    private int type;
    private boolean showTime = false;
    private String bottomName;
    /**
     * Defaults to shared-label mode.
     */
    private boolean buttomNameAllSame = true;

    public DriverListAdapter(Context context){
        mContext = context;
    }

    public List<? extends PersonUIBean> getPersonUIBeans() {
        return personUIBeans;
    }

    public void setPersonUIBeans(List<? extends PersonUIBean> personUIBeans) {
        this.personUIBeans = personUIBeans;
    }

    @Override
    public int getCount() {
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

        final DriverBean driverBean = (DriverBean) personUIBeans.get(position);
        ViewHold viewHold = null;

        // Only new rows are inflated and have their children looked up; recycled rows reuse the
        // holder from the tag.
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.driver_list_item,null);
            viewHold.icon = (MyImageView) convertView.findViewById(R.id.driver_icon);
            viewHold.nameTv = (TextView) convertView.findViewById(R.id.driver_name);
            viewHold.telTv = (TextView) convertView.findViewById(R.id.driver_tel);
            viewHold.idNumTv = (TextView) convertView.findViewById(R.id.driver_idnum);
            viewHold.serviceTimeTv = (TextView) convertView.findViewById(R.id.driver_service_time);
            viewHold.driverSureBtn = (Button) convertView.findViewById(R.id.driver_sure);
            convertView.setTag(viewHold);
        }else{
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.icon.setImageUrl(driverBean.getPersonPortrait(), true, false);
        viewHold.nameTv.setText(driverBean.getPersonName());
        viewHold.telTv.setText(driverBean.getPersonTel());
        viewHold.idNumTv.setText(driverBean.getPersonIdNum());
        if(showTime){
            viewHold.serviceTimeTv.setVisibility(View.VISIBLE);
            viewHold.serviceTimeTv.setText(String.format(mContext.getString(R.string.server_time),driverBean.getServiceTime()));
        }else{
            // GONE frees the space, so rows without a service time collapse.
            viewHold.serviceTimeTv.setVisibility(View.GONE);
        }

        // Service type 1 gives the receive-car evaluation label and type 2 the send-car one; in
        // per-driver mode other values set no label.
        if(isButtomNameAllSame()){
            viewHold.driverSureBtn.setText(bottomName);
        }else{
            if(1 == driverBean.getServiceType()){
                viewHold.driverSureBtn.setText(mContext.getString(R.string.receivecar_evaluate));
            }else if(2 == driverBean.getServiceType()){
                viewHold.driverSureBtn.setText(mContext.getString(R.string.sendcar_evaluate));
            }
        }


        // Set again on each bind so the captured bean matches the row shown; ClickUtils drops
        // presses that follow each other too quickly.
        viewHold.driverSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastDoubleClick()){
                    // The flag is read again at press time. In per-driver mode, service type 1
                    // sends code 13, while types 2, 3 or any other send 14.
                    if(isButtomNameAllSame()){
                        driverBean.dealWithClick(mContext, type,null);
                    }else{
                        // 13 for receive-car service, 14 otherwise
                        driverBean.dealWithClick(mContext,1 == driverBean.getServiceType()?13:14,null);
                    }

                }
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

    /**
     * Labels change at the next getView, but clicks change at once, since onClick checks the flag
     * when tapped.
     */
    public void setButtomNameAllSame(boolean buttomNameAllSame) {
        this.buttomNameAllSame = buttomNameAllSame;
    }

    class ViewHold{
        public MyImageView icon;
        public TextView nameTv;
        public TextView telTv;
        public TextView idNumTv;
        public TextView serviceTimeTv;
        public Button driverSureBtn;
    }
}
