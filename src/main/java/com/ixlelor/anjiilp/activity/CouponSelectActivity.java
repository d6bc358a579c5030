package com.ixlelor.anjiilp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.adapter.ListDiscountAdapter;
import com.ixlelor.anjiilp.common.BaseActivity;
import com.ixlelor.anjiilp.models.DiscountSimple;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择优惠券: lists the coupons of the send-car step 2 (its static discountSimples) and ticks at most one.
 * "确定" writes the choice into the list's checked flags and returns RESULT_OK; back leaves them as they were.
 */
@ContentView(R.layout.activity_coupon_select)
public class CouponSelectActivity extends BaseActivity {
    @ViewInject(R.id.lvDiscount)
    private ListView lvDiscount;
    private ArrayList<DiscountSimple> discounts = new ArrayList<>();
    /** The row ticked on screen, -1 for none. */
    private int chosen = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewParams();
    }

    @Override
    protected void initViewParams() {
        super.initViewParams();
        if (WantToSendCarSencondV1Activity.discountSimples != null) {
            for (int i = 0; i < WantToSendCarSencondV1Activity.discountSimples.size(); i++) {
                DiscountSimple d = WantToSendCarSencondV1Activity.discountSimples.get(i);
                discounts.add(copy(d));
                if (d.isChecked()) {
                    chosen = i;
                }
            }
        }
        lvDiscount.setAdapter(new ListDiscountAdapter(mContext, discounts));
    }

    @Event(value = R.id.lvDiscount, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CollectionUtil.isEmpty(discounts)) {
            return;
        }
        // A tap ticks that coupon alone; a tap on the ticked one unticks it.
        chosen = chosen == position ? -1 : position;
        for (int i = 0; i < discounts.size(); i++) {
            discounts.get(i).setChecked(i == chosen);
        }
        ((ListDiscountAdapter) lvDiscount.getAdapter()).notifyDataSetChanged();
    }

    @Event(value = R.id.btnSure, type = View.OnClickListener.class)
    private void onSure(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (WantToSendCarSencondV1Activity.discountSimples != null) {
            for (int i = 0; i < WantToSendCarSencondV1Activity.discountSimples.size(); i++) {
                WantToSendCarSencondV1Activity.discountSimples.get(i).setChecked(i == chosen);
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Event(value = R.id.img_back, type = View.OnClickListener.class)
    private void onBack(View view) {
        finish();
    }

    /** A copy for the screen, so ticks reach the shared list only on "确定". */
    private static DiscountSimple copy(DiscountSimple d) {
        DiscountSimple c = new DiscountSimple(d.getCalSymbol(), d.getCalAmount(), d.getActivityType(),
                d.getValidityBeginTime(), d.getValidityEndTime(), d.getActivityInfo(), d.getDisStatus());
        c.setDetailId(d.getDetailId());
        c.setCalAmountDisplay(d.getCalAmountDisplay());
        c.setChecked(d.isChecked());
        return c;
    }
}
