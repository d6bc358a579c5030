/*
 * Maps rows of the local tm_region table through the xUtils ORM and offers static lookups over it.
 * Records can also be passed between components as Parcelables. Regions form a tree through
 * parent_id: provinces have parent 999999, and region_type tells provinces, cities and districts
 * apart with the PRO, CITY and DIST values. Each lookup gets the database from PublicDaoConfig.
 * Most lookups catch DbException, print it and return null, while getAreas and getAreasAndCounty
 * pass the exception to the caller.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

@Table(name = "tm_region")
public class Regions implements Parcelable {
    /**
     * Stored region_type values. The lookups below filter on the same numbers converted to
     * strings.
     */
    public static final int PRO = 10441002;
    public static final int CITY = 10441003;
    public static final int DIST = 10441004;
    /**
     * Values meant for the chooseType argument of getRegionsByParentId. Only 99 is tested there,
     * so any other value takes the RECEIVETYPE branch.
     */
    public static final int RECEIVETYPE = 0; //查询到达的省市区
    public static final int SENDTYPE = 99;    //查询发货的地区

    /**
     * Primary key supplied by the data itself rather than generated by the database, so any insert
     * must set it.
     */
    @Column(name = "region_id", isId = true, autoGen = false)
    private String region_id;
    @Column(name = "region_name")
    private String region_name;
    /**
     * Holds the region_id of the parent row; 999999 marks a top-level province.
     */
    @Column(name = "parent_id")
    private String parent_id;
    @Column(name = "status")
    private int status;
    @Column(name = "region_type")
    private int region_type;
    @Column(name = "pinyin")
    private String pinyin;
    /**
     * quanpin is the sort key for the province list in getProvs.
     */
    @Column(name = "quanpin")
    private String quanpin;
    @Column(name = "memo")
    private String memo;
    @Column(name = "create_user")
    private int create_user;
    @Column(name = "create_time")
    private String create_time;
    @Column(name = "update_user")
    private int update_user;
    @Column(name = "update_time")
    private String update_time;
    /**
     * Rows with region_status 1 are left out when getRegionsByParentId runs with chooseType 99 and
     * isBlacklist true.
     */
    @Column(name = "region_status")
    private int region_status;
    @Column(name = "dest_status")
    private int dest_status;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: three strings, two ints, three strings,
        // int, string, int, string, two ints.
        dest.writeString(this.region_id);
        dest.writeString(this.region_name);
        dest.writeString(this.parent_id);
        dest.writeInt(this.status);
        dest.writeInt(this.region_type);
        dest.writeString(this.pinyin);
        dest.writeString(this.quanpin);
        dest.writeString(this.memo);
        dest.writeInt(this.create_user);
        dest.writeString(this.create_time);
        dest.writeInt(this.update_user);
        dest.writeString(this.update_time);
        dest.writeInt(this.region_status);
        dest.writeInt(this.dest_status);

    }

    public Regions() {

    }

    protected Regions(Parcel in) {
        this.region_id = in.readString();
        this.region_name = in.readString();
        this.parent_id = in.readString();
        this.status = in.readInt();
        this.region_type = in.readInt();
        this.pinyin = in.readString();
        this.quanpin = in.readString();
        this.memo = in.readString();
        this.create_user = in.readInt();
        this.create_time = in.readString();
        this.update_user = in.readInt();
        this.update_time = in.readString();
        this.region_status = in.readInt();
        this.dest_status = in.readInt();
    }

    public static final Parcelable.Creator<Regions> CREATOR = new Parcelable.Creator<Regions>() {
        @Override
        public Regions createFromParcel(Parcel source) {
            return new Regions(source);
        }

        @Override
        public Regions[] newArray(int size) {
            return new Regions[size];
        }
    };

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRegion_type() {
        return region_type;
    }

    public void setRegion_type(int region_type) {
        this.region_type = region_type;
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

    public int getCreate_user() {
        return create_user;
    }

    public void setCreate_user(int create_user) {
        this.create_user = create_user;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_user() {
        return update_user;
    }

    public void setUpdate_user(int update_user) {
        this.update_user = update_user;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getRegion_status() {
        return region_status;
    }

    public void setRegion_status(int region_status) {
        this.region_status = region_status;
    }

    public int getDest_status() {
        return dest_status;
    }

    public void setDest_status(int dest_status) {
        this.dest_status = dest_status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }



    /**
     * 获取所有的省份
     *
     * @param context
     * @return
     */
    public static List<Regions> getProvs(Context context) {
        // Each lookup gets its DbManager anew through x.getDb with the shared config.
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        List<Regions> list = null;
        try {
            // Provinces are the rows whose parent is 999999, sorted by quanpin. On DbException the
            // method returns null, so callers must handle null.
            list = db.selector(Regions.class).where("parent_id", "=", "999999")
                    .orderBy("quanpin").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * getDistrictByName
     *
     * @param context
     * @param cityName
     * @return 返回获取城市区
     */
    public static Regions getDistrictByName(Context context, String cityName) {
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        Regions regions = null;
        try {
            // Matches by name among rows that are not provinces and whose type is DIST, returning
            // the first hit. The compared value is therefore a district name. If two districts
            // share that name, the row returned depends on table order.
            regions = db.selector(Regions.class).where("region_name", "=", cityName).and("parent_id", "<>", "999999").and("region_type", "IN", new String[]{10441004 + ""}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return regions;
    }

    /**
     * getProvinceInfoById
     * @param context
     * @return 返回获取城市省份信息
     */
    public static Regions getProvinceInfoById(Context context, String parent_id) {
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());

        Regions regions = null;

        // The argument is matched against region_id, not parent_id. The row counts only if it is a
        // province, meaning its parent is 999999 and its type is PRO.
        try {
            //省份的上级ID都是999999
            regions = db.selector(Regions.class).where("region_id", "=", parent_id)
                    .and("parent_id", "=", "999999")
                    .and("region_type", "IN", new String[]{10441002 + ""}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return regions;
    }

    /**
     * getCityByParentId
     *
     * @param context
     * @return 返回获取城市地级市
     */
    public static Regions getCityByParentId(Context context, String parent_id) {
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());

        Regions regions = null;
        try {
            // Runs the same query as getCityById. The argument is compared with region_id and must
            // name a CITY row whose parent is not 999999; otherwise the result is null.
            regions = db.selector(Regions.class).where("region_id", "=", parent_id).and("parent_id", "<>", "999999").and("region_type", "IN", new String[]{10441003 + ""}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return regions;
    }


    /**
     * getCityById
     *
     * @param context
     * @return 根据id获取地级市
     */
    public static Regions getCityById(Context context, String region_id) {
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());

        Regions regions = null;
        try {
            regions = db.selector(Regions.class).where("region_id", "=", region_id).and("parent_id", "<>", "999999").and("region_type", "IN", new String[]{10441003 + ""}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return regions;
    }

    /**
     * @param context
     * @param parent_id 父级ID
     * @return 获取该父级ID的所有直接下级
     */
    public static List<Regions> getAreas(Context context, String parent_id) throws DbException {
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        List<Regions> lists = null;
        // Unlike the lookups above, a DbException reaches the caller here. The direct children are
        // sorted by region_id.
        lists = db.selector(Regions.class).where("parent_id", "=", parent_id)
                .orderBy("region_id")
                .findAll();
        return lists;
    }

    /**
     * 获取某地区下所有市及区县
     *
     * @param context
     * @param regionId
     */
    public static List<Regions> getAreasAndCounty(Context context, String regionId) throws DbException {
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());

        List<String> listRegionID = new ArrayList<String>();
        List<Regions> listCity = new ArrayList<Regions>();
        // First pass: only the region_id column of the direct children of regionId is read, as
        // DbModel rows.
        List<DbModel> all = db.selector(Regions.class).select("region_id").where("parent_id", "=", regionId).findAll();
        for (DbModel model : all) {
            //区县的父ID是市的ID
            listRegionID.add(model.getString("region_id"));
        }
        // Second pass: returns the children of those ids together with the direct children of
        // regionId, merged and sorted by region_id. For example, a province with cities A and B
        // yields A, B and every district whose parent is A or B.
        listCity = db.selector(Regions.class).where("parent_id", "IN", listRegionID.toArray()).or("parent_id", "=", regionId).orderBy("region_id").findAll();
        return listCity;
    }

    /**
     * 获取下级区域
     * @param parentId 上级ID
     * @param isBlacklist 是否排除黑名单地区
     * @param chooseType 地区筛选方式，99为发车
     */
    public static List<Regions> getRegionsByParentId(Context context,String parentId,boolean isBlacklist,int chooseType){
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());

        List<Regions> list=null;
        // 99 is the SENDTYPE value. With isBlacklist on, this branch drops children whose
        // region_status is 1, while the other branch drops children whose region_id starts with
        // 54. With isBlacklist off, both branches return every direct child, unsorted.
        if(chooseType==99){
            if(isBlacklist){
                try {
                    list = db.selector(Regions.class).where("parent_id", "=", parentId).and("region_status", "<>", "1").findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    list = db.selector(Regions.class).where("parent_id", "=", parentId).findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }else{
            if(isBlacklist){
                try {
                    list = db.selector(Regions.class).where("parent_id", "=", parentId).and("region_id", "NOT LIKE", "54%").findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    list = db.selector(Regions.class).where("parent_id", "=", parentId).findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when a DbException was caught in any branch.
        return list;
    }
}
