// Stand-in for JPush's cn.jpush.android.api.JPushMessage (the JPush SDK is not served by any
// registry): the result of a tag, alias or in-app pull operation, carrying the sequence the call
// was made with and an error code (0 = success; for an in-app pull
// JPushInterface.IN_APP_FILLED = a message was found).
package cn.jpush.android.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {

    int sequence;
    int errorCode;
    Set<String> tags;
    String alias;
    String checkTag;
    boolean tagCheckStateResult;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags == null ? null : new LinkedHashSet<>(tags);
    }

    public String getAlias() {
        return alias;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", alias='" + alias + "', checkTag='" + checkTag + "', tagCheckStateResult="
                + tagCheckStateResult + '}';
    }
}
