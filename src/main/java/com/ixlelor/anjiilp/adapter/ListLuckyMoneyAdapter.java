/*
 * Renders entries from CommonListAdapter's dataList, each read as a DiscountSimple, with the same
 * amount formatting and placeholder row as the coupon list. Text colors and the stamp image come
 * from disStatus, and within each status the amount background is chosen by activityType, giving a
 * two-level lookup. A fresh view is inflated on every call, so no state leaks between rows. An
 * empty or null list shows one TextView reading 近期无记录, and getCount reports 1 to make room for it.
 */
package com.ixlelor.anjiilp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.common.CommonListAdapter;
import com.ixlelor.anjiilp.models.DiscountSimple;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ListLuckyMoneyAdapter extends CommonListAdapter {

    public ListLuckyMoneyAdapter(Context cx, ArrayList<?> dataList) {
        super(cx, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        if (dataList != null && dataList.size() > 0) {
            // The local variable is named like its class; inside this block DiscountSimple refers
            // to this row's item, so the calls below are instance calls.
            DiscountSimple DiscountSimple = (DiscountSimple) dataList.get(position);
            double calAmountDisplay = DiscountSimple.getCalAmountDisplay();
            // Reuses the coupon row layout; convertView is ignored.
            v = inflater.inflate(R.layout.item_coupon, null);
            TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
            TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);
            TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
            ImageView ivExpire = (ImageView) v.findViewById(R.id.ivExpire);

            tvDescription.setText(DiscountSimple.getActivityInfo());
            tvDate.setText(DiscountSimple.getValidityBeginTime() + "至" + DiscountSimple.getValidityEndTime());

            switch (DiscountSimple.getCalSymbol()) {
                case 1:
                    //满减
                    NumberFormat mNumberFormat = NumberFormat.getNumberInstance();
                    mNumberFormat.setMinimumFractionDigits(2);
                    // At least two decimals: 5 shows "¥5.00元".
                    tvAmount.setText("¥" + mNumberFormat.format(calAmountDisplay) + "元");
                    break;
                case 2:
                    //折扣
                    NumberFormat percentFormat = NumberFormat.getNumberInstance();
                    percentFormat.setMinimumFractionDigits(1);
                    percentFormat.setRoundingMode(RoundingMode.FLOOR);
                    // Same scaling and flooring as elsewhere: 0.9 gives "9.0折", because at least
                    // one decimal is always kept.
                    tvAmount.setText(percentFormat.format(BigDecimal.valueOf(calAmountDisplay).multiply(BigDecimal.TEN)) + "折");
                    break;
            }

            // Status 0 uses black text and the bright backgrounds, while 1 and 2 use text_0 and
            // the muted ones.
            switch (DiscountSimple.getDisStatus()) {
                case 0:
                    //未使用
                    tvDescription.setTextColor(cx.getResources().getColor(R.color.black));
                    tvDate.setTextColor(cx.getResources().getColor(R.color.black));
                    // For status 0, types 1 and 2 use bg04, 3 uses bg02 and 4 uses bg06; a type
                    // outside 1 to 4 keeps the layout's default background.
                    switch (DiscountSimple.getActivityType()) {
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
                    // Removes any stamp image for status 0.
                    ivExpire.setImageBitmap(null);
                    break;
                case 1:
                    //已使用
                    tvDescription.setTextColor(cx.getResources().getColor(R.color.text_0));
                    tvDate.setTextColor(cx.getResources().getColor(R.color.text_0));
                    // Used entries switch to the muted set: types 1 to 3 share bg01 and type 4
                    // uses bg05.
                    switch (DiscountSimple.getActivityType()) {
                        case 1:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg01);
                            break;
                        case 2:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg01);
                            break;
                        case 3:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg01);
                            break;
                        case 4:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg05);
                            break;
                    }
                    ivExpire.setImageResource(R.drawable.wallet_used);
                    break;
                case 2:
                    //已过期
                    tvDescription.setTextColor(cx.getResources().getColor(R.color.text_0));
                    tvDate.setTextColor(cx.getResources().getColor(R.color.text_0));
                    // Expired entries use the same muted backgrounds as used ones; only the stamp
                    // image below differs.
                    switch (DiscountSimple.getActivityType()) {
                        case 1:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg01);
                            break;
                        case 2:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg01);
                            break;
                        case 3:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg01);
                            break;
                        case 4:
                            tvAmount.setBackgroundResource(R.drawable.wallet_bg05);
                            break;
                    }
                    ivExpire.setImageResource(R.drawable.wallet_data);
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
        // One row is reported when empty so the 近期无记录 placeholder shows.
        return dataList != null && dataList.size() > 0 ? super.getCount() : 1;
    }
}
