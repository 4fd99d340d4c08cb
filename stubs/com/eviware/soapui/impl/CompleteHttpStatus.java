package com.eviware.soapui.impl;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

import java.util.Locale;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An HTTP status code with its reason phrase, as a combo box item.
 */
public class CompleteHttpStatus {
    private final int statusCode;
    private final String reasonPhrase;

    public CompleteHttpStatus(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public static CompleteHttpStatus from(int statusCode) {
        String reason = EnglishReasonPhraseCatalog.INSTANCE.getReason(statusCode, Locale.ENGLISH);
        return new CompleteHttpStatus(statusCode, reason == null ? "" : reason);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompleteHttpStatus && ((CompleteHttpStatus) o).statusCode == statusCode;
    }

    @Override
    public int hashCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return statusCode + " - " + reasonPhrase;
    }
}
