/*
 * One row of the metrics sub-report: a category plus a MetricProvider whose name, value and icons
 * are read from the provider on every getter call. Equality and hashing use only the category and
 * the name, which is how MetricsSubReport finds the row to replace.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.support.StringUtils;

public class ReportMetric {
   public static final String DEFAULT_CATEGORY = "Base Metrics";
   private String category;
   private final MetricProvider metricProvider;

   public ReportMetric( String category, MetricProvider metricProvider ) {
      // Only the constructor applies the default category; setCategory stores its argument as
      // given.
      this.category = StringUtils.hasContent(category) ? category : DEFAULT_CATEGORY;
      this.metricProvider = metricProvider;
   }

   public String getName() {
      return metricProvider.getMetricName();
   }

   public String getValue() {
      return metricProvider.getMetricValue();
   }

   /**
    * Plain providers give an empty string; a MetricProviderEx such as StaticIconMetricProvider
    * supplies its own value icon.
    */
   public String getValueIcon() {
      if( metricProvider instanceof MetricProviderEx )
         return ((MetricProviderEx) metricProvider).getMetricValueIcon();

      return "";
   }

   public String getCategory() {
      return category;
   }

   public void setCategory( String category ) {
      this.category = category;
   }

   public String getIcon() {
      return metricProvider.getMetricIcon();
   }

   @Override
   public boolean equals( Object obj ) {
      if( obj == null || !(obj instanceof ReportMetric) )
         return false;

      // The value and icons are ignored, so two metrics with the same category and name are equal
      // even when their values differ.
      return ((ReportMetric) obj).getCategory().equals(getCategory())
            && ((ReportMetric) obj).getName().equals(getName());
   }

   @Override
   public int hashCode() {
      // Uses the same two fields as equals, so equal metrics hash alike.
      int result = category != null ? category.hashCode() : 0;
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      return result;
   }
}
