package com.qq.e.comm.util;

/** Stand-in for the GDT ad SDK's ad error. */
public final class AdError {
    public final int errorCode;
    public final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
