/*
 * Lazily builds one ApiStores through RetrofitClient on the first call and hands that same
 * instance to every later caller. The null check and the creation both run under the monitor lock,
 * so concurrent first calls create only one.
 */
package com.ixlelor.anjiilp.tools.retrofit;

public class HttpManager {

    protected static final Object monitor = new Object();
    static ApiStores sApiStoresSingleton = null;


    public static ApiStores getApiStoresSingleton() {
        synchronized (monitor) {
            if (sApiStoresSingleton == null) {
                RetrofitClient retrofitClient = new RetrofitClient();
                sApiStoresSingleton = retrofitClient.getApiStores();
            }
            return sApiStoresSingleton;
        }
    }

}
