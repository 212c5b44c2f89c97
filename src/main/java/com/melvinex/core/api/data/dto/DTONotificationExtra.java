/*
 * Two-field holder for push extras. It has no SerializedName annotations, so a Gson mapping would
 * use the field names pushLandPage and serialId as keys.
 */
package com.melvinex.core.api.data.dto;

import androidx.annotation.Nullable;

import com.melvinex.core.framework.DTOBaseModel;

public class DTONotificationExtra extends DTOBaseModel {


    /**
     * 推送消息打开后的落地页内跳路径
     */
    private String pushLandPage;

    // 透传字段,对应剧的 SerialId
    private String serialId;

    /**
     * Only this getter is marked Nullable, so callers must handle a missing landing path.
     */
    @Nullable
    public String getPushLandPage() {
        return pushLandPage;
    }

    public String getSerialId() {
        return serialId;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public void setPushLandPage(String pushLandPage) {
        this.pushLandPage = pushLandPage;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

}
