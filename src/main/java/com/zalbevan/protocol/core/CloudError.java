package com.zalbevan.protocol.core;

/**
 * An ad error: the code the network (or the shell) reported, its message, and an outer code that
 * classifies it for the caller (for example -200 for a timeout, 0 for "no fill", -10000 for a
 * general failure). When no outer code is given, the code itself is used.
 */
public class CloudError {

    private final int code;
    private final String message;
    private final int outerCode;

    private CloudError(int code, String message, int outerCode) {
        this.code = code;
        this.message = message;
        this.outerCode = outerCode;
    }

    public static CloudError obtain(int code) {
        return new CloudError(code, "", code);
    }

    public static CloudError obtain(int code, String message) {
        return new CloudError(code, message, code);
    }

    public static CloudError obtain(int code, String message, int outerCode) {
        return new CloudError(code, message, outerCode);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getOuterCode() {
        return outerCode;
    }

    @Override
    public String toString() {
        return "CloudError{code=" + code + ", message='" + message + "', outerCode=" + outerCode + "}";
    }
}
