/*
 * Builds, for any model item report, a sub-report whose single data row is the ModelItemReport
 * itself, so the template reads properties of the report object rather than of the model item.
 * buildSubReport never returns null.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Arrays;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ReportPropertiesSubReportFactory extends AbstractSubReportFactory {
   public static final String ID = "ReportProperties";

   public ReportPropertiesSubReportFactory() {
      super("Report Properties", "Exposes properties of the corresponding report class", ID);
   }

   /**
    * ModelItemReport is used as a raw type here, hence the rawtypes suppression.
    */
   @SuppressWarnings( "rawtypes" )
   @Override
   public ReportPropertiesSubReport buildSubReport( ModelItemReport modelItemReport ) {
      return new ReportPropertiesSubReport(modelItemReport);
   }

   /**
    * A non-static inner class, so each sub-report holds a reference to the factory instance that
    * created it.
    */
   protected class ReportPropertiesSubReport extends AbstractJasperSubReport<ModelItem> {
      private final ModelItemReport modelItemReport;

      /**
       * Passing the model item from the raw ModelItemReport into the generic base constructor is
       * an unchecked conversion.
       */
      @SuppressWarnings( "unchecked" )
      protected ReportPropertiesSubReport( ModelItemReport modelItemReport ) {
         super(modelItemReport.getModelItem(), ID, true);
         this.modelItemReport = modelItemReport;
      }

      @Override
      public JRDataSource buildDataSource( ModelItem modelItem ) {
         // The modelItem argument is ignored; the one row is always the stored report.
         return new JRBeanCollectionDataSource(Arrays.asList(new ModelItemReport[] { modelItemReport }));
      }
   }
}
