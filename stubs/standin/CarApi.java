// Stand-in for the car platform's car data services: the car's basic data (carInfo), maintenance
// reminder records (Service_Prompt), warning records (voltageServet) and odometer calibration
// (REQUESTDATA_Mileage). Plain stand-in: answers from the devices in seed.json and the car data,
// reminders and warnings in car.json, ten records a page; a calibration changes the device's mileage
// that carInfo then reports. psd checksums are not validated.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.AccountApi.fail;
import static standin.AccountApi.list;
import static standin.AccountApi.ok;

import java.text.SimpleDateFormat;
import java.util.Map;

class CarApi {

    private static final int PAGE_SIZE = 10;

    static void register() {
        StandInServer.on("carInfo", p -> {
            JSONObject d = Seed.find("devices", "deviceId", p.get("deviceId"));
            if (d == null) return fail(1);
            JSONObject car = Seed.find("carData", "deviceId", p.get("deviceId"));
            if (car == null) return fail(5);
            JSONObject info = car.clone();
            info.remove("deviceId");
            info.put("Device_Id", d.getString("deviceId"));
            info.put("total_travel_course", d.getString("mileage"));
            return ok("infomation", list(info));
        });
        StandInServer.on("Service_Prompt", p -> {
            JSONArray page = page("maintenanceReminders", p);
            if (page.isEmpty()) return fail(null);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            JSONArray out = new JSONArray();
            for (int i = 0; i < page.size(); i++) {
                JSONObject r = page.getJSONObject(i);
                // next_date goes out as the signed number of days from the reminder to the service date
                long days = (day.parse(r.getString("next_date")).getTime()
                        - day.parse(r.getString("add_time").substring(0, 10)).getTime()) / 86400000L;
                JSONObject o = new JSONObject(true);
                o.put("next_mileage", r.getString("next_mileage"));
                o.put("next_date", String.valueOf(days));
                o.put("add_time", r.getString("add_time"));
                out.add(o);
            }
            return ok("infomation", out);
        });
        StandInServer.on("voltageServet", p -> {
            JSONArray page = page("warnings", p);
            if (page.isEmpty()) return fail(null);
            JSONArray out = new JSONArray();
            for (int i = 0; i < page.size(); i++) {
                JSONObject w = page.getJSONObject(i).clone();
                w.remove("deviceId");
                out.add(w);
            }
            return ok("warninglist", out);
        });
        StandInServer.on("REQUESTDATA_Mileage", p -> {
            JSONObject d = Seed.find("devices", "deviceId", p.get("deviceId"));
            String mileage = p.get("mileage");
            if (d == null || mileage == null || !mileage.matches("\\d{1,7}")) return fail(null);
            // the calibration is sent to the car through the device's firmware service
            if (d.getIntValue("onlineState") != 1) return fail(3);
            if (!String.valueOf(p.get("firmwareApi")).equals(d.getString("firmwareApi"))) return fail(2);
            d.put("mileage", String.valueOf(Integer.parseInt(mileage)));
            return ok(null, null);
        });
    }

    /** The records of `list` for the request's deviceId, in seed order, on the 0-based page `page`. */
    private static JSONArray page(String list, Map<String, String> p) {
        JSONArray all = Seed.data().getJSONArray(list);
        JSONArray mine = new JSONArray();
        String deviceId = p.get("deviceId");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString("deviceId").equals(deviceId)) mine.add(all.getJSONObject(i));
        }
        int page;
        try {
            page = Integer.parseInt(p.get("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JSONArray out = new JSONArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < mine.size() && i < (page + 1) * PAGE_SIZE; i++) out.add(mine.get(i));
        return out;
    }
}
