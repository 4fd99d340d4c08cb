/*
 * Builds the Charts sub-report: a caller hands it a ChartData through setChart, buildDataSource
 * exposes that chart under the sub-report's report name with the field name chartData, and release
 * drops it again.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ChartDataWrapper;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;

import java.util.ArrayList;
import java.util.Arrays;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Sub-report whose data source is a single row wrapping the current ChartData, or no row while
 * setChart was never called.
 */
public class ChartsSubReport extends AbstractExportableJasperSubReport<ModelItem> {
   public final static String ID = "Charts";

   private ChartData chartData;

   public ChartsSubReport( ModelItem modelItem ) {
      super(modelItem, ID, false);
   }

   @Override
   public JRDataSource buildDataSource( ModelItem modelItem ) {
      // The chartData field is read when this method runs, so setChart must be called before the
      // data source is built; a later setChart affects only data sources built afterwards.
      return new ExportableJRBeanCollectionDataSource<ChartDataWrapper>(
            chartData == null ? new ArrayList<ChartDataWrapper>() : Arrays.asList(new ChartDataWrapper[] { new ChartDataWrapper(chartData) }), ChartDataWrapper.class,
            getNameInReport(), "chartData" );
   }

   public void setChart( ChartData chartData ) {
      this.chartData = chartData;
   }

   @Override
   public void release() {
      // Clears inherited state first, then drops the chart so a data source built after release
      // has no rows, and only then lets the base class release its own resources.
      super.clear();

      this.chartData = null;

      super.release();
   }

}
