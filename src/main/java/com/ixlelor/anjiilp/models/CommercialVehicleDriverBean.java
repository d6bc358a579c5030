package com.ixlelor.anjiilp.models;

/**
 * 司机
 *
 */

public class CommercialVehicleDriverBean extends DriverBean {
}
