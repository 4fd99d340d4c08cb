/*
 * Metric provider with a fixed name, value, icon and value icon; because it implements
 * MetricProviderEx, ReportMetric.getValueIcon returns this value icon.
 */
package com.eviware.soapui.reporting.reports.common;

public class StaticIconMetricProvider extends StaticMetricProvider implements MetricProviderEx {
   private final String valueIcon;

   public StaticIconMetricProvider( String name, String value, String icon, String valueIcon ) {
      super(name, value, icon);
      this.valueIcon = valueIcon;
   }

   public String getMetricValueIcon() {
      return valueIcon;
   }
}
