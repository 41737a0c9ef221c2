// Stand-in for the dealer's news service and the help-document server (news list and article, news
// pictures, the document list, document files and their online preview). Plain stand-in: answers from
// the news and documents of stubs/standin/news.json; psd checksums are not validated.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class NewsApi {

    static final int PAGE = 10;

    static void register() {
        JSONArray news = Seed.data().getJSONArray("news");
        for (int i = 0; i < news.size(); i++) {
            StandInServer.file("/images/news/" + news.getJSONObject(i).getString("id") + ".png",
                    picture(new Color(Color.HSBtoRGB(i / (float) news.size(), 0.6f, 0.9f))));
        }
        JSONArray docs = Seed.data().getJSONArray("documents");
        for (int i = 0; i < docs.size(); i++) {
            String file = docs.getJSONObject(i).getString("file");
            StandInServer.file("/files/documents/" + file, document(file));
        }

        StandInServer.on("NEWS_LIST", p -> {
            JSONArray rows = new JSONArray();
            for (Object o : Seed.data().getJSONArray("news")) {
                JSONObject n = (JSONObject) o;
                if (!n.getString("deptId").equals(p.get("deptid"))) continue;
                JSONObject r = new JSONObject(true);
                r.put("id", n.getString("id"));
                r.put("date", n.getString("date"));
                r.put("title", n.getString("title"));
                r.put("img", "http://manager.carplatform.example:6062/images/news/" + n.getString("id") + ".png");
                rows.add(r);
            }
            return page(rows, p.get("pageIndex"));
        });
        StandInServer.on("NEWS_DETAIL", p -> {
            JSONObject n = Seed.find("news", "id", p.get("id"));
            if (n == null || !n.getString("deptId").equals(p.get("deptid"))) return result(false, new JSONArray());
            JSONArray a = new JSONArray();
            a.add(n);
            return result(true, a);
        });
        StandInServer.on("getAllFileApi", p -> {
            JSONArray rows = new JSONArray();
            for (Object o : Seed.data().getJSONArray("documents")) {
                JSONObject d = (JSONObject) o;
                JSONObject r = new JSONObject(true);
                r.put("title", "files/documents/" + d.getString("file"));
                r.put("content", d.getString("name"));
                rows.add(r);
            }
            return page(rows, p.get("currentPage"));
        });
        StandInServer.on("showPdf", p -> {
            JSONObject d = Seed.find("documents", "name", p.get("pdfName"));
            return d == null ? null : document(d.getString("file"));
        });
    }

    /** One page of rows (pages of PAGE rows, numbered from 1); success is false past the last row. */
    private static JSONObject page(JSONArray rows, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE;
        JSONArray part = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) part.add(rows.get(i));
        return result(!part.isEmpty(), part);
    }

    private static JSONObject result(boolean success, JSONArray infomation) {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        r.put("infomation", infomation);
        return r;
    }

    private static byte[] document(String file) {
        try {
            return Files.readAllBytes(Paths.get("stubs/standin/docs", file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] picture(Color c) {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
