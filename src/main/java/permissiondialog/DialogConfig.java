/*
 * Public-field holder for a dialog's permission, group, texts, type, cancelable flag, button and
 * item lists, tip, link and level, adding no behavior to DialogInfoBase.
 */
package permissiondialog;

import app.model.AppInfo;
import app.model.AppItem;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.List;

public class DialogConfig extends DialogInfoBase {
    public String group;

    public String permission;

    public String positiveText;

    public String negativeText;

    public String title;

    public String message;

    public int type;

    public boolean cancelable;

    public String footer;

    public List<AppItem> buttons;

    public List<AppInfo> items;

    public AbstractPmsDialog dialog;

    public String tip;

    public String link;

    public int level;
}
