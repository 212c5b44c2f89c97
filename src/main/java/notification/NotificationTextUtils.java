/*
 * Maps push metadata to display labels and parses a message's extras JSON. Platform codes 1 to 5
 * and the three listed client types get fixed names, anything else gets a default label, and
 * extras are parsed by GsonUtils into a DTONotificationExtra.
 */
package notification;

import android.text.TextUtils;

import com.melvinex.core.api.data.dto.DTONotificationExtra;
import com.melvinex.core.utils.GsonUtils;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;

import app.common.Logger;
import app.services.PushManager;

public class NotificationTextUtils {

    /**
     * 根据推送平台获取名称
     */
    public static String getPlatformName(MNotificationMessage message) {
        // A null message and any platform outside 1 to 5, including 0, get the same label as the
        // default branch.
        if (message == null) {
            return "极光";
        } else {
            switch (message.platform) {
                case 1:
                    return "小米";
                case 2:
                    return "华为";

                case 3:
                    return "魅族";

                case 4:
                    return "OPPO";

                case 5:
                    return "VIVO";

                default:
                    return "极光";
            }
        }
    }


    /**
     * 获取额外参数
     */
    public static DTONotificationExtra getNotificationExtra(MNotificationMessage message) {
        // Null comes back for a null message or empty extras, and no parse is attempted.
        if (message == null || TextUtils.isEmpty(message.notificationExtras)) {
            Logger.log(PushManager.TAG, "getNotificationExtra: message is not validate");
            return null;
        } else {
            return GsonUtils.fromJson(message.notificationExtras, DTONotificationExtra.class);
        }
    }


    /**
     * 获取通道成功方名称
     */
    public static String getClientName(PushClientType pushClientType) {
        // The null check comes first because switching on a null enum throws NullPointerException.
        if (pushClientType == null) {
            return "Unknown";
        } else {
            switch (pushClientType) {
                case JPUSH:
                    return "极光";
                case GETUI:
                    return "个推";
                case UMENG:
                    return "友盟";
                default:
                   return "Unknown";
            }
        }
    }

}
