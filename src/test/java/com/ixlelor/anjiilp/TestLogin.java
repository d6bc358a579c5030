package com.ixlelor.anjiilp;

import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.tools.retrofit.HttpManager;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;
import com.ixlelor.anjiilpcommon.passport.PassportIdentity;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Logs a mobile in for a test as the log-in screen does: code, token and user requests, then the identity stored. */
public final class TestLogin {

    public static PassportIdentity login(MockServer server, String mobile) {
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
        return identity;
    }
}
