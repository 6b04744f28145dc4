package com.vungle.ads;

/** Stand-in for Vungle's VungleError: an error's code and message. */
public final class VungleError {

    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
