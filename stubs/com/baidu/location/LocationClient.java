// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): a device stand-in. The phone's
// position comes from the system property "standin.phone.location" ("latitude,longitude" in bd09ll;
// default a point in Hangzhou near the seeded car). The value "none" means the phone has no fix: the
// listeners then get type 62 with the SDK's "no position" coordinates (Double.MIN_VALUE).
// Fixes are delivered on the main looper after start() and after each requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String POSITION_PROPERTY = "standin.phone.location";
    static final String DEFAULT_POSITION = "30.2668,120.1620";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is kept but never read, so fixes come in bd09ll whatever coordinate type is
        // set, unlike the SDK, which answers in the requested type.
        this.option = option;
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    /** 0 when a fix is on its way, 1 when the client is not started, 2 when nobody listens (as the SDK). */
    public int requestLocation() {
        if (!started) return 1;
        if (listeners.isEmpty()) return 2;
        deliver();
        return 0;
    }

    private void deliver() {
        handler.post(new Runnable() {
            public void run() {
                if (!started) return;
                BDLocation fix = currentFix();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(fix);
            }
        });
    }

    private static BDLocation currentFix() {
        BDLocation fix = new BDLocation();
        String setting = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).trim();
        String[] parts = setting.split(",");
        if (parts.length == 2) {
            try {
                fix.setLatitude(Double.parseDouble(parts[0].trim()));
                fix.setLongitude(Double.parseDouble(parts[1].trim()));
                fix.setRadius(30);
                fix.setLocType(61);
                return fix;
            } catch (NumberFormatException e) {
                // not a position: no fix
            }
        }
        fix.setLocType(62);
        return fix;
    }
}
