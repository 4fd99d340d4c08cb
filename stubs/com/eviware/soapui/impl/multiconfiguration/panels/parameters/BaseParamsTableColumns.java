package com.eviware.soapui.impl.multiconfiguration.panels.parameters;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum BaseParamsTableColumns {
}
