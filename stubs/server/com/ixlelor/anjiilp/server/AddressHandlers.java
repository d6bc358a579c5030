package com.ixlelor.anjiilp.server;

/** The address area's paths. */
public class AddressHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
