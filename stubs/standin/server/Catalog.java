// Stand-in support for the app's own server (see AppServer): the catalogue it serves, read from a
// plain JSON data file (catalog.json beside this file): the basic config (icp, ad slots), the
// categories, the dramas with their episode counts and starting counts, and the starting search
// counts of keywords.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    /** One drama; the counts change as the server records views, likes, collects and searches. */
    static final class Drama {
        long id;
        String title;
        String introduction;
        String channel;
        String updateTime;
        int color;
        List<Integer> categoryIds = new ArrayList<>();
        /** Episodes the drama will have. */
        int total;
        /** Episodes out so far (all of them once finished). */
        int released;
        boolean finished;
        /** Promoted by the operators (shown at the head of the favourites). */
        boolean operate;
        long playTotal;
        long likeTotal;
        long collectTotal;
        long searchTotal;
    }

    /** The basic config object (icp, ad_config) without the categories. */
    final JsonObject config;
    /** Category id to title, in the file's order. */
    final Map<Integer, String> categories = new LinkedHashMap<>();
    /** Drama by id, in the file's order. */
    final Map<Long, Drama> dramas = new LinkedHashMap<>();
    /** Starting search count of each keyword. */
    final Map<String, Long> keywords = new LinkedHashMap<>();

    Catalog(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        config = root.has("config") ? root.getAsJsonObject("config") : new JsonObject();
        for (JsonElement e : array(root, "categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.put(c.get("id").getAsInt(), c.get("title").getAsString());
        }
        if (root.has("keywords")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("keywords").entrySet()) {
                keywords.put(e.getKey(), e.getValue().getAsLong());
            }
        }
        for (JsonElement e : array(root, "dramas")) {
            JsonObject o = e.getAsJsonObject();
            Drama d = new Drama();
            d.id = o.get("id").getAsLong();
            d.title = string(o, "title");
            d.introduction = string(o, "introduction");
            d.channel = string(o, "channel");
            d.updateTime = string(o, "update_time");
            d.color = parseColor(string(o, "color"), d.id);
            for (JsonElement c : array(o, "categories")) {
                d.categoryIds.add(c.getAsInt());
            }
            d.total = number(o, "total", 1);
            d.finished = o.has("finished") && o.get("finished").getAsBoolean();
            d.released = d.finished ? d.total : Math.min(d.total, number(o, "released", d.total));
            d.operate = o.has("operate") && o.get("operate").getAsBoolean();
            d.playTotal = number(o, "play_total", 0);
            d.likeTotal = number(o, "like_total", 0);
            d.collectTotal = number(o, "collect_total", 0);
            d.searchTotal = number(o, "search_total", 0);
            dramas.put(d.id, d);
        }
    }

    Drama get(long id) {
        return dramas.get(id);
    }

    List<Drama> all() {
        return new ArrayList<>(dramas.values());
    }

    /** Titles of the drama's categories. */
    List<String> categoryTitles(Drama d) {
        List<String> titles = new ArrayList<>();
        for (Integer id : d.categoryIds) {
            String title = categories.get(id);
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    private static Iterable<JsonElement> array(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            return o.getAsJsonArray(key);
        }
        return Collections.<JsonElement>emptyList();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int number(JsonObject o, String key, int def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }

    /** "#RRGGBB", else a colour made from the id. */
    private static int parseColor(String text, long id) {
        if (text != null && text.matches("#[0-9a-fA-F]{6}")) {
            return Integer.parseInt(text.substring(1), 16);
        }
        return (int) ((id * 0x9E3779B1L) & 0xFFFFFF);
    }

    static JsonArray toArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }
}
