/*
 * Creates a subreport template from a dialog with name, type, data source and template choices,
 * leaving the actual creation to the subclass's addSubreportToProject. The combos are chained:
 * choosing a type refills the data sources from SubReportFactoryRegistry, and each data-source
 * change refills the template list from the project's existing subreports. The OK handler rechecks
 * the name against existing subreports and calls addSubreportToProject only when it is unused. The
 * protected fields hold the dialog's widgets, created anew each time buildContent runs.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.SubReportFactory;
import com.eviware.soapui.reporting.SubReportFactoryRegistry;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class AddSubreportTemplate extends AbstractAction
{

   /**
    * These four widgets are null until buildContent runs and hold the dialog's current choices
    * when addSubreportToProject is called.
    */
   protected JComboBox reportType;
   protected JComboBox reportDataSource;
   protected JComboBox reportTemplateList;
   protected JTextField name;

   private WsdlProjectPro project;
   private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
   /**
    * Outer-class flag shared by the key listener and handleOk; handleOk replaces it with a fresh
    * check, so its value from typing never blocks creation by itself.
    */
   private boolean invalidName = false;

   public AddSubreportTemplate( WsdlProjectPro project )
   {
      putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add_template.png" ) );
      putValue( Action.SHORT_DESCRIPTION, "Add Subreport Template" );
      this.project = project;
   }

   public void actionPerformed( ActionEvent e )
   {

      final SimpleDialog chooseNameAndType = new ChooseReportName()
      {
         protected boolean handleOk()
         {
            // Returning true closes the dialog in both branches; a duplicate name simply aborts
            // creation. The name is checked again here against the final text.
            invalidName = SoapUIJasperReportManager.getInstance().haveSubReportWithName( name.getText().trim(), project );
            if( invalidName )
            {
               UISupport.showErrorMessage( "Invalid/Duplicated name of subreport. " + "Subreport will not be created." );
               return true;
            }
            else
               addSubreportToProject();

            return true;
         }

      };

      chooseNameAndType.setVisible( true );
   }

   protected abstract void addSubreportToProject();

   private abstract class ChooseReportName extends SimpleDialog
   {

      public ChooseReportName()
      {
         super( "Add Subreport", "Adding Report Wizard", null, true );
      }

      @Override
      protected Component buildContent()
      {
         name = new JTextField( 20 );
         name.addKeyListener( new KeyAdapter()
         {
            @Override
            public void keyTyped( KeyEvent e )
            {
               // The typed character is not in the field yet when keyTyped fires, so it is
               // appended to check the name being entered.
               String text = name.getText() + e.getKeyChar();
               text = text.trim();
               if( SoapUIJasperReportManager.getInstance().haveSubReportWithName( text, project ) )
               {
                  invalidName = true;
                  UISupport.showErrorMessage( "Duplicated subreport name" );
               }
               else
               {
                  invalidName = false;
               }
            }

         } );
         reportType = new JComboBox( new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
               ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST, ReportTypeConfig.COMMON } );
         reportType.setSelectedIndex( 0 );
         reportDataSource = new JComboBox();
         // First fill, before any listener is attached, so it only loads the data sources for the
         // preselected PROJECT type.
         setDataSourcesCombo();
         reportTemplateList = new JComboBox();

         reportType.addActionListener( new ActionListener()
         {

            public void actionPerformed( ActionEvent e )
            {
               // Refilling the data sources also fires the data-source listener, which refreshes
               // the template list to match.
               setDataSourcesCombo();
            }
         } );

         reportDataSource.addActionListener( new ActionListener()
         {

            public void actionPerformed( ActionEvent e )
            {
               chooseSubreportTemplate();
            }

            private void chooseSubreportTemplate()
            {
               // Every subreport in the project is listed regardless of the chosen type or data
               // source; only the "<custom>" data source adds the extra "Empty Template" entry.
               reportTemplateList.removeAllItems();
               for( ReportTemplate subreport : reportManager.getSubReportsListForProject( project ) )
               {
                  reportTemplateList.addItem( subreport.getName() );
               }
               // The selection can be null while the combo is being cleared and refilled, hence
               // the null check.
               if( reportDataSource.getSelectedItem() != null
                     && reportDataSource.getSelectedItem().toString().equals( "<custom>" ) )
                  reportTemplateList.addItem( "Empty Template" );
            }
         } );

         // Filling again now that the listener is attached selects the first data source and so
         // populates the template list before the dialog is shown.
         setDataSourcesCombo();

         SimpleForm form = new SimpleForm();
         form.addSpace( 5 );
         form.append( "Name", name );
         form.append( "Subreport Type", reportType );
         form.append( "Subreport Data Source:", reportDataSource );
         form.append( "Subreport Template", reportTemplateList );
         form.addSpace( 5 );

         return form.getPanel();
      }

      private void setDataSourcesCombo()
      {
         reportDataSource.removeAllItems();
         for( SubReportFactory ds : SubReportFactoryRegistry.getFactories( ( ReportTypeConfig.Enum )reportType.getSelectedItem() ) )
         {
            reportDataSource.addItem( ds.getName() );
         }
         // "<custom>" is always the last entry, so the data-source combo is never empty even when
         // no factory exists for the type.
         reportDataSource.addItem( "<custom>" );
      }
   }
}
