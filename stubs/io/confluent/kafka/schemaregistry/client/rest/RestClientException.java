package io.confluent.kafka.schemaregistry.client.rest;

import java.io.IOException;

/**
 * Small replacement of the Confluent schema registry client, written from the tree's callers:
 * the registry answered with an error.
 */
public class RestClientException extends IOException {
    private final int status;
    private final int errorCode;

    /**
     * The Confluent client's RestClientException extends Exception. This one is an IOException, so
     * a catch of IOException also takes it.
     */
    public RestClientException(String message, int status, int errorCode) {
        super(message + "; error code: " + errorCode);
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
