// Stand-in for the car platform's forum services: roast, suggestion and product-topic lists, posts in a topic,
// publishing posts with pictures ("&"-joined Base64 in imgStr, each picture then served back by URL), praises
// that toggle per user, and the replies of a post. Plain stand-in: posts, praises and replies live in the
// forum.json keys of Seed and change there; psd checksums are not validated.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

class ForumApi {

    private static final int PAGE_SIZE = 10;
    private static final String IMAGE_HOST = "http://manager.carplatform.example:6062";
    private static final String[] LISTS = {"bbsRoasts", "bbsSuggests", "bbsProducts", "bbsPosts"};

    static void register() {
        JSONObject seedImages = Seed.data().getJSONObject("bbsSeedImages");
        for (String path : seedImages.keySet()) StandInServer.file(path, Base64.getDecoder().decode(seedImages.getString(path)));
        // the roast and suggestion lists count the post itself as the first floor of its thread
        StandInServer.on("BBS_SHIT_LIST", p -> page(p, "bbsRoasts", null, "Roastpost", 1));
        StandInServer.on("BBS_SUGGEST_LIST", p -> page(p, "bbsSuggests", null, "suggestPost", 1));
        StandInServer.on("BBS_GET_POST_LIST", p -> page(p, "bbsPosts", p.get("pid"), "postvoting", 0));
        StandInServer.on("BBS_GET_PRODUCTS_LIST", p -> page(p, "bbsProducts", null, "product", 0));
        StandInServer.on("BBS_SAVE_PRAISE", ForumApi::praise);
        StandInServer.on("BBS_SAVE_ROAST", p -> save(p, "bbsRoasts", null));
        StandInServer.on("BBS_SAVE_SUGGEST", p -> save(p, "bbsSuggests", null));
        StandInServer.on("BBS_SAVE_POST", p -> find("bbsProducts", p.get("projectId")) == null ? fail()
                : save(p, "bbsPosts", p.get("projectId")));
        StandInServer.on("BBS_GET_REVIEW_LIST", p -> {
            JSONArray replies = replies(p.get("postId"));
            JSONObject r = ok(slice(replies, p.get("currentPage")));
            r.put("count", replies.size());
            return r;
        });
        StandInServer.on("BBS_SAVE_REVIEW", p -> {
            if (post(p.get("postId")) == null || empty(p.get("content"))) return fail();
            JSONObject reply = new JSONObject(true);
            reply.put("id", newId());
            reply.put("postId", p.get("postId"));
            reply.put("replyPerson", p.get("replyPerson"));
            reply.put("lastPerson", p.get("lastPerson") == null ? "" : p.get("lastPerson"));
            reply.put("sendTime", time(p));
            reply.put("content", p.get("content"));
            Seed.data().getJSONArray("bbsReplies").add(0, reply);
            JSONObject r = ok(null);
            r.put("count", replies(p.get("postId")).size());
            return r;
        });
    }

    /** One page (currentPage from 1, 10 rows) of a list, newest first; no rows is success false. */
    private static Object page(Map<String, String> p, String list, String pid, String key, int ownFloor) {
        JSONArray rows = new JSONArray();
        JSONArray all = Seed.data().getJSONArray(list);
        for (int i = 0; i < all.size(); i++) {
            JSONObject post = all.getJSONObject(i);
            if (pid != null && !pid.equals(post.getString("pid"))) continue;
            JSONObject bean = new JSONObject(true);
            for (String k : new String[] {"id", "title", "replyPerson", "sendTime", "endTime", "status"}) {
                if (post.containsKey(k)) bean.put(k, post.get(k));
            }
            JSONObject row = new JSONObject(true);
            row.put(key, bean);
            JSONArray praisedBy = post.getJSONArray("praisedBy");
            row.put("pracount", praisedBy.size());
            row.put("isPraise", praisedBy.contains(p.get("replyId")));
            if (list.equals("bbsProducts")) {
                bean.put("content", post.getString("content"));
                bean.put("opusNumber", post.getIntValue("opusNumber"));
                bean.put("jionNumber", topicPosts(post.getString("id")));
            } else {
                row.put("count", replies(post.getString("id")).size() + ownFloor);
                if (list.equals("bbsPosts")) {
                    bean.put("content", post.getString("content"));
                    bean.put("imageUrl", post.getString("imageUrl"));
                } else {
                    row.put("content", post.getString("content"));
                    row.put("imageUrl", post.getString("imageUrl"));
                }
            }
            rows.add(row);
        }
        JSONArray slice = slice(rows, p.get("currentPage"));
        return slice.isEmpty() ? fail() : ok(slice);
    }

    private static JSONObject praise(Map<String, String> p) {
        JSONObject post = post(p.get("postId"));
        if (post == null || empty(p.get("replyId"))) return fail();
        JSONArray praisedBy = post.getJSONArray("praisedBy");
        if (!praisedBy.remove(p.get("replyId"))) praisedBy.add(p.get("replyId"));
        JSONObject r = ok(null);
        r.put("count", praisedBy.size());
        return r;
    }

    private static JSONObject save(Map<String, String> p, String list, String pid) {
        if (empty(p.get("title")) || empty(p.get("replyPerson"))) return fail();
        String id = newId();
        StringBuilder urls = new StringBuilder();
        String imgStr = p.get("imgStr");
        if (!empty(imgStr)) {
            String[] images = imgStr.split("&");
            for (int i = 0; i < images.length; i++) {
                byte[] bytes = Base64.getMimeDecoder().decode(images[i]);
                String path = "/bbs/img/" + id + "_" + (i + 1) + ".jpg";
                StandInServer.file(path, bytes);
                if (urls.length() > 0) urls.append(',');
                urls.append(IMAGE_HOST).append(path);
            }
        }
        JSONObject post = new JSONObject(true);
        post.put("id", id);
        if (pid != null) post.put("pid", pid);
        post.put("title", p.get("title"));
        post.put("replyPerson", p.get("replyPerson"));
        post.put("sendTime", time(p));
        if (list.equals("bbsSuggests")) post.put("status", 1);
        post.put("content", p.get("content") == null ? "" : p.get("content"));
        post.put("imageUrl", urls.toString());
        post.put("praisedBy", new JSONArray());
        Seed.data().getJSONArray(list).add(0, post);
        return ok(null);
    }

    private static JSONArray slice(JSONArray rows, String currentPage) {
        int pageNo = 1;
        try {
            pageNo = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException e) {
            // first page
        }
        JSONArray a = new JSONArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(rows.size(), pageNo * PAGE_SIZE); i++) a.add(rows.get(i));
        return a;
    }

    private static JSONArray replies(String postId) {
        JSONArray a = new JSONArray();
        JSONArray all = Seed.data().getJSONArray("bbsReplies");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("postId").equals(postId)) a.add(all.get(i));
        }
        return a;
    }

    private static int topicPosts(String pid) {
        int n = 0;
        JSONArray posts = Seed.data().getJSONArray("bbsPosts");
        for (int i = 0; i < posts.size(); i++) if (pid.equals(posts.getJSONObject(i).getString("pid"))) n++;
        return n;
    }

    private static JSONObject post(String id) {
        for (String list : LISTS) {
            JSONObject post = find(list, id);
            if (post != null) return post;
        }
        return null;
    }

    private static JSONObject find(String list, String id) {
        return Seed.find(list, "id", id);
    }

    /** One more than the largest id of any post or reply. */
    private static String newId() {
        long max = 0;
        for (String list : new String[] {"bbsRoasts", "bbsSuggests", "bbsProducts", "bbsPosts", "bbsReplies"}) {
            JSONArray a = Seed.data().getJSONArray(list);
            for (int i = 0; i < a.size(); i++) max = Math.max(max, a.getJSONObject(i).getLongValue("id"));
        }
        return String.valueOf(max + 1);
    }

    private static String time(Map<String, String> p) {
        return empty(p.get("sendTime")) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : p.get("sendTime");
    }

    private static JSONObject ok(JSONArray infomation) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        if (infomation != null) r.put("infomation", infomation);
        return r;
    }

    private static JSONObject fail() {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
