package com.eviware.soapui.plugins.zephyr;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ZephyrTestItem {
}
