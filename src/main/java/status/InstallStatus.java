package status;

/**
 * The download/install state of an ad's app as the download button shows it: 0 not downloaded,
 * 1 downloading (progress in percent), 2 paused, 5 downloaded (to install), 6 failed, 7 installed,
 * 9 handed to the system downloader.
 */
public class InstallStatus {
    private final int status;
    private final float progress;
    private String packageName;

    public InstallStatus(int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public float getProgress() {
        return progress;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "InstallStatus{" + status + ", " + progress + ", " + packageName + "}";
    }
}
