/*
 * Plain mutable record for one listed app: name, id, path, icon and whether it is selected.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String name;
    public String id;
    public String path;
    public Drawable icon;
    public boolean selected;
}
