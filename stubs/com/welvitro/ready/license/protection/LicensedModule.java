package com.welvitro.ready.license.protection;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LicensedModule {
}
