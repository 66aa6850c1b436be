/*
 * Stand-in for Merlin's MerlinsBeard (see Merlin.java): the network type from ConnectivityManager,
 * and internet access by really requesting the address that the system property merlin.endpoint
 * names; any 2xx answer counts. The result is delivered on the main thread.
 */
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MerlinsBeard {
    private final ConnectivityManager manager;

    public interface InternetAccessCallback {
        void onResult(boolean hasAccess);
    }

    private MerlinsBeard(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnectedToWifi() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isConnectedToMobileNetwork() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnectedTo(int type) {
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public void hasInternetAccess(final InternetAccessCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean access;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("merlin.endpoint",
                            "https://connectivitycheck.android.com/generate_204")).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Any 2xx passes here, while Merlin's default captive-portal check accepts
                    // only 204.
                    access = connection.getResponseCode() / 100 == 2;
                    connection.disconnect();
                } catch (IOException e) {
                    access = false;
                }
                final boolean hasAccess = access;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(hasAccess);
                    }
                });
            }
        }).start();
    }

    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard(context);
        }
    }
}
