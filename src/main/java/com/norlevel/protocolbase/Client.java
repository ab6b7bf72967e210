/*
 * Holds one shared OkHttpClient as an enum singleton, keeping up to five idle connections for ten
 * seconds and never retrying failed connections.
 */
package com.norlevel.protocolbase;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public enum Client {
    INSTANCE;
    private OkHttpClient client=new OkHttpClient().newBuilder().connectionPool(new ConnectionPool(5, 10, TimeUnit.SECONDS)).retryOnConnectionFailure(false).build();


    public OkHttpClient getInstance() {
        return client;
    }


}
