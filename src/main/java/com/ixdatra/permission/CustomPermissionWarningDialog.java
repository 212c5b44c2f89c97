/*
 * A warning dialog built on the SDK's AbstractPmsDialog with its own layout. It reports its two
 * TextViews as the base class's positive and negative buttons. initView looks up the views and
 * then applies the DialogAssets fields: title, message, background drawable and agree text.
 * setWarningInfo must be called before initView, because applyInfo runs only from there.
 */
package com.ixdatra.permission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.ixdatra.R;

import permissiondialog.DialogAssets;

public class CustomPermissionWarningDialog extends AbstractPmsDialog {

    public DialogAssets warningInfo;

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_permission_warning_dialog;
    }

    @Override
    public View getNegativeButton() {
        // Returns null until initView has run.
        return negativeBtn;
    }

    @Override
    public View getPositiveButton() {
        return positiveBtn;
    }

    public TextView titleTv;
    public TextView contentTv;
    public TextView positiveBtn;
    public TextView negativeBtn;
    public ImageView bgIv;
    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleTv = view.findViewById(R.id.pms_title_tv);
        contentTv = view.findViewById(R.id.pms_warning_content_tv);
        positiveBtn = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeBtn = view.findViewById(R.id.pms_runtime_warning_negative_btn);
        bgIv = view.findViewById(R.id.pms_warning_bg_iv);
        applyInfo();
    }

    public void setWarningInfo(DialogAssets warningInfo) {
        this.warningInfo = warningInfo;
    }

    /**
     * Each asset is applied only when non-empty or non-null, so the layout defaults stay for
     * missing values. No text is ever set on the negative button here.
     */
    public final void applyInfo(){
        if(this.warningInfo != null){
            if(!TextUtils.isEmpty(warningInfo.title) && titleTv != null){
                titleTv.setText(warningInfo.title);
            }
            if(!TextUtils.isEmpty(warningInfo.message)){
                contentTv.setText(warningInfo.message);
            }
            if(warningInfo.background != null){
                if(bgIv != null){
                    bgIv.setImageDrawable(warningInfo.background);
                }
            }
            if(!TextUtils.isEmpty(warningInfo.agreeText)){
                positiveBtn.setText(warningInfo.agreeText);
            }
        }
    }
}
