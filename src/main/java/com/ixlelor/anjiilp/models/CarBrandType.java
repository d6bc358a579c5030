/*
 * Represents one row of the car_brand_type table, joining brand fields with car type fields, and
 * searches that table by a keyword. The two static searches build a LIKE query with Phrase, run it
 * through the xUtils DbManager from PublicDaoConfig, and copy each DbModel column into a new
 * instance by hand. The two searches differ only in the deleteMark filter. Instances cross Android
 * component boundaries as Parcelables, so the Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.squareup.phrase.Phrase;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 功能描述：品牌车型表
 *
 */
public class CarBrandType implements Parcelable {
    public int carbrandId;
    public String brandCode;
    public String brandName;
    //品牌首字母缩写
    public String apy;
    //品牌全拼
    public String aqp;
    public int cartypeId;
    public String typeCode;
    public String typeName;
    //车型参数扩展
    public int sizeDefine;
    //车型首字母缩写
    public String bpy;
    //车型全拼
    public String bqp;
    //删除标志
    public int deleteMark;

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, four strings, int, two
     * strings, int, two strings, int. Adding or reordering a field on one side only would shift
     * every later value.
     */
    protected CarBrandType(Parcel in) {
        carbrandId = in.readInt();
        brandCode = in.readString();
        brandName = in.readString();
        apy = in.readString();
        aqp = in.readString();
        cartypeId = in.readInt();
        typeCode = in.readString();
        typeName = in.readString();
        sizeDefine = in.readInt();
        bpy = in.readString();
        bqp = in.readString();
        deleteMark = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(carbrandId);
        dest.writeString(brandCode);
        dest.writeString(brandName);
        dest.writeString(apy);
        dest.writeString(aqp);
        dest.writeInt(cartypeId);
        dest.writeString(typeCode);
        dest.writeString(typeName);
        dest.writeInt(sizeDefine);
        dest.writeString(bpy);
        dest.writeString(bqp);
        dest.writeInt(deleteMark);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<CarBrandType> CREATOR = new Creator<CarBrandType>() {
        @Override
        public CarBrandType createFromParcel(Parcel in) {
            return new CarBrandType(in);
        }

        @Override
        public CarBrandType[] newArray(int size) {
            return new CarBrandType[size];
        }
    };

    /**
     * 功能描述：检索车型
     *
     * @param py
     * @return
     */
    public static List<CarBrandType> getCarBrandTypes(Context ctx, String py) {
        // An empty or null keyword returns null, not an empty list, so callers must null-check.
        // Otherwise the result is a list, which is empty when nothing matches or the query throws.
        if (TextUtils.isEmpty(py)) return null;
        // Doubles single quotes and wraps the keyword as a quoted substring pattern, so the one
        // literal can fill all six LIKE slots. For example, O'B becomes '%O''B%'.
        String strTemp = "'%" + py.replace("'", "''") + "%'";
        CharSequence sql = null;
        CarBrandType temp = null;
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        List<CarBrandType> list = new ArrayList<>();
        try {
            //去除自定义类型
                sql = Phrase.from("SELECT * FROM car_brand_type WHERE (apy like {a} or aqp like {b} or bpy like {c} or bqp like {d} or typeName like {e} or brandName like {f}) and deleteMark={g}")
                        .put("a", strTemp)
                        .put("b", strTemp)
                        .put("c", strTemp)
                        .put("d", strTemp)
                        .put("e", strTemp)
                        .put("f", strTemp)
                        .put("g", 0)//不展示自定义类型
                        .format();
            // Raw SQL yields untyped DbModel rows, hence the manual column-by-column copy below;
            // the column names must match car_brand_type exactly.
            List<DbModel> dbList = db.findDbModelAll(new SqlInfo(sql.toString()));
            for (DbModel carBrandType : dbList
                 ) {
                temp = new CarBrandType();
                temp.carbrandId = carBrandType.getInt("carbrandId");
                temp.brandCode = carBrandType.getString("brandCode");
                temp.brandName = carBrandType.getString("brandName");
                temp.apy = carBrandType.getString("apy");
                temp.aqp = carBrandType.getString("aqp");
                temp.cartypeId = carBrandType.getInt("cartypeId");
                temp.typeCode = carBrandType.getString("typeCode");
                temp.typeName = carBrandType.getString("typeName");
                temp.sizeDefine = carBrandType.getInt("sizeDefine");
                temp.bpy = carBrandType.getString("bpy");
                temp.bqp = carBrandType.getString("bqp");
                temp.deleteMark = carBrandType.getInt("deleteMark");
                list.add(temp);
                temp = null;
            }
        } catch (DbException ex) {
            // A failed query is only printed, so the caller gets an empty list rather than an
            // error.
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * 功能描述：检索车型，包含删除标志非空的所有类型
     */
    public static List<CarBrandType> getCarBrandTypesAll(Context ctx, String py) {
        // Records the keyword as Bugly crash report user data before the empty check, so a crash
        // later in this search carries the search text.
        CrashReport.putUserData(ctx,"py",py);
        // Same null-on-empty rule as getCarBrandTypes.
        if (TextUtils.isEmpty(py)) {
            return null;
        } else {
            DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
            List<CarBrandType> list = new ArrayList<>();
            String strTemp = "'%" + py.replace("'", "''") + "%'";
            CharSequence sql = null;
            CarBrandType temp = null;
            try {
                // Unlike getCarBrandTypes, this keeps rows with any non-null deleteMark, including
                // nonzero ones, so rows the other search hides are returned too.
                sql = Phrase.from("SELECT * FROM car_brand_type WHERE (apy like {a} or aqp like {b} or bpy like {c} or bqp like {d} or typeName like {e} or brandName like {f}) AND deleteMark IS NOT NULL")
                        .put("a", strTemp)
                        .put("b", strTemp)
                        .put("c", strTemp)
                        .put("d", strTemp)
                        .put("e", strTemp)
                        .put("f", strTemp)
                        .format();
                List<DbModel> dbList = db.findDbModelAll(new SqlInfo(sql.toString()));
                for (DbModel carBrandType : dbList
                     ) {
                    temp = new CarBrandType();
                    temp.carbrandId = carBrandType.getInt("carbrandId");
                    temp.brandCode = carBrandType.getString("brandCode");
                    temp.brandName = carBrandType.getString("brandName");
                    temp.apy = carBrandType.getString("apy");
                    temp.aqp = carBrandType.getString("aqp");
                    temp.cartypeId = carBrandType.getInt("cartypeId");
                    temp.typeCode = carBrandType.getString("typeCode");
                    temp.typeName = carBrandType.getString("typeName");
                    temp.sizeDefine = carBrandType.getInt("sizeDefine");
                    temp.bpy = carBrandType.getString("bpy");
                    temp.bqp = carBrandType.getString("bqp");
                    temp.deleteMark = carBrandType.getInt("deleteMark");
                    list.add(temp);
                    temp = null;
                }
            } catch (DbException ex) {
                ex.printStackTrace();
            }
            return list;
        }
    }

    /**
     * No-arg constructor used by the search methods, which fill the public fields directly.
     */
    public CarBrandType() {}
}
