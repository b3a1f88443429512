package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK's load or render error. */
public final class CSJAdError {
    public final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
