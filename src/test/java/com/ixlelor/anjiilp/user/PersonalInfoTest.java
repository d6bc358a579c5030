package com.ixlelor.anjiilp.user;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.TestLogin;
import com.ixlelor.anjiilp.activity.PersonalInfoActivity;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private static final String MOBILE = "13712340011";
    private MockServer server;

    @Before
    public void setUp() {
        server = MockServer.start();
        PassportClientBase.clearCurrentPassportIdentity();
        TestLogin.login(server, MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userEditsPersonalInformation() {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals(MOBILE, Ui.text(a, R.id.edt_tel));
        Ui.type(a, R.id.edt_name, "赵六");
        Ui.type(a, R.id.edt_email, "zhaoliu@example.com");
        Ui.type(a, R.id.edt_identityNum, "11010519491231002X");
        Ui.click(a, R.id.rb_female);
        Ui.click(a, R.id.btn_submit);
        Ui.await(a::isFinishing);

        State.Member m = server.state.members.get(MOBILE);
        assertEquals("赵六", m.userName);
        assertEquals("zhaoliu@example.com", m.email);
        assertEquals("11010519491231002X", m.idNum);
        assertEquals(2, m.sex);
        assertEquals("赵六", PassportClientBase.GetCurrentPassportIdentity(a).getUser().getUserName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badIdNumberIsRefusedOnScreen() {
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Ui.type(a, R.id.edt_name, "赵六");
        Ui.type(a, R.id.edt_email, "zhaoliu@example.com");
        Ui.type(a, R.id.edt_identityNum, "110105194912310021");
        Ui.click(a, R.id.btn_submit);
        assertEquals(a.getString(R.string.idNumAlert), Ui.alert());
        assertNull(server.state.members.get(MOBILE).userName);
    }
}
