package com.welvitro.ready.core.exception;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiException {
}
