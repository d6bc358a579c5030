package com.ixlelor.anjiilp.server;

/** The user area's paths. */
public class UserHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
