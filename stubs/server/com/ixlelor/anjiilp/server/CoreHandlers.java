package com.ixlelor.anjiilp.server;

/** The core area's paths. */
public class CoreHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
