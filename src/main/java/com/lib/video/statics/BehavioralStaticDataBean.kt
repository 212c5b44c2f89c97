/*
 * Describes one behavior event as a Gson-serialized DTO, created through a builder that fills
 * device, session and time values by itself. The companion build creates a builder, runs the
 * caller's block on it, and copies its fields into the data class. Event time, user id, platform,
 * report source and device model are read-only in the builder, so a block cannot change them. The
 * other defaults are read when the builder is created, not when the DTO is serialized.
 */
package com.lib.video.statics

import android.os.Build
import app.common.DateUtils2
import app.session.UserSessionPrefs
import com.melvinex.core.utils.DeviceInfoUtil
import com.melvinex.core.utils.OsInfo
import com.melvinex.core.utils.PackageUtils
import com.google.gson.annotations.SerializedName
import com.melvinex.core.framework.DTOBaseModel
import java.util.Date

data class BehavioralStaticDataBean constructor(
    @SerializedName("project_id") var projectId: String? = "", //项目id
    @SerializedName("bhv_type") var bhvType: String? = "",
    @SerializedName("bhv_time") var bhvTime: String? = "", //事件发生时间
    @SerializedName("bhv_value") var bhvValue: String? = "", //行为参数
    @SerializedName("user_id") var userId: String? = "", //用户id
    @SerializedName("platform") var platform: String? = "", //平台
    @SerializedName("app_version") var appVersion: String? = "", //app版本号
    @SerializedName("net_type") var netType: String? = "", //网络型号
    @SerializedName("login") var login: String? = "", //登录状态
    @SerializedName("passid") var passid: String? = "", //通行证号
    @SerializedName("report_src") var reportSrc: String? = "", //固定传"2"
    @SerializedName("device_model") var deviceModel: String? = "", //设备型号
    @SerializedName("longitude") var longitude: String? = "", //经纬度
    @SerializedName("module_id") var moduleId: String? = "", //模块id
    @SerializedName("channel") var channel: String? = "", //位置
    @SerializedName("extend") var extend: String? = ""//扩展字段
) : DTOBaseModel() {
    companion object {
        /**
         * Each call makes a new builder, so the default time and login state come from the moment
         * of this call.
         */
        inline fun build(block: BehavioralStaticDataBeanBuilder.() -> Unit) =
            BehavioralStaticDataBeanBuilder().apply(block).build()
    }

    /**
     * Always reports the record as usable, whatever its field values.
     */
    override fun isAvailable(): Boolean = true

    class BehavioralStaticDataBeanBuilder {
        var projectId: String? = ""
        var bhvType: String? = ""
        /**
         * Creation time of the builder, to the second, in year-month-day hour:minute:second form.
         */
        val bhvTime: String? = DateUtils2.formatDate(Date(), "yyyy-MM-dd HH:mm:ss")
        var bhvValue: String? = ""
        val userId: String? = DeviceInfoUtil.getWlbUid()
        val platform: String? = OsInfo.getPlatform()
        var appVersion: String? = PackageUtils.getVersionCodeString()
        var netType: String? = ""
        /**
         * "1" when a login record exists, otherwise "0".
         */
        var login: String? = if (UserSessionPrefs.hasLoginRecord()) "1" else "0"
        /**
         * Stored as the string form of whatever the pass id getter returns.
         */
        var passid: String? = UserSessionPrefs.getPassId().toString()
        val reportSrc: String? = "2"
        /**
         * Brand and model are joined with no separator.
         */
        val deviceModel: String? = Build.BRAND + Build.MODEL
        var longitude: String? = ""
        /**
         * Unlike the other settable fields, which default to an empty string, this one defaults to
         * "all".
         */
        var moduleId: String? = "all"
        var channel: String? = ""
        var extend: String? = ""

        /**
         * Arguments are positional and all are Strings, so the order must match the constructor's
         * parameter order exactly; a swap would still compile.
         */
        fun build() = BehavioralStaticDataBean(
            projectId,
            bhvType,
            bhvTime,
            bhvValue,
            userId,
            platform,
            appVersion,
            netType,
            login,
            passid,
            reportSrc,
            deviceModel,
            longitude,
            moduleId,
            channel,
            extend
        )
    }
}
