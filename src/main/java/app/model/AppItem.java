/*
 * Bean for one app entry holding name, icon and id; the fields are public too, so getters, setters
 * and direct access reach the same values.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppItem {
    public String name;
    public Drawable icon;
    public String id;

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }
}
