/*
 * Mutable holder for one statistics event. Fluent setters each assign a public field and return
 * this so calls chain, and getters hand the same fields to StatisticsService, which stamps
 * adSource and copies them into an ActionEvent. Because the fields are public, they can also be
 * written directly without the setters. toLogString prints the core fields, and toString adds the
 * link, task and extra fields only when Trace printing is on; both skip every null or empty value.
 */
package app.statistics;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.melvinex.core.utils.Trace;

import java.util.Map;

/**
 * WlbPropEvent包装类
 */
public class StatisticsEvent {
    // 事件名
    public String propEvent;
    // ${type}-事件类型
    public String type;
    // ${pgnm}-页面名称
    public String pageName;
    // ${position}-详细位置
    public String position;
    // ${material}-物料
    public String material;
    // ${taskid}-任务id
    public String taskId;
    // 灵活字段1
    public String column1;
    // 灵活字段2
    public String column2;
    // 灵活字段3
    public String column3;
    // 灵活字段4
    public String column4;
    // 灵活字段5
    public String column5;
    // ${adsource}-广告渠道
    public String adSource;
    // ${lastlink}-上一链路
    public String lastLink;
    // ${link}-当前链路
    public String presentLink;

    // ${requestType}请求类型
    public String requestType;

    public String deviceInfo;
    public String sessionId;
    /**
     * Held as a strong reference, so an event parked in StatisticsService.pendingEvents keeps this
     * Lifecycle object reachable until the event is removed.
     */
    public Lifecycle lifecycle;

    // 扩展属性
    public Map<String, String> extendProps;

    /**
     * The event name is passed to newPropEvent by StatisticsService, and reportEvent builds no
     * event at all when it is empty.
     */
    public StatisticsEvent setPropEvent(String propEvent) {
        this.propEvent = propEvent;
        return this;
    }

    public StatisticsEvent setType(String type) {
        this.type = type;
        return this;
    }

    public StatisticsEvent setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public StatisticsEvent setPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * Writes the same field as setMaterialLegacy, so whichever of the two runs last wins.
     */
    public StatisticsEvent setMaterial(String material) {
        this.material = material;
        return this;
    }

    public StatisticsEvent setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public StatisticsEvent setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public StatisticsEvent setColumn1(String column1) {
        this.column1 = column1;
        return this;
    }

    public StatisticsEvent setColumn2(String column2) {
        this.column2 = column2;
        return this;
    }

    public StatisticsEvent setColumn3(String column3) {
        this.column3 = column3;
        return this;
    }

    public StatisticsEvent setColumn4(String column4) {
        this.column4 = column4;
        return this;
    }

    public StatisticsEvent setColumn5(String column5) {
        this.column5 = column5;
        return this;
    }

    /**
     * Deprecated alias of setMaterial: it writes the same material field, so getMaterial and
     * getMaterialLegacy both read the value set here.
     */
    @Deprecated
    public StatisticsEvent setMaterialLegacy(String material) {
        this.material = material;
        return this;
    }

    /**
     * A value set here does not survive dispatch, because StatisticsService.dispatchEvent
     * overwrites it with its static adSource, even when that static value is null.
     */
    public StatisticsEvent setAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    public StatisticsEvent setLastLink(String lastLink) {
        this.lastLink = lastLink;
        return this;
    }

    public StatisticsEvent setPresentLink(String presentLink) {
        this.presentLink = presentLink;
        return this;
    }

    public StatisticsEvent setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public StatisticsEvent setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    /**
     * Stores the caller's map by reference with no copy, so changes the caller makes to that map
     * before dispatch alter the extras sent; null is accepted and handed to addExtras as is.
     */
    public StatisticsEvent setExtendProps(Map<String, String> extendProps) {
        this.extendProps = extendProps;
        return this;
    }

    public String getPropEvent() {
        return propEvent;
    }

    public String getType() {
        return type;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPosition() {
        return position;
    }

    public String getMaterial() {
        return material;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getColumn1() {
        return column1;
    }

    public String getColumn2() {
        return column2;
    }

    public String getColumn3() {
        return column3;
    }

    public String getColumn4() {
        return column4;
    }

    public String getColumn5() {
        return column5;
    }

    /**
     * Returns the same material field as getMaterial.
     */
    @Deprecated
    public String getMaterialLegacy() {
        return material;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getLastLink() {
        return lastLink;
    }

    public String getPresentLink() {
        return presentLink;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }


    public Map<String, String> getExtendProps() {
        return extendProps;
    }

    /**
     * Builds the detailed form only when Trace printing is enabled: it starts from toLogString and
     * appends adSource, lastLink, presentLink, taskId and a non-empty extendProps map. When
     * printing is disabled it falls back to Object's class-and-hash form, so no field contents are
     * formatted.
     */
    @Override
    public String toString() {
        if (Trace.isPrintEnabled()) {
            StringBuilder builder = new StringBuilder(toLogString());
            if (!TextUtils.isEmpty(adSource)) {
                builder.append("，adSource=").append(adSource);
            }
            if (!TextUtils.isEmpty(lastLink)) {
                builder.append("，lastLink=").append(lastLink);
            }
            if (!TextUtils.isEmpty(presentLink)) {
                builder.append("，presentLink=").append(presentLink);
            }

            if (!TextUtils.isEmpty(taskId)) {
                builder.append("，taskId=").append(taskId);
            }

            // The map is appended through its own toString, and an empty map is skipped just like
            // null.
            if (extendProps != null && !extendProps.isEmpty()) {
                builder.append("，extendProps=").append(extendProps);
            }

            return builder.toString();
        }
        return super.toString();
    }

    /**
     * Joins the non-empty core fields in a fixed order as name=value pairs separated by a
     * full-width comma, and it does not depend on Trace. For example, propEvent=click and type=btn
     * give propEvent=click，type=btn. TextUtils.isEmpty treats null and empty strings alike, and if
     * every field is empty the result is an empty string.
     */
    public String toLogString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(propEvent)) {
            builder.append("propEvent=").append(propEvent);
        }
        if (!TextUtils.isEmpty(type)) {
            builder.append("，type=").append(type);
        }
        if (!TextUtils.isEmpty(pageName)) {
            builder.append("，pageName=").append(pageName);
        }
        if (!TextUtils.isEmpty(position)) {
            builder.append("，position=").append(position);
        }
        if (!TextUtils.isEmpty(material)) {
            builder.append("，material=").append(material);
        }

        if (!TextUtils.isEmpty(requestType)) {
            builder.append("，requestType=").append(requestType);
        }

        if (!TextUtils.isEmpty(column1)) {
            builder.append("，column1=").append(column1);
        }

        if (!TextUtils.isEmpty(column2)) {
            builder.append("，column2=").append(column2);
        }

        if (!TextUtils.isEmpty(column3)) {
            builder.append("，column3=").append(column3);
        }
        if (!TextUtils.isEmpty(column4)) {
            builder.append("，column4=").append(column4);
        }

        if (!TextUtils.isEmpty(column5)) {
            builder.append("，column5=").append(column5);
        }

        return builder.toString();
    }
}
