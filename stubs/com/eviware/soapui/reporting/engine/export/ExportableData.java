package com.eviware.soapui.reporting.engine.export;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ExportableData {
}
