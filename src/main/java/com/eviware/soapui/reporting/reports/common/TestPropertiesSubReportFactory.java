/*
 * Offers the Test Properties sub-report for TestModelItem reports and returns null for any other
 * model item. The sub-report builds one TestPropertyWrapper row per property name each time
 * buildDataSource runs, so the rows reflect the item's properties at that moment, with the value
 * taken through the wrapper's hiding step.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class TestPropertiesSubReportFactory extends AbstractSubReportFactory {
   public static final String ID = "TestProperties";

   public static class TestPropertiesSubReport extends AbstractJasperSubReport<TestModelItem> {
      public TestPropertiesSubReport( TestModelItem testPropertyHolder ) {
         // Passes false as the base-class flag, like the Charts and Metrics sub-reports.
         super(testPropertyHolder, ID, false);
      }

      @Override
      public JRBeanCollectionDataSource buildDataSource( TestModelItem modelItem ) {
         List<TestPropertyWrapper> props = new ArrayList<TestPropertyWrapper>();
         // Rows follow the order of getPropertyNames, and no names gives an empty data source.
         // Every name must resolve to a property, because the wrapper constructor calls methods on
         // it.
         for( String name : modelItem.getPropertyNames() ) {
            props.add(new TestPropertyWrapper(modelItem.getProperty(name)));
         }
         return new JRBeanCollectionDataSource(props);
      }
   }

   public TestPropertiesSubReportFactory() {
      super("Test Properties", "Contains custom test properties", ID);
   }

   @Override
   public SubReport buildSubReport( ModelItemReport modelItemReport ) {
      if( modelItemReport.getModelItem() instanceof TestModelItem ) {
         return new TestPropertiesSubReport((TestModelItem) modelItemReport.getModelItem());
      }

      return null;
   }
}
