// Stand-in for the car platform's account services (app version and update file, licence text, login,
// registration, visitor activation, passwords, push id upload). Plain stand-in: answers from the accounts,
// devices and dealers held in Seed and changes them; psd checksums are not validated.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

class AccountApi {

    private static final String[] ACCOUNT_FIELDS = {"id", "username", "userpassword", "fullname", "tel", "usertype",
            "deviceId", "cartypeid", "registertime"};
    /** LoginUser field, then the device record field it comes from. */
    private static final String[][] DEVICE_FIELDS = {{"vinNum", "carFrameNumber"}, {"plateNumber", "plateNumber"},
            {"engineNumber", "engineNumber"}, {"activatedState", "activatedState"}, {"userid", "userId"},
            {"deptid", "deptId"}, {"nextServiceMileage", "nextServiceMileage"}, {"nextServiceDate", "nextServiceDate"},
            {"firmwareApi", "firmwareApi"}};

    static void register() {
        JSONObject version = Seed.data().getJSONObject("version");
        StandInServer.file("/" + version.getString("downloadPath"),
                ("stand-in update package " + version.getString("version")).getBytes(UTF_8));

        StandInServer.on("getApkVersionApi", p -> {
            JSONObject v = Seed.data().getJSONObject("version");
            if (compareVersions(p.get("version"), v.getString("version")) >= 0) return "0";
            JSONObject r = new JSONObject(true);
            r.put("updateContent", v.getString("updateContent"));
            r.put("downloadPath", v.getString("downloadPath"));
            return r;
        });
        StandInServer.on("getAppContentApi", p -> {
            JSONObject c = new JSONObject();
            c.put("content", Seed.data().getString("licence"));
            return ok("infomation", list(c));
        });
        StandInServer.on("getCarType", p -> ok("infomation", Seed.data().getJSONArray("carTypes")));
        StandInServer.on("apiLogin", AccountApi::login);
        StandInServer.on("DataLoginServer", p -> {
            JSONObject d = Seed.find("devices", "deviceId", p.get("deviceId"));
            if (d == null) return fail(null);
            JSONObject r = d.clone();
            r.remove("telNum");
            return ok("infomation", list(r));
        });
        StandInServer.on("Register_CheckVIN", p -> {
            JSONObject d = device(p);
            if (d == null || !str(d, "telNum").equals(p.get("telNum"))) return fail(3);
            if ("1".equals(d.getString("activatedState"))) return fail(8);
            if (!str(d, "loginUserName").isEmpty()) return fail(7);
            JSONObject dept = Seed.find("depts", "id", d.getString("deptId"));
            return ok("users", dept == null ? new JSONArray() : dept.getJSONArray("users"));
        });
        StandInServer.on("Register_User", p -> {
            JSONObject d = device(p);
            if (d == null) return fail(10);
            if (!str(d, "loginUserName").isEmpty()) return fail(8);
            if (empty(p.get("loginUserName")) || Seed.find("accounts", "username", p.get("loginUserName")) != null) return fail(11);
            return activate(newAccount(p.get("loginUserName"), p.get("passWord"), p.get("userName"),
                    p.get("userPhoneNumber")), d, p);
        });
        StandInServer.on("Register_VisUser", p -> {
            if (empty(p.get("username")) || Seed.find("accounts", "username", p.get("username")) != null) return fail(11);
            newAccount(p.get("username"), p.get("userpassword"), p.get("fullname"), p.get("tel")).put("usertype", "2");
            return ok(null, null);
        });
        StandInServer.on("VisitorActivate", p -> {
            JSONObject a = Seed.find("accounts", "username", p.get("loginUserName"));
            JSONObject d = device(p);
            if (a == null || !"2".equals(a.getString("usertype")) || d == null) return fail(10);
            if (!str(d, "loginUserName").isEmpty()) return fail(8);
            return activate(a, d, p);
        });
        StandInServer.on("ConfirmationServer", p -> {
            if (empty(p.get("username")) || empty(p.get("telePhone"))) return fail(4);
            JSONObject a = Seed.find("accounts", "username", p.get("username"));
            if (a == null) return fail(3);
            if (!p.get("telePhone").equals(a.getString("tel"))) return fail(5);
            a.put("resetToken", md5(a.getString("username") + System.nanoTime() + Math.random()));
            return ok("md5", a.getString("resetToken"));
        });
        StandInServer.on("ConfirmaionChangePassword", p -> {
            JSONObject a = Seed.find("accounts", "resetToken", p.get("psd"));
            if (a == null || empty(p.get("userPassword"))) return fail(null);
            a.remove("resetToken");
            setPassword(a, p.get("userPassword"));
            return ok(null, null);
        });
        StandInServer.on("ModifyPassword", p -> {
            JSONObject a = Seed.find("accounts", "id", p.get("loginUserId"));
            if (a == null || !str(a, "userpassword").equals(p.get("oldPassword")) || empty(p.get("newPassword"))) return fail(null);
            setPassword(a, p.get("newPassword"));
            return ok(null, null);
        });
        StandInServer.on("REQUESTDATA_UP_PUSHINFO", p -> pushId(Seed.find("accounts", "id", p.get("loginUserId")), p));
        StandInServer.on("loginUserSSO", p -> pushId(Seed.find("accounts", "username", p.get("username")), p));
    }

    /** username + password (md5 hex): error 3 unknown user, 2 bad password, 1 owner whose device is not activated. */
    private static Object login(Map<String, String> p) {
        JSONObject a = Seed.find("accounts", "username", p.get("username"));
        boolean visitor = a != null && "2".equals(a.getString("usertype"));
        JSONObject d = a == null ? null : Seed.find("devices", "deviceId", a.getString("deviceId"));
        int error = a == null ? 3 : !str(a, "userpassword").equals(p.get("password")) ? 2
                : !visitor && (d == null || !"1".equals(d.getString("activatedState"))) ? 1 : 0;
        if (error != 0) {
            JSONObject r = fail(error);
            r.put("isVisitor", visitor);
            return r;
        }
        JSONObject dept = d == null ? null : Seed.find("depts", "id", d.getString("deptId"));
        JSONObject u = new JSONObject(true);
        for (String k : ACCOUNT_FIELDS) u.put(k, str(a, k));
        u.put("deviceApi", Seed.data().getString("deviceApi"));
        u.put("servicenumber", str(dept, "servicenumber"));
        for (String[] k : DEVICE_FIELDS) u.put(k[0], str(d, k[1]));
        JSONObject r = ok("infomation", list(u));
        r.put("isVisitor", visitor);
        JSONObject type = visitor ? null : Seed.find("carTypes", "id", a.getString("cartypeid"));
        if (type != null) {
            r.put("cartype", type);
            r.put("volume", type.getString("volume"));
        }
        if (!visitor) r.put("deptName", str(dept, "deptName"));
        return r;
    }

    /** The device named by vinNum: a device number when type is "2", else a VIN (frame number). */
    private static JSONObject device(Map<String, String> p) {
        return Seed.find("devices", "2".equals(p.get("type")) ? "deviceId" : "carFrameNumber", p.get("vinNum"));
    }

    private static JSONObject newAccount(String username, String password, String fullname, String tel) {
        JSONArray accounts = Seed.data().getJSONArray("accounts");
        JSONObject a = new JSONObject(true);
        a.put("id", String.valueOf(10001 + accounts.size()));
        a.put("username", username);
        a.put("userpassword", password);
        a.put("fullname", fullname);
        a.put("tel", tel);
        a.put("usertype", "1");
        a.put("registertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        accounts.add(a);
        return a;
    }

    /** Binds the owner account to the device; the device is activated only when online (else error 9, stays registered). */
    private static JSONObject activate(JSONObject a, JSONObject d, Map<String, String> p) {
        a.put("usertype", "1");
        a.put("deviceId", d.getString("deviceId"));
        a.put("cartypeid", p.get("carTypeId"));
        d.put("plateNumber", p.get("plateNumber"));
        d.put("engineNumber", p.get("engineNumber"));
        d.put("userName", a.getString("fullname"));
        d.put("userPhoneNumber", a.getString("tel"));
        d.put("loginUserName", a.getString("username"));
        d.put("passWord", a.getString("userpassword"));
        d.put("userId", p.get("userId"));
        if (!empty(p.get("deptId"))) d.put("deptId", p.get("deptId"));
        boolean online = d.getIntValue("onlineState") == 1;
        d.put("activatedState", online ? "1" : "0");
        if (online) d.put("activatedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return online ? ok(null, null) : fail(9);
    }

    private static void setPassword(JSONObject a, String password) {
        a.put("userpassword", password);
        JSONObject d = Seed.find("devices", "deviceId", a.getString("deviceId"));
        if (d != null) d.put("passWord", password);
    }

    private static JSONObject pushId(JSONObject a, Map<String, String> p) {
        if (a == null || empty(p.get("pushId"))) return fail(null);
        a.put("pushId", p.get("pushId"));
        return ok(null, null);
    }

    /** Dotted versions compared number by number; a missing or empty version is the oldest. */
    private static int compareVersions(String a, String b) {
        if (a == null || a.trim().isEmpty()) return -1;
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) return m < n ? -1 : 1;
        }
        return 0;
    }

    /** Also the reply shape of the other areas' endpoints. */
    static JSONObject ok(String key, Object value) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        if (key != null) r.put(key, value);
        return r;
    }

    static JSONObject fail(Integer error) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        if (error != null) r.put("error", error);
        return r;
    }

    static JSONArray list(Object o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }

    private static String str(JSONObject o, String key) {
        String s = o == null ? null : o.getString(key);
        return s == null ? "" : s;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
        return String.format("%032x", new BigInteger(1, h));
    }
}
