/*
 * Pushed notification stored in a per-member database, with lookups for all messages or only the
 * unread ones. Both public lookups share find. find resolves the logged-in member from the
 * passport, opens that member's database and sorts by id, highest first.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;

import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

/**
 * A pushed notification, kept in the logged-in member's own database.
 */
@Table(name = "message")
public class Message implements Serializable {

    /**
     * Generated by the database on insert; larger ids mean later inserts, which the newest-first
     * order relies on.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /** The notification's text. */
    @Column(name = "alert")
    private String alert;

    /** When it arrived, "yyyy-MM-dd HH:mm:ss". */
    @Column(name = "createTime")
    private String createTime;

    /** 0 unread, 1 read. */
    @Column(name = "isRead")
    private int isRead;

    public int getId() {
        return id;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * The logged-in member's messages, newest first; empty when logged out.
     */
    public static List<Message> getMessageList(Context ctx) {
        return find(ctx, false);
    }

    /**
     * The logged-in member's unread messages, newest first; empty when logged out.
     */
    public static List<Message> getUnReadMessageList(Context ctx) {
        return find(ctx, true);
    }

    private static List<Message> find(Context ctx, boolean unreadOnly) {
        List<Message> list = null;
        PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(ctx);
        // With no identity or no user there is no member database to open, so the result is an
        // empty list rather than null.
        if (identity != null && identity.getUser() != null) {
            try {
                org.xutils.db.Selector<Message> selector = x.getDb(UserDaoConfig.getDaoConfig(
                        identity.getUser().getMemberId())).selector(Message.class);
                if (unreadOnly) {
                    // Adds the unread condition to this selector before the query runs.
                    selector.where("isRead", "=", 0);
                }
                list = selector.orderBy("id", true).findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<Message>() : list;
    }
}
