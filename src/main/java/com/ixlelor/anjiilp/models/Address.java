/*
 * Describes a region-tagged address that is both persisted as an xUtils row in table "address" and
 * Serializable for passing between components. Province, city and district names drive two
 * helpers. One picks the most specific non-empty area. The other strips those names, "中国" and
 * caller-given fragments out of a free-text address. The Regions constructor turns nullable region
 * objects into names and routes them through the three-String constructor.
 */
package com.ixlelor.anjiilp.models;

import android.text.TextUtils;

import com.ixlelor.anjiilp.util.TextUtil;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//返回的结果实体类
@Table(name = "address")
public class Address implements Serializable {
	/**
	 * Fixed so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "addr_detail")
	private String addrDetail;// 详细地址

	/**
	 * Primary key with autoGen false, so the caller must set addressId before saving; xUtils does
	 * not assign one.
	 */
	@Column(isId = true, autoGen = false, name = "address_id")
	private int addressId;// 地址ID

	@Column(name = "city_code")
	private String cityCode;// 城市编码

	@Column(name = "city_name")
	private String cityName;// 城市名称

	@Column(name = "create_time")
	private String createTime;// 创建时间

	@Column(name = "create_user")
	private int createUser;// 创建人

	/**
	 * Stored as an int flag; this class gives it no meaning beyond the getter and setter.
	 */
	@Column(name = "delete_mark")
	private int deleteMark;// 删除标志

	@Column(name = "dist_code")
	private String distCode;// 区域编码

	@Column(name = "dist_name")
	private String distName;// 区域名称

	@Column(name = "entity_store_id")
	private int entityStoreId;

	@Column(name = "member_id")
	private int memberId;// 会员ID

	@Column(name = "prov_code")
	private String provCode;// 省编码

	@Column(name = "prov_name")
	private String provName;// 省名称

	@Column(name = "update_time")
	private String updateTime;// 更新时间

	@Column(name = "update_user")
	private int updateUser;// 更新人

	@Column(name = "zip_code")
	private String zipCode;// 邮政编码

	public String getAddrDetail() {
		return addrDetail;
	}

	public void setAddrDetail(String addrDetail) {
		this.addrDetail = addrDetail;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCreateUser() {
		return createUser;
	}

	public void setCreateUser(int createUser) {
		this.createUser = createUser;
	}

	public int getDeleteMark() {
		return deleteMark;
	}

	public void setDeleteMark(int deleteMark) {
		this.deleteMark = deleteMark;
	}

	public String getDistCode() {
		return distCode;
	}

	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}

	public String getDistName() {
		return distName;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}

	public int getEntityStoreId() {
		return entityStoreId;
	}

	public void setEntityStoreId(int entityStoreId) {
		this.entityStoreId = entityStoreId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(int updateUser) {
		this.updateUser = updateUser;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	@Override
	public String toString() {
		// Lists every field, including null Strings, which print as "null".
		return "Address [addrDetail=" + addrDetail + ", addressId="
				+ addressId + ", cityCode=" + cityCode + ", cityName="
				+ cityName + ", createTime=" + createTime + ", createUser="
				+ createUser + ", deleteMark=" + deleteMark + ", distCode="
				+ distCode + ", distName=" + distName + ", entityStoreId="
				+ entityStoreId + ", memberId=" + memberId + ", provCode="
				+ provCode + ", provName=" + provName + ", updateTime="
				+ updateTime + ", updateUser=" + updateUser + ", zipCode="
				+ zipCode + "]";
	}

	/**
	 * Argument order is city, province, district, unlike the province-first field layout; swapping
	 * them silently mislabels the levels.
	 */
	public Address(String cityName, String provName, String distName) {
		this.cityName = cityName;
		this.provName = provName;
		this.distName = distName;
	}

	/**
	 * Needed by xUtils and other reflection-based loaders, which build rows without arguments.
	 */
	public Address() {
		super();
	}

	public Address(Regions city, Regions prov, Regions dist) {
		// A null Regions becomes "" rather than null, so getLowestLevelArea skips that level. For
		// example, (null, prov, dist) gives cityName "" and keeps the other two names.
		this((city == null) ? "" : city.getRegion_name(), (prov == null) ? "" : prov.getRegion_name(), ((dist == null) ? "" : dist.getRegion_name()));
	}

	/**
	 * 获取最低级别的行政区域
	 *
	 * @return
	 */
	public String getLowestLevelArea() {
		// Tries district, then city, then province, and falls back to "". For example, distName ""
		// and cityName "B市" yield "B市". A null name is skipped the same as an empty one.
		String result = "";
		if (!TextUtils.isEmpty(distName)) {
			result = distName;
		} else if (!TextUtils.isEmpty(cityName)) {
			result = cityName;
		} else if (!TextUtils.isEmpty(provName)) {
			result = provName;
		}
		return result;
	}

	/**
	 * 过滤地址中的行政区域、“中国”和其他指定字符
	 *
	 * @return
	 */
	public String filterAddress(String adr, String... filterElememts) {
		// If TextUtil.isEmpty reports adr empty, it is returned exactly as given.
		if (!TextUtil.isEmpty(adr)) {
			if (!TextUtils.isEmpty(provName)) {
				// replaceAll treats each name as a regular expression and removes every
				// occurrence, not just a prefix. For example, "中国A省B市C路" with provName "A省" and
				// cityName "B市" ends as "C路" after the "中国" step.
				adr = adr.replaceAll(provName, "");
			}
			if (!TextUtils.isEmpty(cityName)) {
				adr = adr.replaceAll(cityName, "");
			}
			if (!TextUtils.isEmpty(distName)) {
				adr = adr.replaceAll(distName, "");
			}
			adr = adr.replaceAll("中国", "");
			// Extra fragments are removed in argument order after the region names. Null or empty
			// entries are skipped, and a null varargs array is tolerated.
			if (filterElememts != null && filterElememts.length > 0) {
				for (String filterElememt : filterElememts) {
					if (!TextUtils.isEmpty(filterElememt)) {
						adr = adr.replaceAll(filterElememt, "");
					}
				}
			}

		}
		return adr;
	}

}
