/*
 * Holds a receiver's name, mobile, identity document and province/city/district address. It can
 * check itself before submission and travels between Android components as a Parcelable.
 * verification checks four fields in a fixed order and toasts only the first one that is missing.
 * The name-style getters turn null into "" for display, while the code getters return the stored
 * value unchanged. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order and types. Adding a field means changing both, or every field read after it is
 * misread.
 */
package com.ixlelor.anjiilp.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlelor.anjiilp.constant.AppGlobleParam;

public class Receiver implements Parcelable {

    private int entityStoreId;
    private String receiverName;
    private String receiverMobile;
    private int idType;
    private String idNum;
    private String provCode;
    private String provName;
    private String cityCode;
    private String cityName;
    /**
     * Unlike the other strings, the district code and name start as "" instead of null. A receiver
     * read from a Parcel takes whatever values were written instead.
     */
    private String distCode="";
    private String distName="";
    private String addrDetail;

    //检验收车人信息
    public boolean verification(){
        // The checks run in this order: detailed address, name, mobile, ID number. The first empty
        // one (null or length 0, per TextUtils.isEmpty) shows its toast and returns false. For
        // example, with name and mobile both empty, only the name message appears. A value of only
        // spaces passes, and idType and the province, city and district fields are not checked.
        if(TextUtils.isEmpty(addrDetail)) {
            // Toasts use the application-wide base context held by AppGlobleParam, so no Context
            // argument is needed. The call must still come from a thread that can show toasts,
            // such as the main thread.
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "收车人详细地址不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(receiverName)){
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "收车人姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(receiverMobile)){
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "收车人联系方式不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(idNum)){
            Toast.makeText(AppGlobleParam.getInstance().getBaseContext(), "收车人证件号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public int getEntityStoreId() {
        return entityStoreId;
    }

    public void setEntityStoreId(int entityStoreId) {
        this.entityStoreId = entityStoreId;
    }

    public String getReceiverName() {
        // A null or empty name comes back as "", so callers get a non-null string.
        return TextUtils.isEmpty(receiverName) ? "" : receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return TextUtils.isEmpty(receiverMobile) ? "" : receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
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
        // Unlike the name getters, the code getters may return null when nothing was set.
        return provCode;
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

    public Receiver(){

    };

    protected Receiver(Parcel in) {
		// Reads must mirror writeToParcel exactly: an int, two strings, an int, then eight
		// strings.
		entityStoreId = in.readInt();
		receiverName = in.readString();
		receiverMobile = in.readString();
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(entityStoreId);
		dest.writeString(receiverName);
		dest.writeString(receiverMobile);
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
	 * Required by Parcelable; the framework uses it to rebuild Receiver objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Receiver> CREATOR = new Creator<Receiver>() {
		@Override
		public Receiver createFromParcel(Parcel in) {
		return new Receiver(in);
	}

		@Override
			public Receiver[] newArray(int size) {
			return new Receiver[size];
		}
	};
}
