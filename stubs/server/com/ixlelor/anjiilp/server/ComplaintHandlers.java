package com.ixlelor.anjiilp.server;

/** The complaint area's paths. */
public class ComplaintHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
