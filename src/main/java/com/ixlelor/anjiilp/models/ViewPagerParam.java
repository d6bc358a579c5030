package com.ixlelor.anjiilp.models;

import java.io.Serializable;

/**
 * One page of a tabbed pager: its title and the kind of page (ViewPagerFragmentAdapter's type).
 */
public class ViewPagerParam implements Serializable {
    private String key;
    private String title;
    private int type;

    public ViewPagerParam(String key, String title, int type) {
        this.key = key;
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
