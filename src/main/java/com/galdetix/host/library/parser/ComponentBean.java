package com.galdetix.host.library.parser;

import android.content.IntentFilter;

import java.util.List;

/**
 * A component (receiver) declared by a plugin: its class name and intent filters.
 */
public class ComponentBean {

    public String name;
    public List<IntentFilter> intentFilters;

    public ComponentBean() {
    }
}
