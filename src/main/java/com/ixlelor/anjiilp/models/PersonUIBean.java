/*
 * Routes clicks on person-related UI items to activities. The one-argument dealWithClick opens the
 * send-car list with type 2. The typed overload maps event codes 9, 10, 11, 13, 14, 15 and 23 to
 * their activities and logs any other code. It forwards the caller's Bundle under the key "bundle"
 * for each listed code except 9 and 10. The person getters return empty strings, so callers get
 * blank text rather than null.
 */
package com.ixlelor.anjiilp.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlelor.anjiilp.activity.CommercialEvaluationActivity;
import com.ixlelor.anjiilp.activity.EvaluationSenderActivity;
import com.ixlelor.anjiilp.activity.EvaluationV1Activity;
import com.ixlelor.anjiilp.activity.ReceiveCarListEleActivity;
import com.ixlelor.anjiilp.activity.ReceiveCarListPaperActivity;
import com.ixlelor.anjiilp.activity.SendCarListActivity;
import com.socks.library.KLog;

/**
 * 用户界面业务实体类，操作用户相关界面的Bean
 */
public class PersonUIBean extends BaseObject {
    /**
     * Log tag used only when an unknown event code reaches the default branch.
     */
    private static final String TAG = PersonUIBean.class.getSimpleName();

    public String getPersonName() {
        return "";
    }

    public String getPersonTel() {
        return "";
    }

    public String getPersonIdNum() {
        return "";
    }

    public String getPersonPortrait() {
        return "";
    }

    /**
     * 默认操作：打开发车列表
     * @param context
     * @param extra
     */
    @Override
    public void dealWithClick(Context context, Bundle extra){
        // Only the int extra "type" = 2 is sent here. This is the same value case 15 of the typed
        // overload sets, but without the nested bundle.
        Intent intent = new Intent(context, SendCarListActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * 按事件类型处理点击事件
     * @param context
     * @param type
     * @param extra
     */
    @Override
    public void dealWithClick(Context context, int type, Bundle extra) {
        Intent intent;
        // The type code alone selects the target screen. A code missing from the cases, such as
        // 12, only writes a log line and opens nothing.
        switch (type) {
            case 9:
                // Codes 9 and 10 start their screens with no extras at all, so the Bundle passed
                // in does not reach them.
                intent = new Intent(context, SendCarListActivity.class);
                context.startActivity(intent);
                break;
            case 10:
                intent = new Intent(context, ReceiveCarListEleActivity.class);
                context.startActivity(intent);
                break;
            case 11:
                intent = new Intent(context, ReceiveCarListPaperActivity.class);
                // The caller's Bundle is nested whole under the key "bundle". The target activity
                // must read it with getBundleExtra("bundle") rather than look for its keys at the
                // top level.
                intent.putExtra("bundle", extra);
                context.startActivity(intent);
                break;
            case 13:
                intent = new Intent(context,EvaluationV1Activity.class);
                intent.putExtra("bundle", extra);
                context.startActivity(intent);
                break;
            case 14:                  //发车人
                intent = new Intent(context, EvaluationSenderActivity.class);
                intent.putExtra("bundle", extra);
                context.startActivity(intent);
                break;
            case 15:
                // Code 15 is the one case that sends both the nested bundle and type 2.
                intent = new Intent(context, SendCarListActivity.class);
                intent.putExtra("bundle", extra);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                break;
            case 23:
                intent = new Intent(context, CommercialEvaluationActivity.class);
                intent.putExtra("bundle", extra);
                context.startActivity(intent);
                break;
            default:
                KLog.i(TAG, "未知事件");
                break;
        }
    }
}
