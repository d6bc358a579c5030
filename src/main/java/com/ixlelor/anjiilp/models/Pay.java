/*
 * Holds three payment strings: pay_id, notify_url and pay_seq.
 */
package com.ixlelor.anjiilp.models;

public class Pay {
    public String pay_id;
    public String notify_url;
    public String pay_seq;

}
