/*
 * Stand-in for TbsListener of the Tencent X5 web engine SDK: progress of an engine download and
 * install. This stand-in never downloads an engine, so it is never called.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
