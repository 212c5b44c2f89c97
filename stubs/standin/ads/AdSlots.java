// Stand-in support, not a vendor API: the ad slot settings that the ad stand-ins share, read from the
// plain JSON file ad_slots.json beside this one (or the file the system property standin.ads.slots
// names): for each of the app's ad slots the network that serves it (its SdkChannel id) and the slot id
// at that network, which the ad shell's strategy server (ShellStrategyServer) answers and the ad plugin
// stand-in (com.galdetix.plugin.library.PluginLoadManager) loads through; and the version of the ad
// plugin that the plugin's update server holds. The file is read at each use.
package standin.ads;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdSlots {
    /** System property naming another settings file. */
    public static final String PROPERTY = "standin.ads.slots";
    /** Default settings file, under the working folder. */
    public static final String DEFAULT_FILE = "stubs/standin/ads/ad_slots.json";

    /** The network of an app slot: its channel id and its slot id there. */
    public static final class Network {
        public final int channelId;
        public final String slotId;

        Network(int channelId, String slotId) {
            this.channelId = channelId;
            this.slotId = slotId;
        }
    }

    private AdSlots() {
    }

    /** The network the settings give the app's slot, or null when they name none. */
    public static Network get(String appSlot) {
        JsonObject slots = read().getAsJsonObject("slots");
        JsonObject slot = appSlot == null || slots == null || !slots.has(appSlot) ? null : slots.getAsJsonObject(appSlot);
        return slot == null ? null : new Network(slot.get("channelId").getAsInt(), slot.get("slotId").getAsString());
    }

    /** The ad plugin the update server holds: {"version": code, "user_version": name}. */
    public static JsonObject plugin() {
        return read().getAsJsonObject("plugin");
    }

    private static JsonObject read() {
        String path = System.getProperty(PROPERTY);
        File file = new File(path != null && !path.isEmpty() ? path : DEFAULT_FILE);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the ad slot settings " + file + ": " + e.getMessage(), e);
        }
    }
}
