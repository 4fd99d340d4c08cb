package com.eviware.soapui.reporting.reports.support;

/**
 * A sub-report data source that can tell whether it holds any rows; report parameters that
 * depend on it are shown only when it does.
 */
public interface HasDataSubReport {
    /**
     * Checked before showing the parameters that depend on this source.
     */
    boolean hasData();
}
