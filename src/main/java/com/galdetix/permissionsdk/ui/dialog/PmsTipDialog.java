/*
 * Builds the SDK's tip dialog from a DialogAssets on top of AbstractPmsDialog. create stores the
 * assets and the fallback button texts. initView runs once the layout is inflated; it binds the
 * views and fills them, and after it returns the base class wires the two buttons. An empty title,
 * subtitle or message hides its row, while a button keeps its layout text unless the assets or the
 * fallbacks give one.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

import permissiondialog.DialogAssets;

/**
 * The SDK's plain permission dialog, used when the host gave no dialog of its own: the
 * explanation shown before a runtime request, and the "open settings" dialog after a permission
 * was refused for good. Texts come from a DialogAssets (title, subtitle, message, icon, button
 * texts); the default button texts are given by the SDK for each use.
 */
public class PmsTipDialog extends AbstractPmsDialog {

    /**
     * When this is null, initView reads a freshly constructed DialogAssets instead.
     */
    public DialogAssets assets;
    /**
     * Used only when the assets give no agreeText or disagreeText.
     */
    public String defaultPositiveText;
    public String defaultNegativeText;

    public ImageView iconIv;
    public TextView titleTv;
    public TextView subtitleTv;
    public TextView messageTv;
    public TextView negativeBtn;
    public TextView positiveBtn;

    /**
     * The values live in fields, not in the fragment's arguments, so a copy the system re-creates
     * starts with them null.
     */
    public static PmsTipDialog create(DialogAssets assets, String positiveText, String negativeText) {
        PmsTipDialog dialog = new PmsTipDialog();
        dialog.assets = assets;
        dialog.defaultPositiveText = positiveText;
        dialog.defaultNegativeText = negativeText;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_tip_dialog;
    }

    @Override
    public View getNegativeButton() {
        return negativeBtn;
    }

    @Override
    public View getPositiveButton() {
        return positiveBtn;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        iconIv = view.findViewById(R.id.pms_tip_icon_iv);
        titleTv = view.findViewById(R.id.pms_tip_title_tv);
        subtitleTv = view.findViewById(R.id.pms_tip_subtitle_tv);
        messageTv = view.findViewById(R.id.pms_tip_message_tv);
        negativeBtn = view.findViewById(R.id.pms_tip_negative_btn);
        positiveBtn = view.findViewById(R.id.pms_tip_positive_btn);
        DialogAssets info = assets != null ? assets : new DialogAssets();
        // The title falls back to heading when title is empty: with title "" and heading "Camera",
        // the row shows "Camera".
        setTextOrHide(titleTv, !TextUtils.isEmpty(info.title) ? info.title : info.heading);
        setTextOrHide(subtitleTv, info.subtitle);
        setTextOrHide(messageTv, info.message);
        if (iconIv != null) {
            if (info.icon != null) {
                iconIv.setImageDrawable(info.icon);
                iconIv.setVisibility(View.VISIBLE);
            } else {
                iconIv.setVisibility(View.GONE);
            }
        }
        if (info.background != null) {
            view.setBackground(info.background);
        }
        // Precedence is the asset's text, then the default passed to create; if both are empty,
        // setText leaves the layout's own text.
        setText(positiveBtn, !TextUtils.isEmpty(info.agreeText) ? info.agreeText : defaultPositiveText);
        setText(negativeBtn, !TextUtils.isEmpty(info.disagreeText) ? info.disagreeText : defaultNegativeText);
    }

    /**
     * Null or empty text sets GONE rather than INVISIBLE, so a missing subtitle takes no space.
     */
    public static void setTextOrHide(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setTextOrHide, this never hides the view and skips empty text, keeping what the
     * layout or an earlier call set.
     */
    public static void setText(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }
}
