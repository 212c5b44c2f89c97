/*
 * A permission-SDK privacy dialog that, after the base view setup, replaces the content text with
 * text rebuilt by PrivacyTextBuilder. In the rebuilt text, the first occurrence of a configured
 * phrase is made bold. highlightText and privacyConfig must be set before the view is initialised,
 * because both are read only in initView.
 */
package com.ixdatra.permission;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.ixdatra.R;

import org.jetbrains.annotations.NotNull;

import permissiondialog.DialogConfig;

import app.permission2.PrivacyTextBuilder;

public class CleanPmsPrivacyDialog extends PmsPrivacyDialog {
    public String highlightText = null;

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    /**
     *  修改部分文字高亮显示
     * */
    @Override
    public void initView(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if(view == null)
            return;
        TextView describeTextView = view.findViewById(R.id.pms_privacy_content_tv);
        if(describeTextView == null)
            return;
        try {
            // A null or empty highlight leaves the base dialog's text untouched.
            if(!TextUtils.isEmpty(highlightText)){
                CharSequence charSequence = describeTextView.getText();
                if(charSequence != null){
                    String text = charSequence.toString();
                    if(TextUtils.isEmpty(text))
                        return;
                    // The offset is found in the text currently shown, but the span is applied to
                    // the rebuilt builder. The two line up only when both hold the same string.
                    // For example, with shown text "A B C" and highlight "B", start is 2 and the
                    // bold covers 2 to 3.
                    int start = text.indexOf(highlightText);
                    SpannableStringBuilder builder = PrivacyTextBuilder.buildPrivacyText(getContext(), R.string.pms_privacy_content, privacyConfig, linkClickListener);
                    // If the phrase is absent, the rebuilt text still replaces the shown text,
                    // just without any bold span.
                    if(start != -1){
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, start+ highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    describeTextView.setText(builder);
                }
            }
        }catch (Throwable e){
        }
    }

    public DialogConfig privacyConfig;
    public void setPrivacyConfig(DialogConfig privacyConfig) {
        this.privacyConfig = privacyConfig;
    }
}
