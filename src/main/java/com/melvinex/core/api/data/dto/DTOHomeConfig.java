/*
 * Holds the home configuration: an icp string, a list of categories and the ad settings read from
 * the ad_config key. KEY_CACHE_HOME_CONFIG is a string constant equal to the class's simple name.
 */
package com.melvinex.core.api.data.dto;

import com.melvinex.core.framework.DTOBaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DTOHomeConfig extends DTOBaseModel {

    public static final String KEY_CACHE_HOME_CONFIG = "DTOHomeConfig";


    private String icp;
    private List<Categories> categories;

    @SerializedName("ad_config")
    private AdConfig adConfig;

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public String getIcp() {
        return icp;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    @Override
    public String toString() {
        // icp is left out, so it never shows in this printed form, while categories and adConfig
        // print through their own toString.
        return "DTOHomeConfig{" +
                "categories=" + categories +
                ", adConfig=" + adConfig +
                '}';
    }
}
