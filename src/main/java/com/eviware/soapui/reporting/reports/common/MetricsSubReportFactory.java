/*
 * Offers the Report Metrics sub-report for TestModelItem reports and returns null for any other
 * model item. The sub-report keeps an ordered list of ReportMetric rows grouped by category, plus
 * a set of category_name keys that rejects duplicates; addMetric and updateMetric keep the two in
 * step. buildDataSource hands the list to an exportable data source named metrics, one row per
 * metric.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;

public class MetricsSubReportFactory extends AbstractSubReportFactory {
   public static final String ID = "ReportMetrics";

   public MetricsSubReportFactory() {
      super("Report Metrics", "Contains Metrics for the current report", ID);
   }

   @Override
   public MetricsSubReport<TestModelItem> buildSubReport( ModelItemReport modelItemReport ) {

      if( modelItemReport.getModelItem() instanceof TestModelItem ) {
         return new MetricsSubReport<TestModelItem>((TestModelItem) modelItemReport.getModelItem());
      }

      return null;
   }

   /**
    * Generic in the model item type so subclasses can reuse the grouping logic through the
    * protected constructor with their own sub-report id.
    */
   public static class MetricsSubReport<T extends ModelItem> extends AbstractExportableJasperSubReport<T> {
      private List<ReportMetric> metrics = new ArrayList<ReportMetric>();
      private Set<String> metricNames = new HashSet<String>(); // helps to
                                                               // determine
                                                               // whether metric
                                                               // exists or not

      public MetricsSubReport( T modelItem ) {
         super(modelItem, ID, false);
      }

      protected MetricsSubReport( T modelItem, String id ) {
         super(modelItem, id, false);
      }

      @Override
      public JRDataSource buildDataSource( ModelItem modelItem ) {
         // The modelItem argument is not used; the rows come from the metrics list in its current
         // grouped order.
         return new ExportableJRBeanCollectionDataSource<ReportMetric>(metrics, ReportMetric.class, "metrics",
               "metric");
      }

      /**
       * Wraps a fixed name, value and icon in a StaticMetricProvider, so the value cannot change
       * after it is added.
       */
      public void addMetric( String category, String name, String value, String icon ) {
         addMetric(category, new StaticMetricProvider(name, value, icon));
      }

      public void updateMetric( String category, String name, String value, String icon ) {
         updateMetric(category, new StaticMetricProvider(name, value, icon));
      }

      /**
       * The null category is replaced by ReportMetric.DEFAULT_CATEGORY, so these metrics land in
       * the Base Metrics group.
       */
      public void addMetric( MetricProvider provider ) {
         addMetric(null, provider);
      }

      @Override
      public void release() {
         metrics.clear();
      }

      public void addMetric( String category, MetricProvider valueProvider ) {
         ReportMetric metric = new ReportMetric(category, valueProvider);
         // The key is built after ReportMetric has substituted the default category, so a null or
         // empty category and "Base Metrics" produce the same key.
         String nameKey = metric.getCategory() + "_" + metric.getName();
         // A duplicate is ignored silently and the first metric stays; updateMetric is the way to
         // replace one.
         if( metricNames.contains(nameKey) )
            return;

         boolean found = false;
         int currentPosition;
         // Finds the end of the metric's category group: with [A1, A2, B1], adding A3 marks found
         // at 0 and 1, breaks at 2 on B1, and inserts there to give [A1, A2, A3, B1].
         for( currentPosition = 0; currentPosition < metrics.size(); currentPosition++ ) {
            if( metrics.get(currentPosition).getCategory().equals(metric.getCategory()) ) {
               found = true;
            }
            else {
               if( found )
                  break;
            }
         }

         // If the category was never seen the loop runs to the end, currentPosition equals the
         // list size, and the new category starts a group at the end.
         metrics.add(currentPosition, metric);
         metricNames.add(nameKey);
      }

      /**
       * Replaces a metric by removing it and adding it again, which moves it to the end of its
       * category: updating A1 in [A1, A2, B1] gives [A2, A1, B1]. A metric that did not exist is
       * simply added.
       */
      public void updateMetric( String category, MetricProvider valueProvider ) {
         ReportMetric metric = new ReportMetric(category, valueProvider);
         String nameKey = metric.getCategory() + "_" + metric.getName();
         if( metricNames.contains(nameKey) )
            metricNames.remove(nameKey);

         for( ReportMetric rm : metrics ) {
            // ReportMetric equality compares only category and name, so the old row is found even
            // though its provider and value differ.
            if( rm.equals(metric) ) {
               metrics.remove(rm);
               // Breaking right after the removal keeps the for-each iterator from advancing over
               // the modified list.
               break;
            }
         }

         // Going through addMetric rebuilds the name key and puts the metric back at the end of
         // its category group.
         addMetric(category, valueProvider);
      }
   }

}
