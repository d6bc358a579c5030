package com.ixlelor.anjiilp.models;

/**
 * A home banner: picture, the page it opens and its title.
 */
public class Ad {
    private String pic;
    private String url;
    private String title;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
