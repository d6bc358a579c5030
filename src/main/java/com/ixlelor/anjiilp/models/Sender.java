/*
 * Holds the person sending a car: store id, name, mobile, ID type and number, province, city and
 * district codes and names, and a detailed address. It is Parcelable so it can be passed between
 * Android components. verification checks the required fields and, on the first empty one, shows a
 * short Toast through the context from AppGlobleParam and returns false. Several getters turn null
 * or empty values into "" so callers can concatenate or compare without null checks.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlelor.anjiilp.constant.AppGlobleParam;

public class Sender implements Parcelable {
    private int entityStoreId;// 发车门店
    private String senderName;// 发车人姓名
    private String senderMobile;// 发车人手机号
    private int idType;// 发车人证件类型
    private String idNum;// 发车人证件号码
    private String provCode;// 发车人所在省份代码
    private String provName;// 发车人所在省份名称
    private String cityCode;// 发车人所在城市代码
    private String cityName;// 发车人所在城市名称
    /**
     * These two start as "" rather than null, so getDistCode returns "" on a new instance even
     * though it has no empty check; a null set later or read from a parcel comes back as null.
     */
    private String distCode = "";// 发车人所在区县代码
    private String distName = "";// 发车人所在区县名称
    private String addrDetail;// 发车人详细地址

    public int getEntityStoreId() {
        return entityStoreId;
    }

    public void setEntityStoreId(int entityStoreId) {
        this.entityStoreId = entityStoreId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this returns "" in either case and the
     * stored value otherwise; getSenderName, getCityCode and getDistCode have no such check and
     * can return null.
     */
    public String getSenderMobile() {
        return TextUtils.isEmpty(senderMobile) ? "" : senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdNum() {
        return TextUtils.isEmpty(idNum) ? "" : idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getProvCode() {
        return TextUtils.isEmpty(provCode) ? "" : provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getProvName() {
        return TextUtils.isEmpty(provName) ? "" : provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return TextUtils.isEmpty(cityName) ? "" : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }

    public String getDistName() {
        return TextUtils.isEmpty(distName) ? "" : distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getAddrDetail() {
        return TextUtils.isEmpty(addrDetail) ? "" : addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public Sender() {

    }

    /**
     * Reads in the same int, string, string, int order that writeToParcel writes. Parcel values
     * are untagged, so a read that shifts by one would put the mobile number into senderName.
     */
    protected Sender(Parcel in) {
        entityStoreId = in.readInt();
        senderName = in.readString();
        senderMobile = in.readString();
        idType = in.readInt();
        idNum = in.readString();
        provCode = in.readString();
        provName = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        distCode = in.readString();
        distName = in.readString();
        addrDetail = in.readString();
    }

    public static final Creator<Sender> CREATOR = new Creator<Sender>() {
        @Override
        public Sender createFromParcel(Parcel in) {
            return new Sender(in);
        }

        @Override
        public Sender[] newArray(int size) {
            return new Sender[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entityStoreId);
        dest.writeString(senderName);
        dest.writeString(senderMobile);
        dest.writeInt(idType);
        dest.writeString(idNum);
        dest.writeString(provCode);
        dest.writeString(provName);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(distCode);
        dest.writeString(distName);
        dest.writeString(addrDetail);
    }

    /**
     * The checks run in a fixed order (address, name, mobile, ID number) and stop at the first
     * empty field, so one call shows one message; a sender with neither address nor name gets only
     * the address message. Province, city, district, ID type and store id are not checked.
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public boolean verification() {
        if (TextUtils.isEmpty(getAddrDetail())) {
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "发车人详细地址不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(senderName)) {
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "发车人姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(senderMobile)) {
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "发车人联系方式不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(idNum)) {
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "发车人证件号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
