package com.ixlelor.anjiilp.server;

/** The pay area's paths. */
public class PayHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
