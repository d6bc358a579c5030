package com.ixlelor.anjiilp.server;

/** The order area's paths. */
public class OrderHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
