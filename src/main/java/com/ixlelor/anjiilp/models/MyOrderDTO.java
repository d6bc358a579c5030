/*
 * Holds one order as the user sees it, with its waybills, sender, receiver, prices, times and
 * status flags, and carries it between screens as a Parcelable. dealWithClick maps an action code
 * to a screen launch and passes the order, or only its waybills, as intent extras. The waybill
 * helpers share each waybill's cancel check state: chooseAll sets it on the refundable waybills,
 * and the query methods read it back to list the waybills chosen for cancelling transport and to
 * tell whether every refundable one is chosen. Each helper loops over wayBillDTOList, so that list
 * must be set before any of them is called.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlelor.anjiilp.activity.CancelTransporationActivity;
import com.ixlelor.anjiilp.activity.CancelTransportOffLineActivity;
import com.ixlelor.anjiilp.activity.PayCenterActivity;
import com.ixlelor.anjiilp.activity.TransportDetailActivity;
import com.ixlelor.anjiilp.util.CollectionUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDTO extends BaseObject implements Parcelable {
    public static final int CANCANCEL = 1;
    public static final int ORDERPAYTYPEONLINE = 1;
    int orderId;
    String orderSeq;
    String orderCreateTime;

    private String orderStatus;
    int carNum;
    List<WayBill> wayBillDTOList;
    Sender senderDTO;
    Receiver receiverDTO;
    String fromCityAddress;
    String toCityAddress;
    String finialPrice;
    String payTime;
    String getTime;
    private int payStatus;
    private int priceDifference;
    private String discountMinusPrice;
    private int pointsDiscountMinusPrice;
    private int orderCancelFlag;
    private int orderPayType;
    /**
     * Log tag for the KLog calls in dealWithClick.
     */
    private static final String TAG=MyOrderDTO.class.getSimpleName();

    public interface OnResultListener {
        void onResultListener(MyOrderDTO order);
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public MyOrderDTO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with discountMinusPrice
     * before priceDifference on both sides; changing one side without the other shifts every later
     * value into the wrong field.
     */
    protected MyOrderDTO(Parcel in) {
        orderId = in.readInt();
        orderSeq = in.readString();
        orderCreateTime = in.readString();
        carNum = in.readInt();
        // Rebuilds the waybills with WayBill.CREATOR; a list written as null is read back as null.
        wayBillDTOList = in.createTypedArrayList(WayBill.CREATOR);
        senderDTO = in.readParcelable(Sender.class.getClassLoader());
        receiverDTO = in.readParcelable(Receiver.class.getClassLoader());
        fromCityAddress = in.readString();
        toCityAddress = in.readString();
        finialPrice = in.readString();
        payTime = in.readString();
        getTime = in.readString();
        orderStatus = in.readString();
        payStatus = in.readInt();
        discountMinusPrice = in.readString();
        priceDifference = in.readInt();
        pointsDiscountMinusPrice = in.readInt();
        orderCancelFlag = in.readInt();
        orderPayType = in.readInt();
    }

    /**
     * Writes the same sequence the Parcel constructor reads, so orderStatus goes after getTime
     * even though it is declared near the top.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeString(orderSeq);
        dest.writeString(orderCreateTime);
        dest.writeInt(carNum);
        dest.writeTypedList(wayBillDTOList);
        dest.writeParcelable(senderDTO, flags);
        dest.writeParcelable(receiverDTO, flags);
        dest.writeString(fromCityAddress);
        dest.writeString(toCityAddress);
        dest.writeString(finialPrice);
        dest.writeString(payTime);
        dest.writeString(getTime);
        dest.writeString(orderStatus);
        dest.writeInt(payStatus);
        dest.writeString(discountMinusPrice);
        dest.writeInt(priceDifference);
        dest.writeInt(pointsDiscountMinusPrice);
        dest.writeInt(orderCancelFlag);
        dest.writeInt(orderPayType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild an order from a Parcel, which is how an instance put into an intent
     * extra, as cases 24 and 25 of dealWithClick do, is read back out.
     */
    public static final Creator<MyOrderDTO> CREATOR = new Creator<MyOrderDTO>() {
        @Override
        public MyOrderDTO createFromParcel(Parcel in) {
            return new MyOrderDTO(in);
        }

        @Override
        public MyOrderDTO[] newArray(int size) {
            return new MyOrderDTO[size];
        }
    };

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public List<WayBill> getWayBillDTOList() {
        return wayBillDTOList;
    }

    public void setWayBillDTOList(List<WayBill> wayBillDTOList) {
        this.wayBillDTOList = wayBillDTOList;
    }

    public Sender getSenderDTO() {
        return senderDTO;
    }

    public void setSenderDTO(Sender senderDTO) {
        this.senderDTO = senderDTO;
    }

    public Receiver getReceiverDTO() {
        return receiverDTO;
    }

    public void setReceiverDTO(Receiver receiverDTO) {
        this.receiverDTO = receiverDTO;
    }

    @Override
    public void dealWithClick(Context context, int type, Bundle b) {
        // A null bundle becomes an empty one, so the containsKey and putParcelable calls below
        // never run on null; codes with no case reach default and do nothing.
        if (b == null) {
            b = new Bundle();
        }
        switch (type) {
            case 1:
                // Opens the pay center with the order sequence under "OrderSeq", and forwards the
                // caller's "orderobject" parcelable only when the bundle holds one.
                Intent i = new Intent(context, PayCenterActivity.class);
                i.putExtra("OrderSeq", orderSeq);
                if(b.containsKey("orderobject"))
                {
                    i.putExtra("orderobject",(Parcelable)b.getParcelable("orderobject"));
                }
                context.startActivity(i);
                break;
            case 3:
                // This code only logs and starts no screen.
                KLog.i(TAG, "取消订单");
                break;
            case 4:
                KLog.i(TAG, "运输详情");
                // Only the waybill list goes into the new MyOrder, so no other field of this order
                // reaches the detail screen.
                Intent iTrans = new Intent(context, TransportDetailActivity.class);
                // The detail screen reads "orderobject" (a MyOrder) for its waybills.
                MyOrder order = new MyOrder();
                order.setWayBillDTOList(wayBillDTOList);
                iTrans.putExtra("orderobject", order);
                context.startActivity(iTrans);


                break;
            case 24: {
                Intent intent = new Intent(context, CancelTransporationActivity.class);
                // Puts this order straight onto the intent under "object"; unlike case 25, the
                // caller's bundle is not used.
                intent.putExtra("object", this);
                context.startActivity(intent);
            }
            break;

            case 25: {
                Intent intentOff = new Intent(context, CancelTransportOffLineActivity.class);
                // Adds this order to the caller's bundle, so a bundle passed in now holds the
                // "object" key, and then copies every entry of that bundle onto the intent.
                b.putParcelable("object", this);
                intentOff.putExtras(b);
                context.startActivity(intentOff);

            }
            break;
            default:
                break;
        }


    }

    public void setFromCityAddress(String fromCityAddress) {

        this.fromCityAddress = fromCityAddress;
    }

    public void setToCityAddress(String toCityAddress) {
        this.toCityAddress = toCityAddress;
    }

    public void setFinialPrice(String finialPrice) {
        this.finialPrice = finialPrice;
    }


    public String getFromCityAddress() {
        // Null and empty both become an empty string, so callers can show the value without a null
        // check; the city, price and time getters below follow the same rule.
        return TextUtils.isEmpty(fromCityAddress) ? "" : fromCityAddress;
    }

    public String getToCityAddress() {
        return TextUtils.isEmpty(toCityAddress) ? "" : toCityAddress;
    }

    public String getFinialPrice() {
        return TextUtils.isEmpty(finialPrice) ? "" : finialPrice;
    }

    public String getPayTime() {
        return TextUtils.isEmpty(payTime) ? "" : payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getGetTime() {
        return TextUtils.isEmpty(getTime) ? "" : getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPriceDifference() {
        return priceDifference;
    }

    public void setPriceDifference(int priceDifference) {
        this.priceDifference = priceDifference;
    }

    public String getDiscountMinusPrice() {
        // Unlike the other string getters, a null or empty discount reads as "0", so an unset
        // discount shows as 0 rather than blank.
        return TextUtils.isEmpty(discountMinusPrice) ? "0" : discountMinusPrice;
    }

    public void setDiscountMinusPrice(String discountMinusPrice) {
        this.discountMinusPrice = discountMinusPrice;
    }

    public int getPointsDiscountMinusPrice() {
        return pointsDiscountMinusPrice;
    }

    public void setPointsDiscountMinusPrice(int pointsDiscountMinusPrice) {
        this.pointsDiscountMinusPrice = pointsDiscountMinusPrice;
    }

    public int getOrderCancelFlag() {
        return orderCancelFlag;
    }

    public void setOrderCancelFlag(int orderCancelFlag) {
        this.orderCancelFlag = orderCancelFlag;
    }

    public int getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(int orderPayType) {
        this.orderPayType = orderPayType;
    }

    /**
     * Does nothing; all click handling for this order goes through the overload that takes a type
     * code.
     */
    @Override
    public void dealWithClick(Context context, Bundle object) {

    }


    public List<String> getCancelTransportWaybillIds()
    {
        // Collects, in list order, the ids as strings of waybills whose cancel check is set; for
        // example, checked waybills with ids 7 and 9 give ["7", "9"]. The result is empty when
        // none are checked.
        List<String> willbillIds=new ArrayList<>();
        for(WayBill w:wayBillDTOList)
        {
            if(w.isCheckCancelTransport())
            {
                willbillIds.add(String.valueOf(w.getWayBillId()));
            }
        }
        return willbillIds;
    }

    public List<WayBill> getCancelTransportWaybills()
    {
        // Uses the same filter as getCancelTransportWaybillIds but returns the WayBill objects
        // themselves, so changing them changes the entries in this order's list.
        List<WayBill> willbills=new ArrayList<>();
        for(WayBill w:wayBillDTOList)
        {
            if(w.isCheckCancelTransport())
            {
                willbills.add(w);
            }
        }
        return willbills;
    }

    // Waybills whose refund flag allows cancelling the transport
    public List<WayBill> getCanCancelTransportWaybills() {

        // Keeps only waybills with refund flag 1 and ignores the cancel check, which makes this
        // the same set that chooseAll acts on.
        List<WayBill> willbills = new ArrayList<>();
        for (WayBill w : wayBillDTOList) {
            if (w.getRefundFlag() == 1) {
                willbills.add(w);
            }
        }
        return willbills;

    }
    public boolean checkHasCheckWaybill()
    {
        // Stops at the first checked waybill, so true means at least one waybill is chosen for
        // cancelling.
        for(WayBill w:wayBillDTOList) {
            if (w.isCheckCancelTransport()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCanCancelTransferation()

    {
        // Returns true as soon as one waybill has refund flag 1, the same test
        // getCanCancelTransportWaybills uses.
        for (WayBill w : wayBillDTOList) {
            if (w.getRefundFlag() == 1) {
                return true;
            }
        }
        return false;
    }

    public void chooseAll(boolean check)
    {
        // Sets or clears the cancel check only on waybills with refund flag 1; the check on every
        // other waybill keeps its value.
        for(WayBill w:wayBillDTOList)
        {if(w.getRefundFlag()==1) {
            w.setCheckCancelTransport(check);
        }
        }
    }


    public boolean hasChooseAllCanChoose()
    {

        // True only when at least one waybill is checked and the checked count equals the
        // refundable count; for example, refund flags 1, 1, 0 with both refundable waybills
        // checked give 2 == 2, so true, while only one checked gives 1 != 2, so false.
        return !CollectionUtil.isEmpty(getCancelTransportWaybills())&&getCancelTransportWaybills().size()==getCanCancelTransportWaybills().size();
    }





}
