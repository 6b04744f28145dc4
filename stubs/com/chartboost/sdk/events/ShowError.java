package com.chartboost.sdk.events;

/** Stand-in for Chartboost's show error: getException() is its exception. */
public final class ShowError {

    private final Exception exception;

    public ShowError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
