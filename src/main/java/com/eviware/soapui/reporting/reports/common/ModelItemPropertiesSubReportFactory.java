/*
 * Builds, for any model item, a sub-report whose data source is a single bean row holding the
 * model item, so the report template reads that item's getters as fields. Unlike the Charts,
 * Metrics and Test Properties factories, buildSubReport never returns null.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.Arrays;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ModelItemPropertiesSubReportFactory extends AbstractSubReportFactory {
   public final static String ID = "ModelItemProperties";

   public ModelItemPropertiesSubReportFactory() {
      super("ModelItem Properties", "Exposes properties of the corresponding modelItem", ID);
   }

   @Override
   public ModelItemPropertiesSubReport buildSubReport( ModelItemReport modelItemReport ) {
      return new ModelItemPropertiesSubReport(modelItemReport.getModelItem());
   }

   public static class ModelItemPropertiesSubReport extends AbstractJasperSubReport<ModelItem> {
      /**
       * The protected constructor means instances come from this factory, from subclasses or from
       * within the package.
       */
      protected ModelItemPropertiesSubReport( ModelItem modelItem ) {
         // Passes true as the base-class flag, as ReportPropertiesSubReport does, while the
         // Charts, Metrics and Test Properties sub-reports pass false.
         super(modelItem, ID, true);
      }

      @Override
      public JRDataSource buildDataSource( ModelItem modelItem ) {
         // The row is the modelItem argument rather than a stored field, so the data source
         // describes whichever item the caller passes in.
         return new JRBeanCollectionDataSource(Arrays.asList(new ModelItem[] { modelItem }));
      }
   }
}
