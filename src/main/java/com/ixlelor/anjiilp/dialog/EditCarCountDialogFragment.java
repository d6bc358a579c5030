/*
 * A dialog for changing how many cars one waybill carries. A single static instance is reused:
 * getInstance stores the listener, the waybill and optionally the list of chosen waybills, then
 * calls init. onCreateView binds the views and calls init again so the count and the button states
 * appear. The minus and plus clicks change only the pending count, which is written back to the
 * waybill and reported to OnSureListener when the sure button is pressed.
 */
package com.ixlelor.anjiilp.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.models.MyWayBill;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class EditCarCountDialogFragment extends DialogFragment implements View.OnClickListener{

    private View mView;
    private TextView title;
    private ImageView rediceImv;
    protected ImageView addImv;
    private TextView countTv;
    private MyWayBill wayBill;
    private Button sureBtn, cancelBtn;
    /**
     * Pending car number, read from the waybill by init and changed by the minus and plus clicks;
     * the waybill keeps its old number until sure is pressed.
     */
    private int count;
    /**
     * Shared across calls so repeated getInstance calls reuse one dialog until onDestroy clears
     * it.
     */
    private static EditCarCountDialogFragment instance;

    private OnSureListener onSureListener;

    /**
     * Chosen waybills whose car numbers getChoosedCount adds up for the 50-car limit on the plus
     * button.
     */
    private List<MyWayBill> wayBills = new ArrayList<>();

    /**
     * This overload leaves wayBills as it is, so a list set by an earlier call on the same live
     * instance stays in use.
     */
    public static EditCarCountDialogFragment getInstance(OnSureListener onSureListener, MyWayBill wayBill) {
        if (instance == null) {
            instance = new EditCarCountDialogFragment();
        }
        instance.setOnSureListener(onSureListener);
        instance.setWayBill(wayBill);
        instance.init();
        return instance;
    }

    /**
     * Same as the two-argument overload, but it also replaces the chosen-waybill list used by the
     * plus-button limit.
     */
    public static EditCarCountDialogFragment getInstance(OnSureListener onSureListener, MyWayBill wayBill, List<MyWayBill> list) {
        if (instance == null) {
            instance = new EditCarCountDialogFragment();
        }
        instance.setOnSureListener(onSureListener);
        instance.setWayBill(wayBill);
        instance.setWayBills(list);
        instance.init();
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Requires wayBill to be set. When it runs from getInstance before the view exists, countTv is
     * null, so only count is loaded. onCreateView calls it again once the views are bound.
     */
    private void init() {
        count = wayBill.getWayBill().getCarNum();
        if (countTv != null) {
            countTv.setText(count + "");
            // The minus button is disabled at 1 or below and the plus button at 50 or above, so a
            // waybill loaded with 50 cars opens with plus disabled.
            if (count <= 1) {
                rediceImv.setEnabled(false);
                rediceImv.setImageResource(R.drawable.dis_minus);
            } else {
                rediceImv.setEnabled(true);
                rediceImv.setImageResource(R.drawable.minus);
            }
            if (count >= 50) {
                addImv.setImageResource(R.drawable.dis_add);
                addImv.setEnabled(false);
            } else {
                addImv.setImageResource(R.drawable.add);
                addImv.setEnabled(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mView = inflater.inflate(R.layout.dialog_edit_car_count, null);
        initView();
        // With no waybill, init would fail on the null, so the dialog closes itself instead.
        if (wayBill == null) {
            dismissAllowingStateLoss();
            return mView;
        }
        init();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if this is still the shared instance, so the next getInstance builds a
        // fresh dialog rather than reusing a destroyed one.
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        title = (TextView) mView.findViewById(R.id.title);
        rediceImv = (ImageView) mView.findViewById(R.id.reduce_tv);
        addImv = (ImageView) mView.findViewById(R.id.add_tv);
        countTv = (TextView) mView.findViewById(R.id.count_tv);
        sureBtn = (Button) mView.findViewById(R.id.sure);
        cancelBtn = (Button) mView.findViewById(R.id.cancel);
        rediceImv.setOnClickListener(this);
        addImv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public EditCarCountDialogFragment.OnSureListener getOnSureListener() {
        return onSureListener;
    }

    public void setOnSureListener(EditCarCountDialogFragment.OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public MyWayBill getWayBill() {
        return wayBill;
    }

    public void setWayBill(MyWayBill wayBill) {
        this.wayBill = wayBill;
    }

    public List<MyWayBill> getWayBills() {
        return wayBills;
    }

    public void setWayBills(List<MyWayBill> wayBills) {
        this.wayBills = wayBills;
    }

    @Override
    public void onClick(View v) {
        if(!ClickUtils.isFastDoubleClick()){
            switch (v.getId()) {
                case R.id.sure:           //确定
                    // The pending count is committed here first, so the listener sees the new car
                    // number.
                    wayBill.getWayBill().setCarNum(count);
                    if (onSureListener != null) {
                        onSureListener.change();
                    }
                    instance.dismissAllowingStateLoss();
                    break;
                case R.id.reduce_tv:
                    addImv.setImageResource(R.drawable.add);
                    addImv.setEnabled(true);
                    // Plus is enabled again before the decrement because the count is about to
                    // drop below any upper limit.
                    count--;
                    if (count <= 1) {
                        rediceImv.setImageResource(R.drawable.dis_minus);
                        rediceImv.setEnabled(false);
                        // At exactly 1 the text is updated and minus is disabled, so the count
                        // cannot be lowered further through the button.
                        if(count == 1) countTv.setText(count + "");
                    } else {
                        rediceImv.setImageResource(R.drawable.minus);
                        rediceImv.setEnabled(true);
                        countTv.setText(count + "");
                    }
                    break;
                case R.id.add_tv:
                    try{
                        rediceImv.setImageResource(R.drawable.minus);
                        rediceImv.setEnabled(true);
                        count++;
                        // The total counts every chosen waybill, but this waybill's stored number
                        // is replaced by the pending count. For example, with chosen total 45,
                        // stored 5 and count going from 9 to 10, 10 + 45 - 5 = 50, so plus is
                        // disabled and 10 is shown.
                        if(count + getChoosedCount() - wayBill.getWayBill().getCarNum() >= 50){
                            addImv.setImageResource(R.drawable.dis_add);
                            addImv.setEnabled(false);
                            // A total above 50 undoes the increment, so the count never passes the
                            // limit.
                            if(count + getChoosedCount() - wayBill.getWayBill().getCarNum() > 50) count--;
                            if(count == 50) countTv.setText(count + "");
                            if(count + getChoosedCount() - wayBill.getWayBill().getCarNum() == 50) countTv.setText(count + "");
                        } else {
                            countTv.setText(count + "");
                            addImv.setImageResource(R.drawable.add);
                            addImv.setEnabled(true);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    instance.dismissAllowingStateLoss();
                    break;
            }
        }
    }

    /**
     * 统计已选运单的车辆数
     */
    private int getChoosedCount() {
        int countTemp = 0;
        if (!CollectionUtil.isEmpty(wayBills)) {
            for (int i = 0; i < wayBills.size(); i++) {
                countTemp += wayBills.get(i).getWayBill().getCarNum();
            }
        }
        return countTemp;
    }

    public interface OnSureListener {
        void change();
    }
}
