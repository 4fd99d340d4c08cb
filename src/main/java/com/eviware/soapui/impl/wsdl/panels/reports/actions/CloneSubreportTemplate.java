/*
 * Clones the subreport template returned by getSelected through a dialog prefilled with its type
 * and data source; addSubreportToProject, supplied by a subclass, does the cloning when OK is
 * pressed. The action starts disabled. If nothing is selected when the dialog content is built,
 * only a hint label is shown and the protected fields keep whatever they held before.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.SubReportFactory;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.svg.SVGIconUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class CloneSubreportTemplate extends AbstractAction
{

   protected JComboBox reportType;
   protected JComboBox reportDataSource;
   protected JTextField name;

   public CloneSubreportTemplate()
   {
      SVGIconUtils.setStateImagesToAction( this, "/clone.svg" );
      putValue( Action.SHORT_DESCRIPTION, "Clone Subreport Template" );
      setEnabled( false );
   }

   public void actionPerformed( ActionEvent e )
   {

      final SimpleDialog chooseNameAndType = new ChooseReportName()
      {
         protected boolean handleOk()
         {
            // OK always calls addSubreportToProject, with no name check, and then closes the
            // dialog.
            addSubreportToProject();

            return true;
         }

      };

      chooseNameAndType.setVisible( true );
   }

   protected abstract void addSubreportToProject();

   public abstract ReportTemplate getSelected();

   private abstract class ChooseReportName extends SimpleDialog
   {

      public ChooseReportName()
      {
         super( "Add Subreport", "Adding Report Wizard", null, true );
      }

      @Override
      protected Component buildContent()
      {

         // getSelected is called while the content is built, so the dialog reflects the selection
         // at the moment it opens.
         ReportTemplate selected = getSelected();
         if( selected == null )
         {
            SimpleForm form = new SimpleForm();
            form.addSpace( 5 );
            form.append( new JLabel( "Select subreport template first" ) );
            form.addSpace( 5 );
            return form.getPanel();
         }

         name = new JTextField( 20 );
         // Unlike the add dialogs, this type list has no COMMON entry.
         reportType = new JComboBox( new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
               ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST } );
         reportType.setSelectedItem( selected.getReportType() );
         reportDataSource = new JComboBox();
         setDataSourcesCombo();
         // Data-source items are factory ids, the values this call compares with the template's
         // data source; a value not in the list leaves the first entry selected.
         reportDataSource.setSelectedItem( selected.getDataSource() );

         SimpleForm form = new SimpleForm();
         form.addSpace( 5 );
         form.append( "Name", name );
         form.append( "Subreport Type", reportType );
         form.append( "Subreport Data Source:", reportDataSource );
         form.addSpace( 5 );

         return form.getPanel();
      }

      private void setDataSourcesCombo()
      {
         reportDataSource.removeAllItems();
         for( SubReportFactory ds : SubReportFactoryRegistry.getFactories( ( ReportTypeConfig.Enum )reportType.getSelectedItem() ) )
         {
            reportDataSource.addItem( ds.getId() );
         }
      }
   }
}
