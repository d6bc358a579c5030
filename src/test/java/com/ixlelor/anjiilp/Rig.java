package com.ixlelor.anjiilp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelor.anjiilp.activity.SplashActivity;
import com.ixlelor.anjiilp.models.CarBrandBean;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;
import com.ixlelor.anjiilpcommon.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' kit. A test class extends it: each test runs against a fresh in-process server, with no one logged in
 * and the process-wide state earlier tests leave behind reset; the helpers do what a user does (tap, type, read)
 * and wait on the main looper for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Rig {
    /** The seed's customer (an order in each state, a price difference) and the seed's dealer (company 3101). */
    public static final String CUSTOMER = "13800138000";
    public static final String DEALER = "13900000002";
    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    protected MockServer server;

    /**
     * Static state outlives a Robolectric test while each test gets a new application and clock: screens of earlier
     * tests stay registered with the EventBus (and would answer this test's events), xUtils keeps the first test's
     * application (so its databases), the log-in and the picked pictures stay cached. (The double-tap guards, which
     * remember the last tap of the test before too, are cleared before each tap: settle.)
     */
    @Before
    public void startRig() throws Exception {
        set(EventBus.class, "defaultInstance", null);
        set(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        PassportClientBase.clearCurrentPassportIdentity();
        Bimp.clear(true);
        SCREENS.clear();
        server = MockServer.start();
    }

    /** Stops the server and closes the databases xUtils keeps open. */
    @After
    public void stopRig() throws Exception {
        server.stop();
        Field open = DbManagerImpl.class.getDeclaredField("DAO_MAP");
        open.setAccessible(true);
        for (Object db : ((Map<?, ?>) open.get(null)).values().toArray()) {
            ((DbManager) db).close();
        }
    }

    private static void set(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs a mobile in as the log-in screen does: code, token and user requests, then the identity stored. */
    protected State.Member login(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        HttpManager.getApiStoresSingleton().getVerificationCode(map).toBlocking().first();
        map.clear();
        map.put("grant_type", "password");
        map.put("username", mobile);
        map.put("password", server.state.codes.get(mobile));
        PassportIdentity identity = HttpManager.getApiStoresSingleton().login(map).toBlocking().first().getData();
        identity.setUser(HttpManager.getApiStoresSingleton().getUserIdentity(identity.getAccess_token())
                .toBlocking().first().getData());
        PassportClientBase.SetCurrentPassportIdentity(RuntimeEnvironment.getApplication(), identity);
        return server.state.member(mobile);
    }

    /** The member's newest order in this state (OrderHandlers.TO_PAY, ...). */
    protected OrderHandlers.OrderRec order(State.Member m, String state) {
        for (OrderHandlers.OrderRec o : server.area(OrderHandlers.class).ordersOf(m.memberId)) {
            if (state.equals(o.state)) {
                return o;
            }
        }
        throw new AssertionError("no order " + state);
    }

    /** A server record as the app's model reads it from a reply. */
    public static <T> T asApp(Object record, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(record), type);
    }

    /** Starts the app as a user does: the splash screen imports the regions and syncs the car brands and types. */
    public static void startApp() {
        Robolectric.buildActivity(SplashActivity.class).create();
        await(() -> !CarBrandBean.getCarBrandBeanS(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** Runs the main looper, its clock going on (screens poll), until the condition holds. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; last toast " + ShadowToast.getTextOfLatestToast());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass since the last tap, for the app's and xUtils' double-tap guards. */
    public static void settle() {
        try {
            set(ClickUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
            set(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static void tap(View view) {
        settle();
        view.performClick();
        idle();
    }

    /** A tap on a row of a list (on the row as shown, or as the adapter makes it when the list is not laid out). */
    public static void tapRow(AdapterView<?> list, int position) {
        settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A row of a list, as its adapter shows it. */
    public static View row(AdapterView<?> list, int position) {
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    public static String rowText(AdapterView<?> list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The rows a list shows (without its header and footer views); -1 before it has an adapter. */
    public static int rows(AdapterView<?> list) {
        Object adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? -1 : ((ListAdapter) adapter).getCount();
    }

    /** A view in a row of a recycler list, once laid out. */
    public static View recyclerRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The message of the notice (StringHelper.AlertDialog and the like) showing last, or null. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The view of the dialog fragment the screen shows last (MyDialogFragment and the like). */
    public static View dialog(FragmentActivity screen) {
        idle();
        List<Fragment> shown = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) {
                return shown.get(i).getView();
            }
        }
        throw new AssertionError("no dialog");
    }

    public static void dialogTap(FragmentActivity screen, int id) {
        tap(dialog(screen).findViewById(id));
    }

    /** Waits until the screen has started another one and gives its intent. */
    public static Intent started(Activity from) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Waits until the screen has started one of this type and gives its intent. Screens started before (for a result,
     * which a test opens from getNextStartedActivityForResult) are passed over.
     */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] started = new Intent[1];
        try {
            await(() -> {
                for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; started[0] = i) {
                    if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                        started[0] = i;
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("not started: " + type.getSimpleName() + " but " + started[0]);
        }
        return started[0];
    }

    /** Waits until the screen has started one of this type, then opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, started(from, type)).setup();
        SCREENS.put(screen.get(), screen);
        return screen.get();
    }

    /** The user comes back to a screen (opened by next) from the one above it. */
    public static void comeBack(Activity screen) {
        SCREENS.get(screen).pause().resume();
        idle();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity to, Intent request, Activity from) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}
