package com.ixlelor.anjiilp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlelor.anjiilp.models.Message;
import com.ixlelor.anjiilp.tools.xutil3tools.UserDaoConfig;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import org.xutils.x;

/**
 * Receives the notifications JPush delivers and keeps each one, unread, as a Message in the
 * logged-in member's database (the message centre lists them). Without a logged-in member there
 * is no database to keep it in, and it is dropped.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            return;
        }
        PassportIdentity identity = PassportClientBase.GetCurrentPassportIdentity(context);
        if (identity == null || identity.getUser() == null) {
            return;
        }
        Message message = new Message();
        message.setAlert(intent.getStringExtra(JPushInterface.EXTRA_ALERT));
        message.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        message.setIsRead(0);
        try {
            x.getDb(UserDaoConfig.getDaoConfig(identity.getUser().getMemberId())).save(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
