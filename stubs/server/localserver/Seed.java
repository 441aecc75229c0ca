// Stand-in for the app's backend servers, for local runs and tests: loads the seed content
// (stubs/server/seed.json) that the state starts from.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class Seed {
    final JSONObject root;
    final String portal;
    final String images;
    /** News items, newest first; likes, hits and comment counts change in place. */
    final List<JSONObject> news = new ArrayList<>();

    Seed(JSONObject root, long startMillis) throws Exception {
        this.root = root;
        portal = root.getString("portal");
        images = root.getString("images");
        for (JSONObject item : list("news")) {
            int id = item.getInt("newsid");
            item.put("link", portal + "/news/" + id + ".html");
            if (!item.has("thumb")) {
                item.put("thumb", images + "/news/" + id + ".png");
            }
            item.put("comments", 0);
            news.add(item);
        }
        Collections.reverse(news);
        // Board times are offsets from the start, so the splash is current whenever the server runs.
        JSONObject boards = root.getJSONObject("boards");
        long startSec = startMillis / 1000;
        for (Iterator<String> it = boards.keys(); it.hasNext(); ) {
            JSONArray items = boards.getJSONArray(it.next());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("starttime", startSec + item.getLong("start"));
                item.put("endtime", startSec + item.getLong("end"));
                item.remove("start");
                item.remove("end");
            }
        }
    }

    /** Reads seed.json from the class path (a test resource), or from -Dlocalserver.seed. */
    static Seed load() throws Exception {
        String file = System.getProperty("localserver.seed");
        try (InputStream in = file != null ? new FileInputStream(file)
                : Seed.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new Seed(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)),
                    System.currentTimeMillis());
        }
    }

    List<JSONObject> list(String key) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = root.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    JSONObject news(int newsid) {
        for (JSONObject item : news) {
            if (item.optInt("newsid") == newsid) {
                return item;
            }
        }
        return null;
    }
}
