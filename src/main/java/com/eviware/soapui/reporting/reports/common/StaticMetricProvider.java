/*
 * Metric provider whose value is fixed at construction; AbstractMetricProvider handles the name
 * and the icon with its DOT_GIF fallback.
 */
package com.eviware.soapui.reporting.reports.common;

public class StaticMetricProvider extends AbstractMetricProvider {
   private final String value;

   public StaticMetricProvider( String name, String value, String icon ) {
      super(name, icon);
      this.value = value;
   }

   public String getMetricValue() {
      return value;
   }
}
