/*
 * Maps the tm_cartype table through xUtils annotations, holding one car type with its brand id,
 * names, price, dimensions and status columns. It also exposes typeName as the display name
 * required by UIShowElemnet. The static getCarTypeBeanS query returns the types of one brand whose
 * deleteMark is 0; every other member is a plain getter or setter over a mapped column.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;

import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 车型
 *
 */
@Table(name = "tm_cartype")
public class CarTypeBean extends UIShowElemnet implements Serializable {
  /**
   * Foreign key to the brand; getCarTypeBeanS filters on this column.
   */
  @Column(name ="carbrandId" )
  private  int carbrandId ;           //品牌id  ，默认值 0;

  /**
   * Primary key with autoGen false, so the database assigns nothing. Each saved row needs its
   * cartypeId set by the caller, and two beans with the same id map to the same row.
   */
  @Column(name = "cartypeId",isId = true,autoGen = false)
  private  int cartypeId;           //车型id  ，默认值 0;

  @Column(name ="typeCode" )
  private  String typeCode ;           //车型代码  ，默认值 空字符串;

  @Column(name ="typeName" )
  private  String typeName ;           //车型名称  ，默认值 空字符串;

  @Column(name ="pinyin" )
  private  String pinyin ;           //拼音缩写 默认值 空字符串;

  @Column(name ="quanpin" )
  private  String quanpin ;           //全拼

  @Column(name ="carPrice" )
  private  double carPrice ;           //车辆全价 默认值 0.00;

  @Column(name ="carLength" )
  private  int carLength ;           //车辆长度,单位:毫米 默认值 0;

  @Column(name ="carHeight" )
  private  int carHeight ;           //车辆高度,单位:毫米 默认值 0;

  @Column(name ="carWidth" )
  private  int carWidth ;           //车辆宽度,单位:毫米 默认值 0;

  @Column(name ="sizeDefine" )
  private  int sizeDefine ;           //车型尺寸定义扩展

  @Column(name ="transportStatus" )
  private  int transportStatus ;           //运输状态,1 已上架 2 已下架 默认值 0;

  @Column(name ="transportMode" )
  private  int transportMode ;           //运输方式 默认值 0;

  @Column(name ="createTime" )
  private  String createTime ;           //创建时间 默认值 空字符串;

  @Column(name ="createUser" )
  private  int createUser ;           //创建人 默认值 0;

  @Column(name ="updateTime" )
  private  String updateTime ;           //更新时间 默认值 空字符串;

  @Column(name ="updateUser" )
  private  int updateUser ;           //更新人 默认值 0;

  /**
   * Only rows with value 0 are returned by getCarTypeBeanS.
   */
  @Column(name ="deleteMark" )
  private  int deleteMark ;           //删除标识 默认值 0;

  @Column(name ="pidMark" )
  private  int pidMark ;           //父级标识 默认值 0;

  public int getCarHeight() {
    return carHeight;
  }

  public void setCarHeight(int carHeight) {
    this.carHeight = carHeight;
  }

  public int getCarLength() {
    return carLength;
  }

  public void setCarLength(int carLength) {
    this.carLength = carLength;
  }

  public double getCarPrice() {
    return carPrice;
  }

  public void setCarPrice(double carPrice) {
    this.carPrice = carPrice;
  }

  public int getCarWidth() {
    return carWidth;
  }

  public void setCarWidth(int carWidth) {
    this.carWidth = carWidth;
  }

  public int getCarbrandId() {
    return carbrandId;
  }

  public void setCarbrandId(int carbrandId) {
    this.carbrandId = carbrandId;
  }

  public int getCartypeId() {
    return cartypeId;
  }

  public void setCartypeId(int cartypeId) {
    this.cartypeId = cartypeId;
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

  public int getPidMark() {
    return pidMark;
  }

  public void setPidMark(int pidMark) {
    this.pidMark = pidMark;
  }

  public String getPinyin() {
    return pinyin;
  }

  public void setPinyin(String pinyin) {
    this.pinyin = pinyin;
  }

  public String getQuanpin() {
    return quanpin;
  }

  public void setQuanpin(String quanpin) {
    this.quanpin = quanpin;
  }

  public int getSizeDefine() {
    return sizeDefine;
  }

  public void setSizeDefine(int sizeDefine) {
    this.sizeDefine = sizeDefine;
  }

  public int getTransportMode() {
    return transportMode;
  }

  public void setTransportMode(int transportMode) {
    this.transportMode = transportMode;
  }

  public int getTransportStatus() {
    return transportStatus;
  }

  public void setTransportStatus(int transportStatus) {
    this.transportStatus = transportStatus;
  }

  public String getTypeCode() {
    return typeCode;
  }

  public void setTypeCode(String typeCode) {
    this.typeCode = typeCode;
  }

  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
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

  /**
   * Returns typeName to satisfy UIShowElemnet's getName, so the type name is what that contract
   * reads for this bean.
   */
  @Override
  public String getName() {
    return typeName;
  }

  /**
   * Selects beans whose carbrandId equals carbrand_id and whose deleteMark is 0. For example,
   * carbrand_id 5 matches the types of brand 5 but skips those with a nonzero deleteMark.
   */
  public static List<CarTypeBean> getCarTypeBeanS(Context ctx,int carbrand_id){
    // Opens the database described by PublicDaoConfig; the same config backs the CarBrandType
    // searches, so both read one database.
    DbManager db= x.getDb(PublicDaoConfig.getDaoConfig());
    List<CarTypeBean> list=new ArrayList<>();
    try {
      // list is replaced by the selector result only if findAll completes without an exception.
      list= db.selector(CarTypeBean.class)
              .where("carbrandId","=",carbrand_id)
              .and("deleteMark","=",0)
              .findAll();
    } catch (DbException ex) {
      // On a DbException the stack trace is printed and the empty list created above is returned.
      ex.printStackTrace();
    }
    return list;
  }
}
