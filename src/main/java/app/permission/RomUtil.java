/*
 * Identifies the device ROM by reading vendor system properties through the getprop command and
 * falling back to Build values. The first matchesRom call probes the properties and fixes romName
 * and romVersion in static fields. Later calls only test whether the cached name contains the
 * requested string. The is* helpers and the getters all go through that one probe. The UI version
 * is read separately and cached in its own field.
 */
package app.permission;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Rom相关信息识别工具
 */
public class RomUtil {
    public static final String TAG = "RomUtil";

    public static final String ROM_XIAOMI = "XIAOMI";
    public static final String ROM_HUAWEI = "HUAWEI";
    public static final String ROM_MEIZU = "MEIZU";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_SAMSUNG = "SAMSUNG";
    public static final String ROM_SONY = "SONY";
    public static final String ROM_LETV = "LETV";
    public static final String ROM_ZTE = "ZTE";
    public static final String ROM_YULONG = "YULONG";
    public static final String ROM_LENOVO = "LENOVO";
    public static final String ROM_LG = "LG";
    public static final String ROM_GIONEE = "GIONEE";
    public static final String ROM_ONEPLUS = "ONEPLUS";

    /**
     * All three stay null until the first probe. After matchesRom runs, romName and romVersion are
     * never recomputed for the life of the process.
     */
    public static String romName;
    public static String uiVersion;
    public static String romVersion;

    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    public static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    public static final String OPPO_VERSION_PROP = "ro.build.version.opporom";
    public static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";
    public static final String VIVO_VERSION_PROP = "ro.vivo.os.version";

    public static final String GN_ROM_VERSION_PROP = "ro.gn.gnromvernumber";
    public static final String GN_SV_VERSION_PROP = "ro.gn.sv.version";
    public static final String LETV_VERSION_PROP = "ro.letv.release.version";
    public static final String LENOVO_VERSION_PROP = "ro.lenovo.lvp.version";
    public static final String UI_VERSION_PROP = "ro.build.uiversion";
    public static final String DISPLAY_ID_PROP = "ro.build.display.id";

    /**
     * Passing an empty string forces the probe if needed; its boolean result is ignored, since
     * every string contains "".
     */
    public static String getRomName() {
        if(romName == null) {
            matchesRom("");
        }
        return romName;
    }

    public static String getRomVersion() {
        if(romVersion == null) {
            matchesRom("");
        }
        return romVersion;
    }

    /**
     * Reads ro.build.uiversion, not the ROM name, so it can be true on any vendor whose UI version
     * string contains 360UI.
     */
    public static boolean isUi360() {
        return matchesUiVersion("360UI");
    }

    public static boolean isMeizu() {
        return matchesRom(ROM_MEIZU);
    }

    public static boolean isXiaomi() {
        return matchesRom(ROM_XIAOMI);
    }

    public static boolean isOppo() {
        return matchesRom(ROM_OPPO);
    }

    public static boolean isVivo() {
        return matchesRom(ROM_VIVO);
    }

    /**
     * Also true when the uppercased manufacturer contains 360. The property-based names set in
     * matchesRom never contain it.
     */
    public static boolean isQiku() {
        return matchesRom(ROM_QIKU) || matchesRom("360");
    }

    public static boolean isHuawei() {
        return matchesRom(ROM_HUAWEI);
    }

    public static boolean isLetv() {
        return matchesRom(ROM_LETV);
    }

    public static boolean isZte() {
        return matchesRom(ROM_ZTE);
    }

    public static boolean isYulong() {
        return matchesRom(ROM_YULONG);
    }

    public static boolean isLg() {
        return matchesRom(ROM_LG);
    }

    public static boolean isGionee() {
        return matchesRom(ROM_GIONEE);
    }

    public static boolean isOneplus() {
        return matchesRom(ROM_ONEPLUS);
    }

    public static boolean isLenovo() {
        return matchesRom(ROM_LENOVO);
    }

    public static boolean isSmartisan() {
        return matchesRom(ROM_SMARTISAN);
    }

    public static boolean isSamsung() {
        return matchesRom(ROM_SAMSUNG);
    }

    public static boolean isSony() {
        return matchesRom(ROM_SONY);
    }

    /**
     * Tests the MIUI, EMUI, OPPO, vivo and Smartisan properties in that order; the first non-empty
     * one sets both the name and the version. Otherwise Build.DISPLAY containing MEIZU, in any
     * case, gives MEIZU with the display string as version. Failing that, the uppercased
     * manufacturer becomes the name and the version is unknown. Example: manufacturer samsung
     * gives SAMSUNG, so isSamsung is true. Matching is by substring, so a name like LGE also
     * satisfies isLg.
     */
    public static boolean matchesRom(String rom) {
        if (romName != null) {
            return romName.contains(rom);
        }

        //ro.miui.ui.version.name
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(MIUI_VERSION_PROP))) {
            romName = ROM_XIAOMI;
        //ro.build.version.emui
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(EMUI_VERSION_PROP))) {
            romName = ROM_HUAWEI;
        //ro.build.version.opporom
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(OPPO_VERSION_PROP))) {
            romName = ROM_OPPO;
        //ro.vivo.os.version
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(VIVO_VERSION_PROP))) {
            romName = ROM_VIVO;
        //ro.smartisan.version
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(SMARTISAN_VERSION_PROP))) {
            romName = ROM_SMARTISAN;
        } else {
            // Each failed condition above has already overwritten romVersion with that property's
            // empty or null result, so it must be reassigned in this branch.
            romVersion = Build.DISPLAY;
            if(romVersion.toUpperCase().contains(ROM_MEIZU)) {
                romName = ROM_MEIZU;
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }

        return romName.contains(rom);
    }

    /**
     * An empty or missing property is queried again on every call, because only a non-empty value
     * is kept.
     */
    public static boolean matchesUiVersion(String ui) {
        // ro.build.uiversion
        if (TextUtils.isEmpty(uiVersion)) {
            uiVersion = getSystemProperty(UI_VERSION_PROP);
        }

        return !TextUtils.isEmpty(uiVersion) && uiVersion.contains(ui);
    }

    /**
     * 通过getprop读取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        Process p = null;
        try {
            // exec splits the command on whitespace, so the property name is passed to getprop as
            // its single argument.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // Destroying the process in finally ensures the child does not outlive the call,
                // even when reading failed.
                p.destroy();
            }
        }
        return line;
    }
}
