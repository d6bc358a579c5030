package com.ixlelor.anjiilp.server;

/** The vehicle area's paths. */
public class VehicleHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
