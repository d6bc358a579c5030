/*
 * Holds a featured-route page's settings: top and bottom picture URLs, three colour strings and
 * the list of routes. The fields have getters only, so they are filled from outside the class. The
 * Javadoc sample shows colours as six hex digits without a leading '#'. Only specialLineEntityList
 * has a default, an empty list, so it is non-null unless replaced. The two private picture methods
 * always return "".
 */
package com.ixlelor.anjiilp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品路线图片和样式信息、背景色
 */

public class BoutiqueLineParams implements Serializable {
    /**
     * topPicUrl : http://ip:port/topPic
     * specialLineEntityList : [{"cityCode":"010","cityName":"北京市","imageUrl":"http://ip:port/pic/010.png",
     * "provCode":"110000","provName":"北京市","specialPrice":100,"toCityCode":"021","toCityName":"上海市",
     * "toProvCode":"310000","toProvName":"上海市","transportPrice":99}]
     * bottomPicUrl : http://ip:port/bottomPic
     * topBackgroundColor : FFFFFF
     * topForeColor : FF0000
     * listBackgroundColor : CCCCCC
     */
    private String topPicUrl;
    private String bottomPicUrl;
    private String listBackgroundColor;
    private String topForeColor;
    private String topBackgroundColor;
    /**
     * Defaults to an empty ArrayList, so iterating it needs no null check unless a loader stores
     * null.
     */
    private List<BoutiqueLineBean> specialLineEntityList = new ArrayList<>();

    public String getTopForeColor() {
        return topForeColor;
    }


    public String getTopBackgroundColor() {
        return topBackgroundColor;
    }

    public String getListBackgroundColor() {
        return listBackgroundColor;
    }

    public String getTopPicUrl() {
        return topPicUrl;
    }

    public String getBottomPicUrl() {
        return bottomPicUrl;
    }

    public List<BoutiqueLineBean> getSpecialLineEntityList() {
        return specialLineEntityList;
    }

    /**
     * Private and fixed to ""; the URL getters above return the actual picture values.
     */
    private String getTitlePicture() {
        return "";
    }

    private String getBottomPicture() {
        return "";
    }
}
