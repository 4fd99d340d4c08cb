/*
 * Base class for metric providers that keeps a fixed name and icon and leaves the metric value to
 * subclasses such as StaticMetricProvider.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.support.StringUtils;

public abstract class AbstractMetricProvider implements MetricProvider {

    protected final String name;
    protected final String icon;

    public static final String DOT_GIF = "dot.gif";

    public AbstractMetricProvider(String name, String icon) {
        this.name = name;
        // A null or empty icon falls back to DOT_GIF, so both constructors leave icon with content
        // whenever DOT_GIF is used.
        this.icon = StringUtils.hasContent(icon) ? icon : DOT_GIF;
    }

    public AbstractMetricProvider(String name) {
        this.name = name;
        icon = DOT_GIF;
    }

    public String getMetricIcon() {
        return icon;
    }

    public String getMetricName() {
        return name;
    }
}
