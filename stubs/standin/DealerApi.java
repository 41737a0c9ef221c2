// Stand-in for the car platform's dealer services: the dealer (4S) stores, maintenance/repair reservations
// (list, book with one pending order at a time, cancel), test-drive bookings, online consultations with their
// chat messages, and the questionnaire web page a push points at (its answers posted back to the stand-in).
// Plain stand-in: the state lives in the dealer.json keys of Seed (stores in seed.json "depts") and changes
// there; psd checksums are not validated; the dealer's side (accepting orders, consultant replies) is seed data.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.AccountApi.fail;
import static standin.AccountApi.ok;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class DealerApi {

    private static final int PAGE_SIZE = 10;

    static void register() {
        StandInServer.on("REQUESTDATA_GETALLDEPTS", p -> {
            JSONArray stores = new JSONArray();
            JSONArray depts = Seed.data().getJSONArray("depts");
            for (int i = 0; i < depts.size(); i++) {
                JSONObject s = new JSONObject(true);
                s.put("deptName", depts.getJSONObject(i).getString("deptName"));
                s.put("id", depts.getJSONObject(i).getString("id"));
                stores.add(s);
            }
            return stores.isEmpty() ? fail(null) : ok("information", stores);
        });
        StandInServer.on("getOrderList", p -> {
            JSONArray mine = new JSONArray();
            JSONArray orders = Seed.data().getJSONArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                if (same(orders.getJSONObject(i), "loginuserid", p.get("loginuserid"))) mine.add(orders.getJSONObject(i));
            }
            return mine.isEmpty() ? fail(null) : ok("information", mine);
        });
        StandInServer.on("addOrderTable", DealerApi::addOrder);
        StandInServer.on("abolishOrder", p -> {
            JSONObject o = Seed.find("orders", "id", p.get("id"));
            if (o == null || o.getIntValue("orderState") != 1) return fail(null);
            o.put("orderState", 5);
            o.put("orderReplyTime", now());
            return ok(null, null);
        });
        StandInServer.on("REQUESTDATA_APPOINTMENTDRIVE", DealerApi::testDrive);
        StandInServer.on("getConsultentList", p -> {
            JSONArray mine = new JSONArray();
            JSONArray all = Seed.data().getJSONArray("consultations");
            for (int i = 0; i < all.size(); i++) {
                JSONObject c = all.getJSONObject(i);
                boolean owner = empty(p.get("userid")) ? same(c, "deviceid", p.get("deviceid")) : same(c, "userid", p.get("userid"));
                if (!owner || !empty(p.get("type")) && !same(c, "type", p.get("type"))) continue;
                JSONObject row = new JSONObject(true);
                for (String k : new String[] {"id", "title", "type", "createtime"}) row.put(k, c.getString(k));
                mine.add(row);
            }
            JSONArray rows = page(mine, p.get("currentPage"));
            return rows.isEmpty() ? fail(null) : ok("information", rows);
        });
        StandInServer.on("creatConsultent", p -> {
            if (empty(p.get("title")) || empty(p.get("type"))) return fail(null);
            JSONObject c = new JSONObject(true);
            c.put("id", newId("consultations"));
            c.put("title", p.get("title"));
            c.put("type", p.get("type"));
            c.put("createtime", empty(p.get("createtime")) ? now() : p.get("createtime"));
            c.put("userid", p.get("userid"));
            c.put("deviceid", p.get("deviceid"));
            c.put("telephone", p.get("telephone"));
            c.put("messages", new JSONArray());
            Seed.data().getJSONArray("consultations").add(0, c);
            return ok("titleId", c.getString("id"));
        });
        // a page of the chat, newest message first (the app inserts each one at the top)
        StandInServer.on("getConsultentContent", p -> {
            JSONObject c = Seed.find("consultations", "id", p.get("titleid"));
            if (c == null) return fail(null);
            JSONArray newestFirst = new JSONArray();
            JSONArray messages = c.getJSONArray("messages");
            for (int i = messages.size() - 1; i >= 0; i--) newestFirst.add(messages.get(i));
            return ok("information", page(newestFirst, p.get("currentPage")));
        });
        StandInServer.on("sendConsultentContent", p -> {
            JSONObject c = Seed.find("consultations", "id", p.get("titleid"));
            if (c == null || empty(p.get("context"))) return fail(null);
            JSONObject m = new JSONObject(true);
            m.put("state", "1");
            m.put("context", p.get("context"));
            c.getJSONArray("messages").add(m);
            return ok("information", p.get("context"));
        });
        StandInServer.on("questionnaire", DealerApi::questionnairePage);
        StandInServer.on("questionnaireAnswer", DealerApi::questionnaireAnswer);
    }

    /** One pending (state 1) order per account: error 5; a missing account, type or date: error 1. */
    private static Object addOrder(Map<String, String> p) {
        String type = p.get("orderType");
        if (empty(p.get("loginuserid")) || empty(p.get("orderTime")) || !("1".equals(type) || "2".equals(type) || "3".equals(type))) {
            return fail(1);
        }
        JSONArray orders = Seed.data().getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (same(o, "loginuserid", p.get("loginuserid")) && o.getIntValue("orderState") == 1) return fail(5);
        }
        JSONObject dept = Seed.find("depts", "id", p.get("deptId"));
        JSONObject device = Seed.find("devices", "deviceId", p.get("device"));
        JSONObject o = new JSONObject(true);
        o.put("id", newId("orders"));
        o.put("device", str(p.get("device")));
        o.put("plateNumber", str(p.get("plateNumber")));
        o.put("orderType", Integer.parseInt(type));
        o.put("orderDescribe", str(p.get("orderDescribe")));
        o.put("orderState", 1);
        o.put("orderFactory", dept == null ? str(p.get("orderFactory")) : dept.getString("deptName"));
        o.put("orderControl", dept == null ? "" : dept.getString("servicenumber"));
        o.put("orderTime", p.get("orderTime"));
        o.put("orderCreateTime", now());
        o.put("orderReplyTime", "");
        o.put("userid", device == null ? "" : str(device.getString("userId")));
        o.put("deptid", str(p.get("deptId")));
        o.put("loginuserid", p.get("loginuserid"));
        o.put("usertype", str(p.get("usertype")));
        o.put("reason", "");
        orders.add(0, o);
        return ok(null, null);
    }

    /** A store that exists, a model, a name and a phone; one pending booking per user (or phone): error 5. */
    private static Object testDrive(Map<String, String> p) {
        JSONObject dept = Seed.find("depts", "id", p.get("fourid"));
        if (dept == null || empty(p.get("cartype")) || empty(p.get("username")) || empty(p.get("telephone"))
                || empty(p.get("operationtime"))) {
            return fail(1);
        }
        String who = empty(p.get("userid")) ? "telephone" : "userid";
        JSONArray drives = Seed.data().getJSONArray("testDrives");
        for (int i = 0; i < drives.size(); i++) {
            JSONObject d = drives.getJSONObject(i);
            if (same(d, who, p.get(who)) && d.getIntValue("state") == 1) return fail(5);
        }
        JSONObject d = new JSONObject(true);
        d.put("id", newId("testDrives"));
        for (String k : new String[] {"userid", "fourid", "cartype", "username", "telephone", "remark", "operationtime"}) {
            d.put(k, str(p.get(k)));
        }
        d.put("deptName", dept.getString("deptName"));
        d.put("state", 1);
        d.put("createtime", now());
        drives.add(0, d);
        return ok(null, null);
    }

    /** The questionnaire of ?id= as a form; the page greets the user through Android.clickOnAndroid(). */
    private static Object questionnairePage(Map<String, String> p) {
        JSONObject q = Seed.find("questionnaires", "id", p.get("id"));
        if (q == null) return page("问卷调查", "<p>问卷不存在或已结束</p><button onclick=\"Android.closeWind()\">关闭</button>");
        StringBuilder b = new StringBuilder();
        b.append("<p id=\"user\"></p><form action=\"questionnaireAnswer\" method=\"get\">")
                .append("<input type=\"hidden\" name=\"id\" value=\"").append(q.getString("id")).append("\">")
                .append("<input type=\"hidden\" name=\"userid\" value=\"").append(str(p.get("userid"))).append("\">");
        JSONArray questions = q.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject question = questions.getJSONObject(i);
            b.append("<p>").append(i + 1).append(". ").append(question.getString("q")).append("</p>");
            JSONArray options = question.getJSONArray("options");
            for (int j = 0; j < options.size(); j++) {
                b.append("<label><input type=\"radio\" name=\"q").append(i + 1).append("\" value=\"")
                        .append(options.getString(j)).append("\">").append(options.getString(j)).append("</label> ");
            }
        }
        b.append("<p><input type=\"submit\" value=\"提交\"> <button type=\"button\" onclick=\"Android.closeWind()\">关闭</button></p></form>")
                .append("<script>try{var u=JSON.parse(Android.clickOnAndroid());")
                .append("document.getElementById('user').innerHTML=(u.fullname||u.username)+'，您好！';")
                .append("if(!document.forms[0].userid.value)document.forms[0].userid.value=u.id;}catch(e){}</script>");
        return page(q.getString("title"), b.toString());
    }

    /** Keeps the answers when every question has one; the reply page reports through Android.showMessage. */
    private static Object questionnaireAnswer(Map<String, String> p) {
        JSONObject q = Seed.find("questionnaires", "id", p.get("id"));
        boolean complete = q != null;
        JSONObject answers = new JSONObject(true);
        for (int i = 1; complete && i <= q.getJSONArray("questions").size(); i++) {
            complete = !empty(p.get("q" + i));
            answers.put("q" + i, p.get("q" + i));
        }
        JSONObject m = new JSONObject(true);
        m.put("isClose", complete);
        m.put("title", "问卷调查");
        m.put("message", complete ? "提交成功，感谢您的参与！" : "请回答全部问题后再提交");
        if (complete) {
            JSONObject a = new JSONObject(true);
            a.put("questionnaireId", q.getString("id"));
            a.put("userid", str(p.get("userid")));
            a.put("answers", answers);
            a.put("time", now());
            Seed.data().getJSONArray("questionnaireAnswers").add(a);
        }
        String js = m.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
        return page("问卷调查", "<script>Android.showMessage('" + js + "');" + (complete ? "" : "history.back();") + "</script>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** Rows of page currentPage (from 1). */
    private static JSONArray page(JSONArray rows, String currentPage) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException e) {
            n = 1;
        }
        JSONArray out = new JSONArray();
        for (int i = (n - 1) * PAGE_SIZE; i < rows.size() && i < n * PAGE_SIZE; i++) out.add(rows.get(i));
        return out;
    }

    private static String newId(String list) {
        long max = 0;
        JSONArray a = Seed.data().getJSONArray(list);
        for (int i = 0; i < a.size(); i++) max = Math.max(max, a.getJSONObject(i).getLongValue("id"));
        return String.valueOf(max == 0 ? 1 : max + 1);
    }

    private static boolean same(JSONObject o, String key, String value) {
        return value != null && value.equals(o.getString(key));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
