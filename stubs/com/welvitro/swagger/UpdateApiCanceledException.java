package com.welvitro.swagger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the user canceled
 * updating an API from its definition.
 */
public class UpdateApiCanceledException extends RuntimeException {
    public UpdateApiCanceledException(String message) {
        super(message);
    }
}
