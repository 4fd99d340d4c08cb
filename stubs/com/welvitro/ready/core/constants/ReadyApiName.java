package com.welvitro.ready.core.constants;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public @interface ReadyApiName {
}
