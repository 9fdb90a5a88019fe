// Stand-in for Google Play services' GoogleApiClient (issue 3). It talks to no service: connect()
// marks it connected and posts onConnected(null) to the callbacks on the main looper. It never
// calls onConnectionSuspended or onConnectionFailed, and the added APIs are ignored.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Accepted and ignored: the stand-in has one behaviour whatever the API. */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Accepted and ignored: the stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private int connection; // counts connects, so a stale posted callback can be told apart

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
    }

    /** The context the client was built with; the stand-in fused location API reads it. */
    public Context getContext() {
        return context;
    }

    /** Does nothing when connected already; otherwise connects and posts onConnected. */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        final int thisConnection = ++connection;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected || thisConnection != connection) {
                    return; // disconnected (or reconnected) before this callback ran
                }
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
