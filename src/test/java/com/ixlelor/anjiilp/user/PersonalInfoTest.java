/*
 * Checks the personal-info form. A full edit is saved on the server's member record and in the
 * app's passport identity, and an invalid id number is stopped by an alert before anything is
 * sent.
 */
package com.ixlelor.anjiilp.user;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.PersonalInfoActivity;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PersonalInfoTest extends Rig {
    private static final String MOBILE = "13712340011";

    @Before
    public void setUp() {
        login(MOBILE);
    }

    @Test
    public void userEditsPersonalInformation() {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The phone field is prefilled with the logged-in member's mobile.
        assertEquals(MOBILE, text(a, R.id.edt_tel));
        type(a, R.id.edt_name, "赵六");
        type(a, R.id.edt_email, "zhaoliu@example.com");
        type(a, R.id.edt_identityNum, "11010519491231002X");
        tap(a.findViewById(R.id.rb_female));
        tap(a.findViewById(R.id.btn_submit));
        await(a::isFinishing);

        State.Member m = server.state.members.get(MOBILE);
        assertEquals("赵六", m.userName);
        assertEquals("zhaoliu@example.com", m.email);
        assertEquals("11010519491231002X", m.idNum);
        // Choosing the female radio button is stored as sex 2.
        assertEquals(2, m.sex);
        // The app's own passport identity takes the new name too, not only the server.
        assertEquals("赵六", PassportClientBase.GetCurrentPassportIdentity(a).getUser().getUserName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badIdNumberIsRefusedOnScreen() {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        type(a, R.id.edt_name, "赵六");
        type(a, R.id.edt_email, "zhaoliu@example.com");
        // This number differs from the one accepted above only in its last character, and the
        // screen rejects it.
        type(a, R.id.edt_identityNum, "110105194912310021");
        tap(a.findViewById(R.id.btn_submit));
        assertEquals(a.getString(R.string.idNumAlert), alert());
        // userName is still null on the server, which shows no update request was made.
        assertNull(server.state.members.get(MOBILE).userName);
    }
}
