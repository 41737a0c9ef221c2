// Stand-in data for the car platform's server: the in-memory state of StandInServer, loaded from
// stubs/standin/seed.json (one device's data, registrable devices, dealers and staff, car types, accounts,
// app version, licence text). Endpoints read and change it; StandInServer.reset() reloads it. Its "emptyLists" and
// "stalls" (empty until a test fills them) empty an endpoint's lists or hold its answer back (see StandInServer).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Seed {

    private static JSONObject data;

    public static synchronized JSONObject data() {
        if (data == null) load();
        return data;
    }

    /** Reads stubs/standin/seed.json (from the project base dir), else the classpath resource standin/seed.json,
     *  then adds the top-level keys of each other stubs/standin/*.json (one file per area). */
    public static synchronized void load() {
        File f = new File("stubs/standin/seed.json");
        try (InputStream in = f.isFile() ? new FileInputStream(f)
                : Seed.class.getClassLoader().getResourceAsStream("standin/seed.json")) {
            if (in == null) throw new IllegalStateException("stubs/standin/seed.json not found from " + new File("").getAbsolutePath());
            data = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
            File[] more = new File("stubs/standin").listFiles((d, n) -> n.endsWith(".json") && !n.equals("seed.json"));
            if (more != null) for (File m : more) data.putAll(JSON.parseObject(new String(Files.readAllBytes(m.toPath()), UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first object of the array `list` whose `field` equals value (null for an empty value). */
    public static JSONObject find(String list, String field, String value) {
        JSONArray a = data().getJSONArray(list);
        if (a == null || value == null || value.isEmpty()) return null;
        for (int i = 0; i < a.size(); i++) {
            if (value.equals(a.getJSONObject(i).getString(field))) return a.getJSONObject(i);
        }
        return null;
    }
}
