/*
 * Drives the app from its launcher screen to Home and prints what Home shows. Each step waits on
 * the main looper with await until the screen holds the data it needs, so the output reflects the
 * server's replies. Taps go through Rig's settle, so the double-tap guards let each one through.
 * Intents the screens start are read from the Robolectric shadows and opened by hand with
 * buildActivity.
 */
package com.ixlelor.anjiilp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on Robolectric against the in-process backend replacement. It launches the
 * launcher activity named by the manifest, goes through the first-run guide as a user would, and
 * prints what Home shows. Not a test (surefire's default pattern does not match it); run it with
 * mvn -B -o test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends Rig {
    @Test
    public void start() throws Exception {
        System.out.println("server: " + server.url());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves whichever activity the manifest marks as launcher, so the run follows the
        // manifest rather than a fixed class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        System.out.println("launcher: " + launcher.activityInfo.name);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        ViewPager guide = (ViewPager) splash.findViewById(R.id.pager);
        // The splash either fills the guide pager on a first run or starts the next screen
        // straight away; waiting for either covers both.
        await(() -> guide.getAdapter() != null || shadowOf(splash).peekNextStartedActivity() != null);
        if (guide.getAdapter() != null) {
            System.out.println("guide: " + guide.getAdapter().getCount() + " pages");
            // Jumps to the last page, where the start button should show; the printed visibility
            // reports whether it does.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            View start = splash.findViewById(R.id.imv_start);
            System.out.println("start button on the last page: " + (start.getVisibility() == View.VISIBLE));
            tap(start);
        }
        // getNextStartedActivity consumes the intent, whether the tap or the splash itself started
        // it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("screen: " + home.getClass().getSimpleName());
        ListView lines = (ListView) home.findViewById(R.id.list);
        ViewPager ads = (ViewPager) home.findViewById(R.id.pager);
        // Home counts as ready once the line list has at least one row and the banner pager has an
        // adapter.
        await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0 && ads.getAdapter() != null);

        System.out.println("city: " + text(home, R.id.text_city));
        StringBuilder entries = new StringBuilder();
        for (int id : new int[]{R.id.text_home01, R.id.text_home02, R.id.text_home03, R.id.text_home04,
                R.id.text_home05, R.id.text_home06}) {
            // Only the entries Home shows are listed, each in brackets.
            if (home.findViewById(id).getVisibility() == View.VISIBLE) {
                entries.append(" [").append(text(home, id)).append(']');
            }
        }
        System.out.println("entries:" + entries);
        System.out.println("ads: " + ads.getAdapter().getCount() + " banners");
        // Taps only the banner pages that are child views of the pager at this moment, not every
        // adapter page; a banner that starts no screen prints nothing.
        for (int i = 0; i < ads.getChildCount(); i++) {
            tap(ads.getChildAt(i));
            Intent page = shadowOf(home).getNextStartedActivity();
            if (page != null) {
                System.out.println("  banner " + (i + 1) + " opens \"" + page.getStringExtra("title") + "\" "
                        + page.getStringExtra("url"));
            }
        }
        System.out.println("boutique lines:");
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // Rows come from the adapter's getView, so they can be read even when the list is not
            // laid out.
            View row = row(lines, i);
            System.out.println("  " + text(row, R.id.send) + " -> " + text(row, R.id.reveive) + "  ¥"
                    + text(row, R.id.price));
        }
    }
}
