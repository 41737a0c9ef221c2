// Stand-in for the car platform's map services: the car's last position (NewLastLocation), its track per
// day (Trajectory), the geofence (GEOFENCE, UpdateFenceState) and the geofence exit history
// (GeofenceOutHis). Positions and tracks come from stubs/standin/map.json (a track's "daysAgo" counts back
// from today, so the seeded drive is always today's); the fence is kept in memory and changed by
// UpdateFenceState, which also sets the device's fenceState.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.AccountApi.fail;
import static standin.AccountApi.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class MapApi {

    static void register() {
        StandInServer.on("NewLastLocation", p -> {
            if (Seed.find("devices", "deviceId", p.get("deviceId")) == null) return fail(null);
            JSONObject at = Seed.find("carLocations", "deviceId", p.get("deviceId"));
            JSONObject info = new JSONObject(true);
            if (at == null) {
                // a device that never reported a position
                info.put("latitude", "xyz");
                info.put("longitude", "xyz");
                info.put("altitude", "xyz");
                info.put("add_time", "");
            } else {
                info.put("latitude", at.getString("latitude"));
                info.put("longitude", at.getString("longitude"));
                info.put("altitude", at.getString("altitude"));
                info.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(at.getIntValue("minutesAgo")))));
            }
            return ok("infomation", info);
        });
        StandInServer.on("Trajectory", p -> {
            Integer daysAgo = daysAgo(p.get("date"));
            if (Seed.find("devices", "deviceId", p.get("deviceId")) == null || daysAgo == null) return fail(null);
            JSONArray points = new JSONArray();
            for (JSONObject t : of("carTracks", p.get("deviceId"))) {
                if (t.getIntValue("daysAgo") == daysAgo) points.addAll(t.getJSONArray("points"));
            }
            return ok("infomation", points);
        });
        StandInServer.on("GEOFENCE", p -> {
            JSONObject f = Seed.find("fences", "deviceId", p.get("deviceId"));
            if (f == null) return fail(null);
            JSONArray list = new JSONArray();
            list.add(f);
            return ok("electronicFence", list);
        });
        StandInServer.on("UpdateFenceState", p -> {
            JSONObject d = Seed.find("devices", "deviceId", p.get("deviceId"));
            String state = p.get("FenceState");
            if (d == null || !("0".equals(state) || "1".equals(state))) return fail(null);
            if ("1".equals(state)) {
                JSONObject f = new JSONObject(true);
                try {
                    f.put("deviceId", d.getString("deviceId"));
                    f.put("latitude", String.valueOf(Double.parseDouble(p.get("latitude"))));
                    f.put("longitude", String.valueOf(Double.parseDouble(p.get("longitude"))));
                    f.put("radius", Integer.parseInt(p.get("radius")));
                } catch (NumberFormatException | NullPointerException e) {
                    return fail(null);
                }
                f.put("time", p.get("time"));
                JSONObject old = Seed.find("fences", "deviceId", d.getString("deviceId"));
                if (old != null) Seed.data().getJSONArray("fences").remove(old);
                Seed.data().getJSONArray("fences").add(f);
            }
            d.put("fenceState", Integer.parseInt(state));
            return ok(null, null);
        });
        StandInServer.on("GeofenceOutHis", p -> {
            List<JSONObject> exits = of("fenceExits", p.get("deviceId"));
            if (exits.isEmpty()) return fail(null);
            exits.sort((a, b) -> b.getString("geofenceTime").compareTo(a.getString("geofenceTime")));
            JSONArray list = new JSONArray();
            for (JSONObject e : exits) {
                JSONObject r = e.clone();
                r.remove("deviceId");
                list.add(r);
            }
            return ok("infomation", list);
        });
    }

    /** Whole days from the date (yyyy-MM-dd) back to today; null when it is not such a date. */
    private static Integer daysAgo(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Date day = f.parse(date == null ? "" : date.trim());
            Date today = f.parse(f.format(new Date()));
            return (int) Math.round((today.getTime() - day.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<JSONObject> of(String list, String deviceId) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = Seed.data().getJSONArray(list);
        for (int i = 0; a != null && i < a.size(); i++) {
            if (a.getJSONObject(i).getString("deviceId").equals(deviceId)) r.add(a.getJSONObject(i));
        }
        return r;
    }
}
