/*
 * String constants naming push channels and the notify and notice kinds; they have no behaviour of
 * their own.
 */
package app.push.stat;

/***
 * 推送渠道类型
 */
public class PushChannel {

    public static final String JIGUANG = "jiguang";
    public static final String GETUI = "getui";
    public static final String UMENG = "umeng";

    public static final String NOTIFY = "notify";

    public static final String NOTICE = "notice";
}
