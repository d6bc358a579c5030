/*
 * Downloads an APK from a URL supplied by a subclass and saves it on external storage under a
 * folder named after the app. Progress and outcome are reported through notifications. The first
 * intent pulls its settings from the abstract set* methods, posts a start message, then runs
 * getUpdate, which builds the target path and calls downloadApk. downloadApk streams the response
 * to disk on the IntentService worker thread and refreshes a progress notification at most once a
 * second. NotificationHandler receives the success or failure message and replaces the progress
 * notification under the shared NOTIFICATION_ID; on success it also opens the package installer on
 * the saved file.
 */
package com.ixlelor.anjiilp.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ServiceUpdate extends IntentService {
    public ServiceUpdate() {
        super("ServiceUpdate");
        // A Handler built here binds to the Looper of the thread constructing the service, so
        // handleMessage runs there and not on the onHandleIntent worker thread.
        handler = new NotificationHandler(this);
    }

    /**
     * Set by getUpdate before the download and read by the handler on success to build the install
     * Uri.
     */
    protected File apkFile;
    protected String appName;
    protected String downloadUrl;
    protected int notificationViewResId;
    protected int textViewContentResId;
    protected int progressBarResId;
    protected int textViewProgressResId;
    protected int iconResId;
    protected Class<?> targetActivityClass;

    /**
     * Per service instance, so only the first intent handled by this instance starts a download;
     * later queued intents fall through and only set the flag again.
     */
    private boolean isStarted;

    /**
     * One id for progress, success and failure notifications, so each replaces the one before it.
     */
    protected final int NOTIFICATION_ID = 0;//获取一个Id

    /**
     * Message codes sent from the worker thread to NotificationHandler.
     */
    protected final int UPDATE_FAIL = 0;
    protected final int UPDATE_SUCCESS = 1;
    protected final int UPDATE_START = 2;

    protected Handler handler;

    abstract public String setAppName();

    abstract public String setDownloadUrl();

    /**
     * @return notification自定义布局文件ResId
     */
    abstract public int setNotificationViewResId();

    abstract public int setTextViewContentResId();

    abstract public int setProgressBarResId();

    abstract public int setTextViewProgressResId();

    abstract public int setIconResId();

    abstract public Class<?> setTargetActivityClass();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!isStarted) {
            appName = setAppName();
            downloadUrl = setDownloadUrl();
            notificationViewResId = setNotificationViewResId();
            textViewContentResId = setTextViewContentResId();
            progressBarResId = setProgressBarResId();
            textViewProgressResId = setTextViewProgressResId();
            iconResId = setIconResId();
            targetActivityClass = setTargetActivityClass();

            // Sent before the blocking download so the start toast shows while the transfer is
            // still running.
            Message statUpdateMessage = handler.obtainMessage();
            statUpdateMessage.what = UPDATE_START;
            handler.sendMessage(statUpdateMessage);

            getUpdate();
        }
        isStarted = true;

    }

    private void getUpdate() {

        try {

            // With appName "Foo" the file becomes <external storage>/Foo/Foo.apk; if the folder
            // cannot be created, opening the output stream fails and ends up as UPDATE_FAIL.
            File dirToFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName);
            dirToFile.mkdirs();

            apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName + File.separator + appName + ".apk");

            downloadApk(downloadUrl, apkFile.toString());

            Message finishMessage = handler.obtainMessage();
            finishMessage.what = UPDATE_SUCCESS;
            handler.sendMessage(finishMessage);
        } catch (Exception e) {
            e.printStackTrace();
            //处理下载异常
            Message failMessage = handler.obtainMessage();
            failMessage.what = UPDATE_FAIL;
            handler.sendMessage(failMessage);
        }
    }

    private void downloadApk(String down_url, String file) throws Exception {
        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The long read timeout lets a slow download keep going; a stall longer than that throws
        // and is reported as a failure.
        httpURLConnection.setConnectTimeout(30 * 1000);//30 seconds
        httpURLConnection.setReadTimeout(1200 * 1000);//20 minutes

        // getContentLength returns -1 when the server sends no length, which disables the
        // percentage and the size check below.
        int apkSize = httpURLConnection.getContentLength();
        // Only 404 gets a custom message here; other error codes make getInputStream throw, and
        // the caller handles that the same way.
        if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("Connecting to the download server failed.");
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
        inputStream = httpURLConnection.getInputStream();
        // false truncates any APK left by an earlier run.
        outputStream = new FileOutputStream(file, false);

        byte buffer[] = new byte[1024];
        int readsize = 0;
        int downloadCount = 0;
        int updateCount = 0;

        // Starting at 0 makes the first chunk post a notification right away.
        long lastTime = 0;

        while ((readsize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readsize);
            downloadCount += readsize;
            //以1秒的频率更新notification进度
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastTime > 1000) {
                lastTime = nowTime;
                // Example: 512000 of 2048000 bytes gives (0.25 * 100) = 25; the double division
                // avoids the integer result 0.
                updateCount = apkSize > 0 ? (int) (((double) downloadCount / apkSize) * 100) : 0;

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

                mBuilder.setContentTitle(appName)
                        .setContentText(updateCount + "%")
                        .setOngoing(true)
                        .setSmallIcon(iconResId)
                        .setTicker("正在下载...")
                        .setAutoCancel(false)
                        .setProgress(100, updateCount, apkSize <= 0);

                NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        }

        // A known length (0 or more) must match the bytes read exactly, so a truncated stream
        // fails; with -1 the check is skipped.
        if (apkSize >= 0 && downloadCount != apkSize) {
            throw new Exception("Size of the downloaded file does not match the size of the original one.");
        }
        } finally {
            // The nested finally still closes the output stream when closing the input stream
            // throws.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (inputStream != null) inputStream.close();
            } finally {
                if (outputStream != null) outputStream.close();
            }
        }
    }

    /**
     * Inner class, so the bare getApplicationContext calls resolve to the enclosing service.
     */
    class NotificationHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the service itself reachable.
         */
        WeakReference<ServiceUpdate> service;

        public NotificationHandler(ServiceUpdate service) {
            this.service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == service.get().UPDATE_SUCCESS) {

                //当下载完成之后创建一个Notification提示完成
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service.get());
                NotificationManager mNotifyManager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder.setContentTitle(service.get().appName).setContentText("下载完成").setSmallIcon(service.get().iconResId);
                Uri uri = Uri.fromFile(service.get().apkFile);
                //Install the apk
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                getApplicationContext().startActivity(intent);

                // Posted with the same id, so it replaces the ongoing progress notification.
                mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else if (msg.what == service.get().UPDATE_FAIL) {
                //处理下载异常
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service.get());
                NotificationManager mNotifyManager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);

                // Not ongoing and auto-cancel, so the user can dismiss the failure notice, unlike
                // the progress one.
                mBuilder.setContentTitle(service.get().appName)
                        .setContentText("下载失败")
                        .setOngoing(false)
                        .setSmallIcon(service.get().iconResId)
                        .setTicker("下载失败")
                        .setAutoCancel(true);

                mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
            } else if (msg.what == service.get().UPDATE_START) {
                Toast.makeText(getApplicationContext(), "下载开始，请稍候，通知栏可查看进度。", Toast.LENGTH_LONG).show();
            }
        }
    }
}
