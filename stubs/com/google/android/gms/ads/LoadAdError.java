// Stand-in for Google Mobile Ads' LoadAdError: the code and message of a failed load.
package com.google.android.gms.ads;

public final class LoadAdError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
