/*
 * Literal strings for a statistics column field, covering request outcomes, content sources, share
 * targets, buttons and ad kinds. Casing differs between entries, as in "WeChat", "moreButton" and
 * "Mixed", so a value cannot be rebuilt from its constant name.
 */
package com.melvinex.core.statistics.constant;

/**
 * Interface fields are implicitly public static final compile-time constants, so callers inline
 * the values when they are compiled.
 */
public interface WlbColumn {
    /**
     * 请求.
     */
    String REQUEST = "request";
    /**
     * 失败.
     */
    String FAIL = "fail";

    /**
     * 成功.
     */
    String SUCCESS = "success";
    /**
     * 实体.
     */
    String PHYSICAL = "physical";
    /**
     * 有效.
     */
    String EFFECTIVE = "effective";

    /**
     * 更多按钮.
     */
    String MOREBUTTON="moreButton";
    /***
     * 精品
     */
    String PREFERRED="preferred";
    /***
     *抽屉
     */
    String SOURCE_DRAW="draw";
    /**
     *  信息流
     */
    String SOURCE_FEED="feed";
    /**
     * 历史记录
     */
    String SOURCE_HISTORY="history";
    /**
     * 返回按钮
     */
    String RETURNBUTTON="returnButton";
    /**
     *微信
     */
    String WECHAT="WeChat";
    /**
     * QQ
     */
    String QQ="QQ";
    /**
     * 朋友圈
     */
    String WCHATMOMENTS="WchatMoments";
    /**
     * QQ空间
     */
    String QQZOOM="QQzoom";
    /**
     * 信息流广告
     */
    String INFORMATIONFLOWAD="InformationFlowAD";
    /**
     *混合
     */
    String MIXED="Mixed";


}
