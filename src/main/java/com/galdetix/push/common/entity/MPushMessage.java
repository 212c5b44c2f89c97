package com.galdetix.push.common.entity;

import java.util.Set;

/**
 * Result of a tag or alias operation; sequence is the one the call was made with.
 */
public class MPushMessage {

    public int sequence;
    /** 0 on success. */
    public int errorCode;
    /** The tags after the operation (tag operations). */
    public Set<String> tags;
    /** The alias after the operation (alias operations). */
    public String alias;
    /** The tag asked about (tag bind check). */
    public String checkTag;
    /** Whether checkTag is bound to this device (tag bind check). */
    public boolean tagCheckStateResult;

    @Override
    public String toString() {
        return "MPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", alias='" + alias + "', checkTag='" + checkTag + "', tagCheckStateResult="
                + tagCheckStateResult + '}';
    }
}
