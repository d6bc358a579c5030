/*
 * Checks the detail-address search screen, opened with an Address extra that carries the province,
 * city and district. Typing lists matching places of that city, and tapping a row returns that
 * place's address. Submitting typed text returns it with the leading region names stripped off.
 */
package com.ixlelor.anjiilp.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.SeachPlaceActivity;
import com.ixlelor.anjiilp.models.Address;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The detail address search: places of the address's city whose name or address holds the typed text. */
public class PlaceSearchTest extends Rig {
    private static SeachPlaceActivity open(String prov, String city, String dist) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeachPlaceActivity.class)
                .putExtra("cityInfoOb", new Address(city, prov, dist));
        return Robolectric.buildActivity(SeachPlaceActivity.class, intent).setup().get();
    }

    @Test
    public void typingListsThePlacesOfTheCityAndARowReturnsItsAddress() {
        SeachPlaceActivity search = open("上海市", "上海市", "浦东新区");
        type(search, R.id.seacher, "机场");
        ListView found = search.findViewById(R.id.list);
        await(() -> found.getAdapter().getCount() > 0);
        // Exactly one place of that city holds the typed text; the row shows its name, while the
        // result carries its address followed by the name.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("浦东国际机场", rowText(found, 0, R.id.baidu_location_tv));

        tapRow(found, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("启航路900号浦东国际机场", shadowOf(search).getResultIntent().getStringExtra("detailAddress"));
    }

    @Test
    public void theTypedTextIsReturnedWithoutTheRegionNames() {
        SeachPlaceActivity search = open("浙江省", "杭州市", "西湖区");
        type(search, R.id.seacher, "浙江省杭州市西湖区文三路90号");
        tap(search.findViewById(R.id.btn_submit));
        // The opened address's province, city and district names are stripped from the front,
        // leaving only the street and number.
        assertEquals("文三路90号", shadowOf(search).getResultIntent().getStringExtra("detailAddress"));
    }
}
