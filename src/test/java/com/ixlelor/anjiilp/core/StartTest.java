/*
 * Covers the launch through SplashActivity. On first run it imports regions, car brands and car
 * types into the local xUtils database and shows a five-page guide whose last page reveals a start
 * button leading to Home. Later launches, marked by isFristInstall = 1, skip the guide and finish
 * into Home. Other tests change the server's car types after the first import to check the delta
 * sync, and make the common data fail to check that the launch still goes on.
 */
package com.ixlelor.anjiilp.core;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.SplashActivity;
import com.ixlelor.anjiilp.models.CarBrandBean;
import com.ixlelor.anjiilp.models.CarTypeBean;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.server.ApiError;
import com.ixlelor.anjiilp.server.CoreHandlers;
import com.ixlelor.anjiilp.tools.xutil3tools.PublicDaoConfig;
import com.ixlelor.anjiilpcommon.PhoneHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch, the splash's import and sync, the first-run guide and the way on to Home. */
public class StartTest extends Rig {
    @Test
    public void firstLaunchImportsRegionsAndCarsIntoTheViewOnceAndTheGuidesLastPageLeadsHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.pager);
        // The guide adapter being set is treated as the point after which the imported data can be
        // read.
        await(() -> guide.getAdapter() != null);
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        // These counts match the server's seed data: 39 regions, 4 brands and 8 car types.
        assertEquals(39, db.selector(Regions.class).count());
        Regions chaoyang = db.selector(Regions.class).where("region_id", "=", "110105").findFirst();
        // A district is found by region_id and its city is reached through parent_id.
        assertEquals("北京市", Regions.getCityByParentId(splash, chaoyang.getParent_id()).getRegion_name());
        assertEquals(4, db.selector(CarBrandBean.class).count());
        assertEquals(8, db.selector(CarTypeBean.class).count());
        // car_brand_type is queried with raw SQL, taking the brand's first type by cartypeId;
        // try-with-resources closes the cursor.
        try (Cursor c = db.execQuery("SELECT typeName FROM car_brand_type WHERE brandName='丰田' ORDER BY cartypeId")) {
            assertTrue(c.moveToFirst());
            assertEquals("凯美瑞", c.getString(0));
        }

        assertEquals(5, guide.getAdapter().getCount());
        View start = splash.findViewById(R.id.imv_start);
        // The start button stays hidden until the last guide page.
        assertEquals(View.GONE, start.getVisibility());

        // Index 4 is the last of the five pages.
        guide.setCurrentItem(4);
        assertEquals(View.VISIBLE, start.getVisibility());
        tap(start);

        HomeActivity home = next(splash, HomeActivity.class);
        ListView lines = (ListView) home.findViewById(R.id.list);
        // Home should list three lines, and row 0 shows the send city, the receive city and the
        // price.
        await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        View row = row(lines, 0);
        assertEquals("上海市", text(row, R.id.send));
        assertEquals("北京市", text(row, R.id.reveive));
        assertEquals("1200", text(row, R.id.price));
    }

    @Test
    public void aLaterLaunchSkipsTheGuideAndGoesHomeAfterASecond() {
        // An isFristInstall value of 1 marks the app as launched before.
        PhoneHelper.SetSharedData(RuntimeEnvironment.getApplication(), PhoneHelper.defaultFileName, "isFristInstall", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> splash.isFinishing());
        // No adapter is set on the pager, so no guide is shown.
        assertNull(((ViewPager) splash.findViewById(R.id.pager)).getAdapter());
        started(splash, HomeActivity.class);
    }

    @Test
    public void aLaterSyncFetchesOnlyWhatChangedAfterTheNewestStoredDate() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ((ViewPager) first.findViewById(R.id.pager)).getAdapter() != null);
        CoreHandlers core = server.area(CoreHandlers.class);
        // Only the first type gets a newer updateTime. The second is renamed but keeps its old
        // time, so a delta sync must leave it as stored. The assertions expect these to be
        // cartypeId 101 and 102.
        core.carTypes.get(0).typeName = "新朗逸";
        core.carTypes.get(0).updateTime = "2026-02-01 09:00:00";
        core.carTypes.get(1).typeName = "不该同步";

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ((ViewPager) second.findViewById(R.id.pager)).getAdapter() != null);
        DbManager db = x.getDb(PublicDaoConfig.getDaoConfig());
        assertEquals("新朗逸", db.selector(CarTypeBean.class).where("cartypeId", "=", 101).findFirst().getTypeName());
        assertEquals("帕萨特", db.selector(CarTypeBean.class).where("cartypeId", "=", 102).findFirst().getTypeName());
    }

    @Test
    public void aLaunchGoesOnWhenTheCommonDataCannotBeHad() {
        // The commonData handler is replaced with one that throws ApiError. Its message reaches
        // the user as a toast, and the guide still appears.
        server.route("ilprs/common/data/commonData", c -> {
            throw new ApiError("数据维护中");
        });
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ((ViewPager) first.findViewById(R.id.pager)).getAdapter() != null);
        assertEquals("数据维护中", ShadowToast.getTextOfLatestToast());

        // With the server stopped, requests fail at the network level. The splash shows the
        // network toast and still goes on to Home.
        server.stop();
        PhoneHelper.SetSharedData(RuntimeEnvironment.getApplication(), PhoneHelper.defaultFileName, "isFristInstall", 1);
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> later.isFinishing());
        assertEquals("无法连接到网络 请稍候再试", ShadowToast.getTextOfLatestToast());
        started(later, HomeActivity.class);
    }
}
