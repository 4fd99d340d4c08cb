/*
 * Offers the Charts sub-report only for LoadUITestPro model items; any other model item gets null,
 * which callers must treat as no sub-report.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class ChartsSubReportFactory extends AbstractSubReportFactory {
   public final static String ID = "Charts";

   public ChartsSubReportFactory() {
      super("Chart", "Contains a chart", ID);
   }

   @Override
   public SubReport buildSubReport( ModelItemReport modelItemReport ) {
      // The new sub-report starts without a chart, so its data source stays empty until setChart
      // is called.
      if( modelItemReport.getModelItem() instanceof LoadUITestPro )
         return new ChartsSubReport(modelItemReport.getModelItem());

      return null;
   }

}
