/*
 * Holds the SDK version string, exposed through a static getter.
 */
package tanx;

public class SdkVersion {
    public static String version = "1.2.0";

    public static String getVersion(){
        return version;
    }
}
