package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface JdbcDriversSettings {
    String DRIVERS = "JdbcDriversSettings@drivers";
}
