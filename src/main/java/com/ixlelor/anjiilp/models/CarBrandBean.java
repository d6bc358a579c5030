/*
 * Car brand row stored in the tm_carbrand table of the public database and read back sorted by
 * pinyin for brand lists. getName supplies the brand name as the shown text.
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
 * 品牌 (from commonData, kept in the public DB).
 */
@Table(name = "tm_carbrand")
public class CarBrandBean extends UIShowElemnet implements Serializable {

    /**
     * The database does not generate this key: the id carried in the object is the row key.
     */
    @Column(name = "carbrandId", isId = true, autoGen = false)
    private int carbrandId;

    @Column(name = "brandCode")
    private String brandCode;

    @Column(name = "brandName")
    private String brandName;

    @Column(name = "pinyin")
    private String pinyin;

    @Column(name = "quanpin")
    private String quanpin;

    @Column(name = "updateTime")
    private String updateTime;

    public int getCarbrandId() {
        return carbrandId;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Makes brandName the display name.
     */
    @Override
    public String getName() {
        return brandName;
    }

    /**
     * All brands, by pinyin; empty when the table cannot be read.
     */
    public static List<CarBrandBean> getCarBrandBeanS(Context ctx) {
        // Opens the shared public database, not a per-member one.
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        List<CarBrandBean> list = null;
        try {
            // orderBy without a direction sorts ascending, so brands run in pinyin order; a read
            // error is printed and the result stays null, which then becomes an empty list.
            list = db.selector(CarBrandBean.class).orderBy("pinyin").findAll();
        } catch (DbException ex) {
            ex.printStackTrace();
        }
        return list == null ? new ArrayList<CarBrandBean>() : list;
    }
}
