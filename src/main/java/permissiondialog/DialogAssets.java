/*
 * Carries a dialog's message, title, icon, background and dialog instance as public fields on top
 * of DialogInfoBase.
 */
package permissiondialog;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

public class DialogAssets extends DialogInfoBase {
    public String message;
    public String title;
    public Drawable icon;
    public Drawable background;
    public AbstractPmsDialog dialog;
}
