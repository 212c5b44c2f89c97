package com.galdetix.env.repository.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * One row of the environment picker: a display name, the environment key it stands for, its row
 * type (0 a fixed environment, 1 the custom entry) and whether it is the chosen one.
 */
public class DTOEnvItem extends DTOBaseModel {

    public static final int VIEW_TYPE_FIXED = 0;
    public static final int VIEW_TYPE_CUSTOM = 1;

    private String envName;
    private String env;
    private int viewType;
    private boolean selected;

    public String getEnvName() {
        return envName;
    }

    public DTOEnvItem setEnvName(String envName) {
        this.envName = envName;
        return this;
    }

    public String getEnv() {
        return env;
    }

    public DTOEnvItem setEnv(String env) {
        this.env = env;
        return this;
    }

    public int getViewType() {
        return viewType;
    }

    public DTOEnvItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public DTOEnvItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isCustom() {
        return viewType == VIEW_TYPE_CUSTOM;
    }

    /** A row needs a name to be shown. */
    @Override
    public boolean isAvailable() {
        return envName != null;
    }
}
