/*
 * Runs a two-step wizard that derives a new main report from a template supplied by a subclass
 * through getXmlTemplate(). The action opens a name, type and scope dialog. On OK, handleOk checks
 * the name against the project's reports, builds and fills a ReportTemplate, and offers matching
 * subreports in a second form. apply() links the chosen subreports by name, optionally copying
 * each into the project first, and generateReport() runs when that form returns 1. The fields
 * subreports, reportConfig, dialog and reportScope carry state between these steps, so apply()
 * relies on handleOk having filled them.
 */
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class ExtendReportAction extends AbstractAction
{

	private SoapUIJasperReportManager reportManager;

	/**
	 * Candidate subreports, kept in the same order as the names shown in the form, so each index
	 * selected in apply() maps straight into this list.
	 */
	private List<ReportTemplate> subreports;
	protected ReportTemplate reportConfig;
	/**
	 * A separate copy of the template's subreport names, taken in handleOk before apply() adds
	 * any, so names added later do not appear in it.
	 */
	protected List<String> oldReports;
	private XFormDialog dialog;
	private WsdlProjectPro project;
	/**
	 * Created in ChooseReportName.buildContent and read in handleOk, so it stays null until the
	 * name dialog has built its content.
	 */
	public JComboBox reportScope;

	/**
	 * Keeps the project used for name checks, subreport lookup and project-level copies, and
	 * creates the action disabled.
	 */
	public ExtendReportAction(WsdlProjectPro project)
	{
		reportManager = SoapUIJasperReportManager.getInstance();
		putValue(SMALL_ICON, UISupport.createImageIcon("/extend_template.png"));
		putValue(SHORT_DESCRIPTION, "Extend Selected Report Template");
		subreports = new ArrayList<ReportTemplate>();
		setEnabled(false);
		this.project = project;

	}

	@RequiresLicense( promptForValidLicense = true )
	public void actionPerformed( ActionEvent e )
	{
		SimpleDialog chooseNameAndType = new ChooseReportName()
		{

			@Override
			protected boolean handleOk()
			{
				// invalidName is set as the user types and is checked again here against the final
				// text. Returning true closes the dialog even when the report is rejected.
				invalidName = SoapUIJasperReportManager.getInstance().haveReportWithName( name.getText().trim(), project );
				if( invalidName )
				{
					UISupport.showErrorMessage("Invalid/Duplicate name for report. Report will not be created!");
					return true;
				}
				// A null, empty or whitespace-only name skips this block and ends at the error
				// message below.
				if( name.getText() != null && name.getText().trim().length() != 0 )
				{
					// The base template comes from the subclass; type and scope are cast from the
					// two combo boxes built in buildContent.
					reportConfig = new ReportTemplate(getXmlTemplate());
					reportConfig.setName(name.getText());
					reportConfig.setReportType((ReportTypeConfig.Enum)reportType.getSelectedItem());
					reportConfig.setScope((ScopeTypeConfig.Enum)reportScope.getSelectedItem());
					reportConfig.setReportLevel(ReportLevelTypesConfig.MAINREPORT);
					// oldReports is taken before subreports.clear() and the loop below, so it
					// holds only the names already in the template.
					oldReports = new ArrayList<String>(reportConfig.getSubreportsList());
					subreports.clear();
					ArrayList<ReportTemplate> tmpSubreports = reportManager.getSubReportsListForProject(project);
					// offer only subreports with a known data source matching the report type (or common ones)
					for( ReportTemplate rConfig : tmpSubreports )
					{
						if( rConfig.getDataSource() != null
								&& !rConfig.getDataSource().equals("UNKNOWN")
								&& (rConfig.getReportType().equals(reportConfig.getReportType()) || ReportTypeConfig.COMMON
										.equals(rConfig.getReportType())) )
							subreports.add(rConfig);
					}
					String[] subreportsNames = new String[subreports.size()];
					for( int cnt = 0; cnt < subreports.size(); cnt++ )
					{
						// A subreport named Summary with data source Db is listed as "Summary ( Db
						// )".
						subreportsNames[cnt] = subreports.get(cnt).getName() + " ( " + subreports.get(cnt).getDataSource()
								+ " )";
					}
					dialog = ADialogBuilder.buildDialog(SubreportChooserForm.class);
					dialog.setOptions(SubreportChooserForm.SUBREPORTS, subreportsNames);
					// A true result from show() triggers apply(), and generateReport() depends
					// only on the return value being 1, checked separately.
					if( dialog.show() )
						apply();
					if( dialog.getReturnValue() == 1 )
						generateReport();
					return true;

				}

				UISupport.showErrorMessage("Invalid report name. Report will not be created!");
				return true;
			}

		};
		chooseNameAndType.setVisible(true);
	}

	protected abstract ReportTemplate getXmlTemplate();

	@AForm( description = "Choose Subreports for Report", name = "Choose Subreports", helpUrl = "/testing/reports/window/tabs.html" )
	public interface SubreportChooserForm
	{
		@AField( name = "Subreports", description = "Subreports to add", type = AField.AFieldType.MULTILIST )
		public final static String SUBREPORTS = "SubReports";
		@AField( name = "Create Project-Level Subreports", description = "(check to create chosen subreports at project level)", type = AField.AFieldType.BOOLEAN )
		public final static String CREATESUBREPORTS = "Create Project-Level Subreports";
	}

	private abstract class ChooseReportName extends SimpleDialog
	{

		protected JTextField name;
		protected JComboBox reportType;
		protected boolean invalidName = false;

		public ChooseReportName()
		{
			super("Extend Report", "Extend Report Wizard", null, true);

		}

		@Override
		protected Component buildContent()
		{
			name = new JTextField(20);
			name.addKeyListener(new KeyAdapter()
			{

				@Override
				public void keyTyped( KeyEvent e )
				{
					// Builds the text as it will look with the typed key and trims it the same way
					// handleOk does. A match shows an error at once and marks the name invalid.
					String text = name.getText() + e.getKeyChar();
					text = text.trim();

					if( SoapUIJasperReportManager.getInstance().haveReportWithName(text, project) )
					{
						invalidName = true;
						UISupport.showErrorMessage("Duplicate report name");
					}
					else
					{
						invalidName = false;
					}
				}
			});
			// The selected type decides which subreports handleOk offers: those of the same type
			// plus COMMON ones.
			reportType = new JComboBox(new ReportTypeConfig.Enum[] { ReportTypeConfig.PROJECT, ReportTypeConfig.TESTSUITE,
					ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST, ReportTypeConfig.COMMON });
			reportScope = new JComboBox(new ScopeTypeConfig.Enum[] { ScopeTypeConfig.GLOBAL, ScopeTypeConfig.PROJECT });
			SimpleForm form = new SimpleForm();

			form.addSpace(5);
			form.append("Name", name);
			form.append("Report Type", reportType);
			form.append("Report Scope", reportScope);
			form.addSpace(5);
			return form.getPanel();
		}


	};

	public ReportTemplate getReportConfig()
	{
		return reportConfig;
	}

	public void setReportConfig( ReportTemplate reportConfig )
	{
		this.reportConfig = reportConfig;
	}

	protected abstract boolean generateReport();

	/**
	 * Reads the subreport form and records the chosen subreports in reportConfig by name. It must
	 * run after handleOk has set dialog, subreports and reportConfig.
	 */
	public void apply()
	{
		boolean addToProject = dialog.getBooleanValue(SubreportChooserForm.CREATESUBREPORTS);
		int[] selected = ((XFormMultiSelectList)dialog.getFormField(SubreportChooserForm.SUBREPORTS)).getSelectedIndexes();
		if( selected.length != 0 )
		{
			for( int index : selected )
			{
				if( addToProject )
				{
					// Project-level mode copies the subreport and suffixes the project name, so
					// Summary in project Shop becomes Summary-Shop, is stored as a project-scoped
					// subreport, and is registered with the manager after each addition.
					ReportTemplate rTemplate = new ReportTemplate(subreports.get(index));
					rTemplate.setName(rTemplate.getName().concat("-" + project.getName()));
					// The contains check keeps each subreport name in the list only once, even
					// when it is chosen again.
					if( !reportConfig.getSubreportsList().contains(rTemplate.getName()) )
						reportConfig.addSubreports(rTemplate.getName());
					rTemplate.setReportLevel(ReportLevelTypesConfig.SUBREPORT);
					rTemplate.setScope(ScopeTypeConfig.PROJECT);
					project.addReport(rTemplate);
					reportManager.updateProjectReports(project);
				}
				else
				{
					ReportTemplate rTemplate = subreports.get(index);
					if( !reportConfig.getSubreportsList().contains(rTemplate.getName()) )
						reportConfig.addSubreports(rTemplate.getName());
				}
			}
		}
		else
		{
			// Declining reopens the form and calls apply() again on OK; confirming leaves
			// reportConfig without new subreports.
			boolean asnwer = UISupport.confirm("No subreports selected. Continue?", "Subreport Chooser Warning");
			if( asnwer == false )
			{
				if( dialog.show() )
					apply();
			}
		}
	}

}
