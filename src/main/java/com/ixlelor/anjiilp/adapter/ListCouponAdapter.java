/*
 * Renders coupons as rows of amount, description, validity range and a stamp image, reading each
 * element of CommonListAdapter's dataList as a DiscountSimple. The amount text is formatted by
 * calSymbol, while text colors, the amount background and the stamp follow disStatus. With no data
 * it shows a single plain TextView reading 近期无记录 ("no recent records"), which is why getCount
 * reports 1 for an empty or null list.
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

public class ListCouponAdapter extends CommonListAdapter {

    public ListCouponAdapter(Context cx, ArrayList<?> dataList) {
        super(cx, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so nothing from a
        // previous row carries over.
        View v = null;
        if(dataList!=null&&dataList.size()>0){

            DiscountSimple discountSimple = (DiscountSimple) dataList.get(position);
            double calAmountDisplay = discountSimple.getCalAmountDisplay();
            v = inflater.inflate(R.layout.item_coupon, null);
            TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
            TextView tvDescription = (TextView) v.findViewById(R.id.tvDescription);
            TextView tvDate = (TextView) v.findViewById(R.id.tvDate);
            ImageView ivExpire = (ImageView) v.findViewById(R.id.ivExpire);

            tvDescription.setText(discountSimple.getActivityInfo());
            // The range reads "begin至end", 至 meaning "to".
            tvDate.setText(discountSimple.getValidityBeginTime() + "至" + discountSimple.getValidityEndTime());

            switch (discountSimple.getCalSymbol()) {
                case 1:
                    //满减
                    NumberFormat mNumberFormat = NumberFormat.getNumberInstance();
                    // Amount-off values show at least two decimals with the default locale's
                    // grouping; 20.0 shows as "¥20.00元".
                    mNumberFormat.setMinimumFractionDigits(2);
                    tvAmount.setText("¥" + mNumberFormat.format(calAmountDisplay) + "元");
                    break;
                case 2:
                    //折扣
                    NumberFormat percentFormat = NumberFormat.getNumberInstance();
                    percentFormat.setMinimumFractionDigits(1);
                    percentFormat.setRoundingMode(RoundingMode.FLOOR);
                    // The rate is multiplied by ten through BigDecimal and floored; 0.85 becomes
                    // "8.5折", and 0.885 becomes "8.85折" since the default maximum of three
                    // fraction digits still applies.
                    tvAmount.setText(percentFormat.format(BigDecimal.valueOf(calAmountDisplay).multiply(BigDecimal.TEN)) + "折");
                    break;
            }

            switch (discountSimple.getDisStatus()) {
                case 0:
                    //未使用
                    tvDescription.setTextColor(cx.getResources().getColor(R.color.black));
                    tvDate.setTextColor(cx.getResources().getColor(R.color.black));
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg04);
                    // Clears the stamp so an unused coupon shows none.
                    ivExpire.setImageBitmap(null);
                    break;
                case 1:
                    //已使用
                    tvDescription.setTextColor(cx.getResources().getColor(R.color.text_0));
                    tvDate.setTextColor(cx.getResources().getColor(R.color.text_0));
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg03);
                    ivExpire.setImageResource(R.drawable.wallet_used);
                    break;
                case 2:
                    //已过期
                    tvDescription.setTextColor(cx.getResources().getColor(R.color.text_0));
                    tvDate.setTextColor(cx.getResources().getColor(R.color.text_0));
                    tvAmount.setBackgroundResource(R.drawable.wallet_bg03);
                    ivExpire.setImageResource(R.drawable.wallet_data);
                    break;
            }
        }else {
            // Placeholder row for an empty or null list.
            v = new TextView(cx);
            TextView tv = (TextView) v;
            tv.setText("近期无记录");
        }
        return v;
    }

    @Override
    public int getCount() {
        // Returns 1 when there is no data so getView draws the placeholder; otherwise defers to
        // the base count.
        return dataList!=null&&dataList.size()>0?super.getCount():1;
    }
}
