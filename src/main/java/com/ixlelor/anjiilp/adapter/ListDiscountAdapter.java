/*
 * Lists selectable discounts, each row a DiscountSimple from CommonListAdapter's dataList with a
 * checkbox, a description, a validity range and a formatted amount. Amounts follow calSymbol as in
 * the coupon list, and the amount background follows activityType rather than use status. An empty
 * or null list yields one placeholder row reading 近期无记录.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.CommonListAdapter;
import com.ixlelor.anjiilp.models.DiscountSimple;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ListDiscountAdapter extends CommonListAdapter {


    public ListDiscountAdapter(Context cx, ArrayList<?> dataList) {
        super(cx, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        if (dataList != null && dataList.size() > 0) {
            DiscountSimple discountSimple = (DiscountSimple) dataList.get(position);
            double calAmountDisplay = discountSimple.getCalAmountDisplay();
            // Inflated anew on every call, ignoring convertView.
            v = inflater.inflate(R.layout.item_discount, null);
            TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
            TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);
            TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
            CheckBox cbSelect = (CheckBox) v.findViewById(R.id.cbSelect);
            // The checkbox only mirrors isChecked; no listener is set here, so this adapter does
            // not write a toggle back to the model.
            cbSelect.setChecked(discountSimple.isChecked());
            tvDescription.setText(discountSimple.getActivityInfo());
            tvDate.setText(discountSimple.getValidityBeginTime() + "至" + discountSimple.getValidityEndTime());
            final String yuanSymbol = "元";
            switch (discountSimple.getCalSymbol()) {
                case 1:
                    //满减
                    NumberFormat mNumberFormat = NumberFormat.getNumberInstance();
                    mNumberFormat.setMinimumFractionDigits(2);
                    // At least two decimals: 12.5 shows "¥12.50元".
                    tvAmount.setText("¥" + mNumberFormat.format(calAmountDisplay) + yuanSymbol);
                    break;
                case 2:
                    //折扣
                    NumberFormat percentFormat = NumberFormat.getNumberInstance();
                    percentFormat.setMinimumFractionDigits(1);
                    percentFormat.setRoundingMode(RoundingMode.FLOOR);
                    // Scaled by ten and floored: 0.75 shows "7.5折".
                    tvAmount.setText(percentFormat.format(BigDecimal.valueOf(calAmountDisplay).multiply(BigDecimal.TEN)) + "折");
                    break;
            }

            // Types 1 and 2 share a background; any type outside 1 to 4 keeps the layout's
            // default.
            switch (discountSimple.getActivityType()) {
                case 1:
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg04);
                    break;
                case 2:
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg04);
                    break;
                case 3:
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg02);
                    break;
                case 4:
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg06);
                    break;
            }
        } else {
            // Placeholder row for an empty or null list.
            v = new TextView(cx);
            TextView tv = (TextView) v;
            tv.setText("近期无记录");
        }
        return v;

    }

    @Override
    public int getCount() {
        // Reports one row for empty data so the placeholder appears.
        return dataList != null && dataList.size() > 0 ? super.getCount() : 1;
    }
}
