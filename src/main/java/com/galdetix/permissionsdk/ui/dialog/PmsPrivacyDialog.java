package com.galdetix.permissionsdk.ui.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import app.permission2.PrivacyTextBuilder;
import permissiondialog.DialogConfig;

/**
 * The privacy consent dialog: a heading, the consent text with its four document links, and the
 * disagree / agree buttons. Its texts come from a DialogConfig: the main one of the PrivacyConfig
 * ({@link #setConfig}), or another one given with {@link #setUIConfig} (the retention dialog).
 */
public class PmsPrivacyDialog extends AbstractPmsDialog {

    /** Receives the link clicks; an InnerPrivacyCallback, so PrivacyTextBuilder can use it. */
    public OnConfirmClickListener linkClickListener;
    public PrivacyConfig pmsConfig;
    public DialogConfig uiConfig;

    public TextView headingTv;
    public TextView contentTv;
    public TextView negativeBtn;
    public TextView positiveBtn;

    public void setConfig(PrivacyConfig config) {
        this.pmsConfig = config;
    }

    public void setUIConfig(DialogConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public void setLinkClickListener(OnConfirmClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    /** The texts shown: the one set with setUIConfig, else the PrivacyConfig's main one. */
    public DialogConfig getUIConfig() {
        if (uiConfig != null) {
            return uiConfig;
        }
        return pmsConfig != null ? pmsConfig.privacyUIConfig : null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_privacy_dialog;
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
        headingTv = view.findViewById(R.id.pms_privacy_title_tv);
        contentTv = view.findViewById(R.id.pms_privacy_content_tv);
        negativeBtn = view.findViewById(R.id.pms_privacy_negative_btn);
        positiveBtn = view.findViewById(R.id.pms_privacy_positive_btn);
        DialogConfig config = getUIConfig();
        if (config != null) {
            PmsTipDialog.setText(headingTv, config.heading);
            PmsTipDialog.setText(negativeBtn, config.disagreeText);
            PmsTipDialog.setText(positiveBtn, config.agreeText);
            if (contentTv != null && (config.marginTop > 0 || config.marginBottom > 0)
                    && contentTv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentTv.getLayoutParams();
                if (config.marginTop > 0) {
                    lp.topMargin = config.marginTop;
                }
                if (config.marginBottom > 0) {
                    lp.bottomMargin = config.marginBottom;
                }
                contentTv.setLayoutParams(lp);
            }
        }
        if (contentTv != null) {
            contentTv.setText(PrivacyTextBuilder.buildPrivacyText(getContext(), R.string.pms_privacy_content, config, linkClickListener));
            // The document links are spans: they need a movement method to take clicks.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
