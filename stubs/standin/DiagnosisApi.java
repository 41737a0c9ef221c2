// Stand-in for the car platform's remote diagnosis services: the device's current fault codes
// (RemoteDiagnosticServet), its fault records 10 a page, page 0 first, newest first (ErrorList), and the
// fault codes of one record (ErrorDetails). Plain stand-in: answers from the faults and records of each
// device held in Seed (stubs/standin/diagnosis.json), each code explained from the seeded code table.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DiagnosisApi {

    static final int PAGE_SIZE = 10;

    static void register() {
        StandInServer.on("RemoteDiagnosticServet", p -> {
            JSONObject d = Seed.find("deviceFaults", "deviceId", p.get("deviceId"));
            if (d == null) return result(false, null);
            return result(true, details(d.getJSONArray("flags").toJavaList(String.class)));
        });
        StandInServer.on("ErrorList", p -> {
            String deviceId = p.get("deviceId");
            int page;
            try {
                page = Integer.parseInt(p.get("page"));
            } catch (NumberFormatException e) {
                return result(false, null);
            }
            List<JSONObject> records = new ArrayList<>();
            JSONArray all = Seed.data().getJSONArray("faultRecords");
            for (int i = 0; i < all.size(); i++) {
                if (all.getJSONObject(i).getString("deviceId").equals(deviceId)) records.add(all.getJSONObject(i));
            }
            records.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
            if (page < 0 || page * PAGE_SIZE >= records.size()) return result(false, null);
            JSONArray rows = new JSONArray();
            for (JSONObject r : records.subList(page * PAGE_SIZE, Math.min(records.size(), (page + 1) * PAGE_SIZE))) {
                JSONObject row = new JSONObject(true);
                row.put("id", r.getIntValue("id"));
                row.put("code", r.getString("code"));
                row.put("date", r.getString("date"));
                rows.add(row);
            }
            return result(true, rows);
        });
        StandInServer.on("ErrorDetails", p -> {
            JSONObject r = Seed.find("faultRecords", "id", p.get("errorId"));
            if (r == null) return result(false, null);
            List<String> flags = new ArrayList<>();
            for (String code : r.getString("code").split(",")) {
                // "0" is a record without faults, "x" one where the device did not work: no codes
                if (code.trim().length() > 1) flags.add(code.trim());
            }
            return result(true, details(flags));
        });
    }

    /** Each code with its description, category and background from the code table. */
    private static JSONArray details(List<String> flags) {
        JSONArray list = new JSONArray();
        for (String flag : flags) {
            JSONObject known = Seed.find("faultCodes", "flag", flag);
            JSONObject e = new JSONObject(true);
            e.put("background", known == null ? "" : known.getString("background"));
            e.put("category", known == null ? "" : known.getString("category"));
            e.put("chinesedefine", known == null ? "未知故障码" : known.getString("chinesedefine"));
            e.put("flag", flag);
            list.add(e);
        }
        return list;
    }

    private static JSONObject result(boolean success, JSONArray errorlist) {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        if (errorlist != null) r.put("errorlist", errorlist);
        return r;
    }
}
