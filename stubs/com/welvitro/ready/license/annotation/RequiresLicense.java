package com.welvitro.ready.license.annotation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public @interface RequiresLicense {
}
