/*
 * Stand-in for Baidu's LocationClient (a device stand-in; the SDK is not served here): start()
 * reports, on the main thread, a location whose city is the app's string resource "location_city".
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignores the option in this stub, unlike Baidu's client, which applies the coordinate type
     * and the address setting to the fixes it reports.
     */
    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Posts one report and then stays silent, unlike Baidu's client, which keeps delivering fixes
     * while started.
     */
    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                int id = context.getResources().getIdentifier("location_city", "string", context.getPackageName());
                BDLocation location = new BDLocation(id == 0 ? null : context.getString(id));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
