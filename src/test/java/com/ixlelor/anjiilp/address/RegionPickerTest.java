/*
 * Drives the region picker through its province, city and district levels in Robolectric and
 * checks which rows each level lists. setUp calls startApp() before building the activity, so the
 * region table the picker reads is in place when the activity is set up. rows() reads the
 * adapter's Regions items into one comma-joined string, and pick() taps a row by its name. One
 * test picks down to a district and reads both picked Regions from the result intent. The other
 * presses back between picks and checks that each press climbs exactly one level.
 */
package com.ixlelor.anjiilp.address;

import android.content.Intent;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ChooseAreaActivityV2;
import com.ixlelor.anjiilp.models.Regions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The region picker: province, city, district from the region table the app imports at start. */
public class RegionPickerTest extends Rig {
    private ChooseAreaActivityV2 picker;
    private ListView list;

    @Before
    public void setUp() {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAreaActivityV2.class).putExtra("doWhat", 999);
        picker = Robolectric.buildActivity(ChooseAreaActivityV2.class, intent).setup().get();
        list = picker.findViewById(R.id.list_view);
    }

    /**
     * Joins the region names of every adapter row in order, with a comma before all but the first;
     * rows A, B and C give "A,B,C", and an empty adapter gives "".
     */
    private String rows() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((Regions) list.getAdapter().getItem(i)).getRegion_name());
        }
        return names.toString();
    }

    /**
     * Taps the first row whose region name equals the given one, then stops scanning.
     */
    private void pick(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Regions) list.getAdapter().getItem(i)).getRegion_name().equals(name)) {
                tapRow(list, i);
                return;
            }
        }
        // Reached only when no row matches, so the test fails naming the missing region instead of
        // tapping nothing.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void userPicksProvinceCityAndDistrict() {
        assertEquals("北京市,上海市,江苏省,浙江省,广东省", rows());
        pick("浙江省");
        assertEquals("杭州市,宁波市", rows());
        pick("宁波市");
        assertEquals("海曙区,鄞州区", rows());
        pick("鄞州区");

        // Once the district is picked, the activity's result intent carries the province under
        // "cityInfoProOb" and the district under "cityInfoOb".
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("浙江省", ((Regions) result.getParcelableExtra("cityInfoProOb")).getRegion_name());
        Regions district = result.getParcelableExtra("cityInfoOb");
        assertEquals("鄞州区", district.getRegion_name());
        // The district's region type must be Regions.DIST, so the returned level can be told apart
        // from a province or city.
        assertEquals(Regions.DIST, district.getRegion_type());
    }

    @Test
    public void backGoesUpOneLevelAlsoAfterPickingAnotherCity() {
        pick("浙江省");
        pick("杭州市");
        // The first back press comes from Hangzhou's districts and must show Zhejiang's cities
        // again, not the provinces.
        tap(picker.findViewById(R.id.img_back));
        assertEquals("杭州市,宁波市", rows());
        // A different city is picked after going back, so its districts must replace the ones
        // listed before.
        pick("宁波市");
        assertEquals("海曙区,鄞州区", rows());
        tap(picker.findViewById(R.id.img_back));
        assertEquals("杭州市,宁波市", rows());
        // From the city level, back returns to the full province list.
        tap(picker.findViewById(R.id.img_back));
        assertEquals("北京市,上海市,江苏省,浙江省,广东省", rows());
    }
}
