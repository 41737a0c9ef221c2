// Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode): reverse geocoding against a
// small table of known street addresses (around the seeded car in Hangzhou, and the Beijing default point).
// A point within 3 km of a table entry gets the nearest entry's address, farther points RESULT_NOT_FOUND.
// The result is delivered on the main looper, as the SDK delivers its search results.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    /** latitude, longitude, province, city, district, street, street number */
    private static final String[][] PLACES = {
            {"30.2741", "120.1551", "浙江省", "杭州市", "下城区", "体育场路", "218号"},
            {"30.2668", "120.1620", "浙江省", "杭州市", "下城区", "延安路", "528号"},
            {"30.2590", "120.1490", "浙江省", "杭州市", "西湖区", "南山路", "1号"},
            {"30.2460", "120.2100", "浙江省", "杭州市", "上城区", "钱江路", "58号"},
            {"30.2770", "120.1200", "浙江省", "杭州市", "西湖区", "文三路", "90号"},
            {"30.2930", "120.1630", "浙江省", "杭州市", "拱墅区", "湖墅南路", "108号"},
            {"39.914935", "116.403119", "北京市", "北京市", "东城区", "东长安街", "1号"},
    };
    private static final double MAX_DISTANCE = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest(option.location));
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult.AddressComponent nearest(LatLng point) {
        String[] best = null;
        double bestDistance = MAX_DISTANCE;
        for (String[] p : PLACES) {
            double d = DistanceUtil.getDistance(point, new LatLng(Double.parseDouble(p[0]), Double.parseDouble(p[1])));
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        if (best == null) return null;
        ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
        a.province = best[2];
        a.city = best[3];
        a.district = best[4];
        a.street = best[5];
        a.streetNumber = best[6];
        return a;
    }
}
