/*
 * Creates a new project-scoped main report template through two dialogs. actionPerformed opens a
 * name-and-type dialog whose OK handler rejects duplicate or empty names, builds reportConfig, and
 * collects into the shared subreports list the project's subreports whose type matches the chosen
 * one or is COMMON. It then opens a multi-select chooser built from SubreportChooserForm. apply
 * links the picked subreports to reportConfig, optionally copying them into the project first, and
 * generateReport, supplied by a subclass, may run last. apply relies on the chooser's indexes
 * lining up with the subreports list as it was when the options were set.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class AddReportTemplate extends AbstractAction
{
   private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

   /**
    * Candidate subreports for the current report, cleared and rebuilt on every OK in the name
    * dialog; position i matches option i in the chooser, which is how apply maps selected indexes
    * back to templates.
    */
   private List<ReportTemplate> subreports;
   /**
    * Null until the name dialog's OK gets past the name checks or setReportConfig is called; apply
    * appends subreport names to it, so it must be set before apply runs.
    */
   protected ReportTemplate reportConfig;
   /**
    * Chooser dialog, built anew on each OK; apply reads its checkbox and selection, so apply
    * cannot run before handleOk has created it.
    */
   private XFormDialog dialog;

   private WsdlProjectPro project;


   public AddReportTemplate( WsdlProjectPro project )
   {
      putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add_template.png" ) );
      putValue( Action.SHORT_DESCRIPTION, "Add Report Template" );
      subreports = new ArrayList<ReportTemplate>();

      this.project = project;
   }

   public void actionPerformed( ActionEvent e )
   {
      final SimpleDialog chooseNameAndType = new ChooseReportName()
      {
         protected boolean handleOk()
         {
            // invalidName is set by the key listener as the user types and is checked again here
            // against the final text.
            invalidName = SoapUIJasperReportManager.getInstance().haveReportWithName( name.getText().trim(), project );
            if( invalidName )
            {
               UISupport.showErrorMessage( "Invalid/Duplicate name for report. Report will not be created!" );
               // Returning true here as well closes the name dialog, so a bad name ends the action
               // instead of letting the user edit it.
               return true;
            }
            if( StringUtils.isNullOrEmpty( name.getText() ) )
            {
               UISupport.showErrorMessage( "Invalid report name. Report will not be created!" );
               return true;
            }
            reportConfig = new ReportTemplate();
            reportConfig.setName( name.getText() );
            reportConfig.setReportType( ( ReportTypeConfig.Enum ) reportType.getSelectedItem() );
            reportConfig.setReportLevel( ReportLevelTypesConfig.MAINREPORT );
            reportConfig.setScope( ScopeTypeConfig.PROJECT );

            subreports.clear();

            // The filter below keeps only subreports with a non-null data source other than
            // "UNKNOWN" whose type equals the chosen type or is COMMON; for a TESTCASE report a
            // TESTSUITE subreport is skipped while a COMMON one is kept.
            ArrayList<ReportTemplate> tmpSubreports = reportManager.getSubReportsListForProject( project );

            for( ReportTemplate rConfig : tmpSubreports )
            {
               if( rConfig.getDataSource() != null && !rConfig.getDataSource().equals( "UNKNOWN" ) && ( rConfig.getReportType()
                       .equals( reportConfig.getReportType() ) || ReportTypeConfig.COMMON.equals( rConfig.getReportType() ) ) )
                  subreports.add( rConfig );
            }

            String[] subreportsNames = new String[subreports.size()];

            for( int cnt = 0; cnt < subreports.size(); cnt++ )
            {
               // Each label is the name followed by the data source in parentheses, so name
               // Summary with data source X gives "Summary ( X )".
               subreportsNames[cnt] = subreports.get( cnt ).getName() + " ( " + subreports.get( cnt ).getDataSource() + " )";
            }

            dialog = ADialogBuilder.buildDialog( SubreportChooserForm.class );
            dialog.setOptions( "Subreports", subreportsNames );
            // apply runs only when show returns true; generateReport is gated separately on a
            // return value of 1 and runs after any subreports have been added to reportConfig.
            if( dialog.show() )
               apply();
            if( dialog.getReturnValue() == 1 )
               generateReport();

            return true;
         }
      };

      chooseNameAndType.setVisible( true );
   }

   @AForm(name = "Choose Subreports", description = "Choose subreports to include in report", helpUrl = "/testing/reports/window/tabs.html")
   public interface SubreportChooserForm
   {
      @AField(name = "Subreports", description = "Subreports to add to report", type = AField.AFieldType.MULTILIST)
      public final static String SUBREPORTS = "Subreports";

      @AField(name = "Create Project-Level Subreports", description = "(check to create chosen subreports at project level)", type = AField.AFieldType.BOOLEAN)
      public final static String CREATESUBREPORTS = "Create Project-Level Subreports";
   }

   private abstract class ChooseReportName extends SimpleDialog
   {
      protected JTextField name;
      protected JComboBox reportType;
      /**
       * Shared between the key listener and handleOk; it holds only the latest check, and handleOk
       * overwrites it before use.
       */
      protected boolean invalidName;

      public ChooseReportName()
      {
         super( "Add Report", "Specify Name and Report Type", null, true );
         invalidName = false;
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
               // keyTyped fires before the field's text changes, so the typed character is
               // appended to check the name the field is about to hold.
               String text = name.getText() + e.getKeyChar();
               text = text.trim();
               if( SoapUIJasperReportManager.getInstance().haveReportWithName( text, project ) )
               {
                  invalidName = true;
                  UISupport.showErrorMessage( "Duplicate report name" );
               }
               else
               {
                  invalidName = false;
               }
            }

         } );
         // PROJECT is first in this array and so is the preselected type.
         reportType = new JComboBox( new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
               ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST, ReportTypeConfig.COMMON } );

         SimpleForm form = new SimpleForm();
         form.addSpace( 5 );
         form.append( "Name", name );
         form.append( "Report Type", reportType );
         form.addSpace( 5 );

         return form.getPanel();
      }
   }

   public ReportTemplate getReportConfig()
   {
      return reportConfig;
   }

   public void setReportConfig( ReportTemplate report )
   {
      this.reportConfig = report;
   }

   protected abstract boolean generateReport();

   public void apply()
   {
      boolean addToProject = dialog.getBooleanValue( SubreportChooserForm.CREATESUBREPORTS );
      // These indexes are positions in subreports and are valid only while that list is unchanged
      // since the chooser's options were set.
      int[] selected = ( ( XFormMultiSelectList )dialog.getFormField( SubreportChooserForm.SUBREPORTS ) )
            .getSelectedIndexes();
      if( selected.length != 0 )
      {
         for( int index : selected )
         {

            if( addToProject )
            {
               // With the checkbox set, each pick is copied and renamed with a dash and the
               // project name (Summary in project Shop becomes Summary-Shop), marked SUBREPORT
               // with project scope and added to the project; the report records the copy's name,
               // not the original's.
               ReportTemplate reportTemplate = new ReportTemplate( subreports.get( index ) );
               reportTemplate.setName( reportTemplate.getName().concat( "-" + project.getName() ) );
               reportConfig.addSubreports( reportTemplate.getName() );
               reportTemplate.setReportLevel( ReportLevelTypesConfig.SUBREPORT );
               reportTemplate.setScope( ScopeTypeConfig.PROJECT );
               project.addReport( reportTemplate );
               // Project reports are pushed to the manager once per copied subreport, inside the
               // loop.
               reportManager.updateProjectReports( project );

            }
            else
            {
               // Without the checkbox the report only references the existing subreport by its
               // name.
               ReportTemplate reportTemplate = subreports.get( index );
               reportConfig.addSubreports( reportTemplate.getName() );
            }
         }
      }
      else
      {
         // Declining re-shows the chooser and recurses, so the user is asked again until they pick
         // something, cancel the chooser, or accept continuing with no subreports.
         boolean answer = UISupport
               .confirm( "No subreports selected. Continue?", "Subreport Chooser Warning" );

         if( !answer )
         {
            if( dialog.show() )
               apply();
         }
      }
   }

}
