/*
 * Describes one plugin: package name, expected signature, app key, channel, host version, and the
 * bundled patch's file name and version. Project has no setters; ProjectBuilder.build fills every
 * field. Of the two static creators, the app creator makes build read the host version from
 * AppInfo, and the SDK creator makes it use the values set on the builder.
 */
package com.galdetix.host.library;

import com.galdetix.plugin.api.NotProguard;

import app.util.AppInfo;

@NotProguard
public class Project {

    /**
     * Without a bundled patch this holds the package name instead.
     */
    private String fileName;
    private String appKey;
    private String channel;
    private String packageName;
    /**
     * UpdateReceiver compares it, ignoring case, with AppInfo.signatureMd5 of an update package's
     * first signature; if it is empty, every manual update is refused.
     */
    private String signature;
    private boolean hasInternalPatch;
    private int internalPatchVersionCode;
    private String internalPatchVersionName;
    private int hostVersionCode;
    private String hostVersionName;

    public static ProjectBuilder getAppCreator(){
        return new ProjectBuilder(false);
    }

    public static ProjectBuilder getSdkCreator(){
        return new ProjectBuilder(true);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHostVersionCode() {
        return hostVersionCode;
    }

    public String getHostVersionName() {
        return hostVersionName;
    }

    public int getInternalPatchVersionCode() {
        return internalPatchVersionCode;
    }

    public String getInternalPatchVersionName() {
        return internalPatchVersionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public boolean hasInternalPatch() {
        return hasInternalPatch;
    }

    @Override
    public String toString() {
        // Signature and host version are left out.
        return "Project{" +
                "fileName='" + fileName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", packageName='" + packageName + '\'' +
                ", internalPatchVersionCode=" + internalPatchVersionCode +
                ", internalPatchVersionName='" + internalPatchVersionName + '\'' +
                '}';
    }

    public static class ProjectBuilder {

        /**
         * Decides where build takes the host version from.
         */
        public boolean sdk;
        /**
         * Defaults to true, so a builder that never calls setHasInternalPatch describes a bundled
         * patch.
         */
        public boolean hasInternalPatch = true;
        public String fileName;
        public String appKey;
        public String channel;
        public String packageName;
        public String signature;
        public int internalPatchVersionCode;
        public String internalPatchVersionName;
        public int hostVersionCode;
        public String hostVersionName;

        public ProjectBuilder(boolean sdk) {
            this.sdk = sdk;
        }

        public ProjectBuilder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public ProjectBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Project build() {
            Project project = new Project();
            project.appKey = appKey;
            project.channel = channel;
            project.packageName = packageName;
            project.signature = signature;
            // SDK builds take the host version from the builder, which stays 0 and null unless
            // set. App builds read the running app's version from AppInfo and ignore those
            // setters.
            if (sdk) {
                project.hostVersionCode = hostVersionCode;
                project.hostVersionName = hostVersionName;
            } else {
                project.hostVersionCode = AppInfo.getVersionCode();
                project.hostVersionName = AppInfo.getVersionName();
            }
            project.hasInternalPatch = hasInternalPatch;
            // Without a bundled patch, the file name falls back to the package name and the
            // version is forced to 0 and "0", whatever was set on the builder; these match the
            // values uninstall saves.
            if (hasInternalPatch) {
                project.fileName = fileName;
                project.internalPatchVersionCode = internalPatchVersionCode;
                project.internalPatchVersionName = internalPatchVersionName;
            } else {
                project.fileName = packageName;
                project.internalPatchVersionCode = 0;
                project.internalPatchVersionName = "0";
            }
            return project;
        }

        public ProjectBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ProjectBuilder setHasInternalPatch(boolean has) {
            this.hasInternalPatch = has;
            return this;
        }

        public ProjectBuilder setHostVersionCode(int code) {
            this.hostVersionCode = code;
            return this;
        }

        public ProjectBuilder setHostVersionName(String name) {
            this.hostVersionName = name;
            return this;
        }

        public ProjectBuilder setInternalPatchVersionCode(int code) {
            this.internalPatchVersionCode = code;
            return this;
        }

        public ProjectBuilder setInternalPatchVersionName(String name) {
            this.internalPatchVersionName = name;
            return this;
        }

        public ProjectBuilder setPackageName(String name) {
            this.packageName = name;
            return this;
        }

        public ProjectBuilder setSignature(String signatureMd5) {
            this.signature = signatureMd5;
            return this;
        }
    }
}
