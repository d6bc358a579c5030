/*
 * Holds a message fixed at construction and a photo index set later through its setter, which
 * defaults to zero.
 */
package com.ixlelor.anjiilp.event;

public class ImageEvent {

    private int photoIndex;
    private String mMsg;

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public ImageEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
