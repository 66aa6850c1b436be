/*
 * Stand-in for Merlin (com.novoda.merlin), which no registry serves: a small working replacement
 * over Android's ConnectivityManager, with only the members this project calls. bind() delivers
 * onBind later on the main thread, as a bound service would, then onConnect when a network is up;
 * each connectivity change after that calls the Connectables or the Disconnectables.
 */
package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Merlin {
    private final Context context;
    private final List<Connectable> connectables = new ArrayList<>();
    private final List<Disconnectable> disconnectables = new ArrayList<>();
    private final List<Bindable> bindables = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Availability here comes from ConnectivityManager alone, while Merlin itself pings an
            // endpoint before it calls onConnect.
            if (status(context).isAvailable()) {
                for (Connectable connectable : connectables) {
                    connectable.onConnect();
                }
            } else {
                for (Disconnectable disconnectable : disconnectables) {
                    disconnectable.onDisconnect();
                }
            }
        }
    };

    private Merlin(Context context) {
        this.context = context.getApplicationContext();
    }

    static NetworkStatus status(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return new NetworkStatus(info != null && info.isConnected());
    }

    public void bind() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkStatus status = status(context);
                for (Bindable bindable : bindables) {
                    bindable.onBind(status);
                }
                if (status.isAvailable()) {
                    for (Connectable connectable : connectables) {
                        connectable.onConnect();
                    }
                }
            }
        });
    }

    public void unbind() {
        context.unregisterReceiver(receiver);
    }

    public void registerConnectable(Connectable connectable) {
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        disconnectables.add(disconnectable);
    }

    public void registerBindable(Bindable bindable) {
        bindables.add(bindable);
    }

    public static class Builder {
        public Builder withConnectableCallbacks() {
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            return this;
        }

        public Builder withBindableCallbacks() {
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context);
        }
    }
}
