/*
 * Identifies the device's vendor ROM and reports its name and version. getRom tries the RomInfo
 * entries in the order the static block adds them, stores the first whose isMatch is true in
 * currentRom, and otherwise falls back to unknownRom; the result stays fixed for the rest of the
 * process, the unknown case included. YunOsRom matches on system properties and each BrandRom on
 * Build.BRAND; BrandRom versions come from a per-brand property with leading non-digits stripped.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * rom工具类
 */
public class RomUtils {

    public static final List<RomInfo> romInfos = new LinkedList<>();
    public static final RomInfo unknownRom = new UnknownRom();
    public static RomInfo currentRom;

    static {
        // Order matters: YunOsRom is checked before every BrandRom, so its match wins whatever
        // Build.BRAND says. Two brands share one display name and version property.
        romInfos.add(new YunOsRom());  //YUNOS
        romInfos.add(new BrandRom("vivo", "Funtouch OS", "ro.vivo.os.build.display.id")); //vivo
        romInfos.add(new BrandRom("oppo", "Color OS", "ro.build.version.opporom")); //oppo
        romInfos.add(new BrandRom("huawei", "EMUI", "ro.build.version.emui"));       //huawei
        romInfos.add(new BrandRom("honor",  "EMUI", "ro.build.version.emui"));       //honor
        romInfos.add(new BrandRom("Xiaomi", "MIUI", "ro.build.version.incremental"));   //xiaomi
        romInfos.add(new BrandRom("Meizu",  "Flyme OS", "ro.build.display.id")); //meizu
        romInfos.add(new BrandRom("gionee", "Amigo", "ro.build.display.id"));        //gionee
    }

    public static abstract class RomInfo {
        public abstract boolean isMatch();
        public abstract String getName();
        public abstract String getVersion();
        /**
         * Drops everything before the first digit and keeps the rest: "V11.0.3" gives "11.0.3",
         * "OS_3.2" gives "3.2", and a string with no digit gives "".
         */
        public String stripNonDigitPrefix(String version) {
            if (TextUtils.isEmpty(version)) {
                return "";
            }

            int n = version.length();
            int firstDigit = -1;
            for (int i = 0; i < n; i++) {
                if (Character.isDigit(version.charAt(i))) {
                    firstDigit = i;
                    break ;
                }
            }

            return firstDigit != -1 ? version.substring(firstDigit, version.length()) : "";
        }
    }

    public static class UnknownRom extends RomInfo {

        @Override
        public boolean isMatch() {
            return false;
        }

        @Override
        public String getName() {
            return "unknow";
        }

        @Override
        public String getVersion() {
            return "unknow";
        }
    }

    public static class YunOsRom extends RomInfo {
        @Override
        public boolean isMatch() {
            String version = SystemUtils.getSystemProperty("ro.yunos.version", "");
            String vmName = SystemUtils.getSystemProperty("java.vm.name", "");
            // Matches when ro.yunos.version is set, or when java.vm.name contains the literal
            // below, ignoring case.
            return !TextUtils.isEmpty(version) || (!TextUtils.isEmpty(vmName) && vmName.toLowerCase().contains("lemur"));
        }

        @Override
        public String getName() {
            return "yunos";
        }

        @Override
        public String getVersion() {
            // Returned exactly as read, without stripNonDigitPrefix.
            return SystemUtils.getSystemProperty("ro.yunos.version", "");
        }
    }

    public static class BrandRom extends RomInfo {
        public String brand;
        public String displayName;
        public String versionProp;

        public BrandRom(String brand, String displayName, String versionProp) {
            this.brand = brand;
            this.displayName = displayName;
            this.versionProp = versionProp;
        }

        @Override
        public boolean isMatch() {
            boolean isMatch = false;
            if (!TextUtils.isEmpty(brand)) {
                // Case-insensitive, so a Build.BRAND differing from brand only in letter case
                // still matches.
                isMatch = brand.equalsIgnoreCase(Build.BRAND);
            }
            return isMatch;
        }

        @Override
        public String getName() {
            return displayName;
        }

        @Override
        public String getVersion() {
            String version = SystemUtils.getSystemProperty(versionProp, "");
            if (!TextUtils.isEmpty(version)) {
                return stripNonDigitPrefix(version);
            }
            return "";
        }
    }

    public static RomInfo getRom() {
        // Set on the first call and returned unchanged afterwards, so later property changes in
        // the process are not seen.
        if (currentRom != null) {
            return currentRom;
        }

        for (RomInfo info : romInfos) {
            if (info.isMatch()) {
                currentRom = info;
                return info;
            }
        }

        currentRom = unknownRom;
        return currentRom;
    }
}
