package com.ixlelor.anjiilp.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens of one flow (send a car, pay), so the flow can be closed at once at its end.
 */
public class ActivityStackUtil {
    private static final ActivityStackUtil instance = new ActivityStackUtil();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStackUtil getActivityManager() {
        return instance;
    }

    public void pushActivity2Stack(Activity activity) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity pushed = activityStack.get(i);
            if (pushed == null || pushed.isFinishing()) {
                activityStack.remove(i);
            }
        }
        activityStack.push(activity);
    }

    /**
     * Finishes every pushed screen and empties the stack.
     */
    public void popAllActivityFromStack() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
