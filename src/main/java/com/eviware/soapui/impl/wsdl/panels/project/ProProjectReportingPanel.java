/*
 * Builds the project's reporting view: a toolbar with a refresh button and a help button sits
 * above four tabs for available reports, subreports, templates and report parameters. The
 * available-reports and subreports tabs each pair a list panel with a read-only details form
 * inside an inspector, and the list's "selectedReport" events fill that form. Events with the same
 * name on the tab components update this panel's own selectedReport, which is then fired again to
 * this panel's listeners. The refresh action reloads every report through the shared report
 * manager and then resets all four tabs. The constructor's init creates those four panels, so
 * release and refresh can always reach them.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.AvailableReportsPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.ReportGlobalPropertiesPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.ReportingPanelTools;
import com.eviware.soapui.impl.wsdl.panels.reports.SubreportPanel;
import com.eviware.soapui.impl.wsdl.panels.reports.TemplatesReportPanel;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.tabbedpane.DialogTabbedPaneUI;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProProjectReportingPanel extends JPanel
{

	private static final String REPORT_DETAILS_CAPTION = "Report Details";
	private static final String REPORT_DETAILS_CAPTION_DESCRIPTION = "Report General Informations";
	private static final String GENERAL_REPORT_INFORMATION_DESCRIPTION = "General Report Information";
	/**
	 * Passed to every tab panel, and used by the details form when a report's type changes.
	 */
	private WsdlProjectPro project;
	private TemplatesReportPanel templateTab;
   private ReportGlobalPropertiesPanel globalReportPropertiesTab;
	/**
	 * Shared manager instance taken once at construction; the refresh action reloads all reports
	 * through it.
	 */
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	/**
	 * Last template forwarded from either list tab; it may be null when a tab reports that nothing
	 * is selected.
	 */
	private ReportTemplate selectedReport;
	/**
	 * Starts true; in this class it is only stored, announced by setReportsVisible and read back
	 * by isReportListVisible.
	 */
	private boolean reportsVisible = true;
	private AvailableReportsPanel availableReport;
	private SubreportPanel subreportPanel;

	public ProProjectReportingPanel( WsdlProjectPro project )
	{
		// BorderLayout lets init put the toolbar at NORTH and the tabbed pane at CENTER.
		super( new BorderLayout() );
		this.project = project;
		init();
	}

	private void init()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		ReportingPanelTools.setToobarStyle( toolbar );
		RefreshReportsAction refreshReportsAction = new RefreshReportsAction();
		final JButton refreshReportTemplates = UISupport.createToolbarButton( refreshReportsAction );

		toolbar.add( refreshReportTemplates );
		// Horizontal glue takes up the free width, so the help button that follows sits at the
		// right edge while refresh stays on the left.
		toolbar.add( Box.createHorizontalGlue() );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction(
				"/testing/reports/window/tabs.html" ) ) );

		add( toolbar, BorderLayout.NORTH );
		JTabbedPane panel = new TabbedPane();
		panel.setUI( new DialogTabbedPaneUI() );
		JComponent availableReportsTab = buildAvailableReportsTab();
		// Forwards a "selectedReport" event from this tab component into this panel's own
		// selectedReport. The name comparison ignores case, so "SelectedReport" matches too.
		availableReportsTab.addPropertyChangeListener( new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				if( evt.getPropertyName().equalsIgnoreCase( "selectedReport" ) )
				{
					setSelectedReport( ( ReportTemplate )evt.getNewValue() );
				}
			}
		} );
		JComponent subreportTab = buildSubreportsTab();
		subreportTab.addPropertyChangeListener( new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				if( evt.getPropertyName().equalsIgnoreCase( "selectedReport" ) )
				{
					setSelectedReport( ( ReportTemplate )evt.getNewValue() );
				}
			}
		} );
		// The build methods return Component, so these casts keep typed references; release and
		// refresh need them to call the panels' own methods.
		templateTab = ( TemplatesReportPanel )buildTemplatesTab();
		globalReportPropertiesTab = (ReportGlobalPropertiesPanel) buildGlobalReportProperties();
		// The order of addTab calls sets the tab order, and "Available Reports" becomes the tab
		// shown first.
		panel.addTab( "Available Reports", availableReportsTab );
		panel.addTab( "Subreports", subreportTab );
		panel.addTab( "Templates", templateTab );
		panel.addTab( "Parameters", globalReportPropertiesTab );

		setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
		add( panel, BorderLayout.CENTER );
	}

	private Component buildGlobalReportProperties() {
      return new ReportGlobalPropertiesPanel( getProject() );
   }

	private Component buildTemplatesTab()
	{
		return new TemplatesReportPanel( getProject() );
	}


	/**
	 * Wraps the list in an inspector whose bottom area holds a scrollable details form. Each call
	 * creates its own ReportDetails, so this tab and the subreports tab never share a form or its
	 * bean.
	 */
	private JComponent buildAvailableReportsTab()
	{
		availableReport = new AvailableReportsPanel( getProject() );
		final ReportDetails rPanel = new ReportDetails();
		// Keeps the details form in step with the list: each "selectedReport" event pushes the new
		// template, or null, into this tab's form.
		availableReport.addPropertyChangeListener( new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				if( evt.getPropertyName().equalsIgnoreCase( "selectedReport" ) )
				{
					rPanel.setDetails( ( ReportTemplate )evt.getNewValue() );
				}
			}
		} );
		JInspectorPanel arpInspector = JInspectorPanelFactory.build( availableReport );
		ReportingPanelTools.setInspectorStyle( arpInspector );
		CommonJScrollPane scrollPane = new CommonJScrollPane( rPanel.getReportDetailsPanel() );
		ReportingPanelTools.setBottomScrollPanelStyle( scrollPane );
		arpInspector.addInspector( new JComponentInspector<Component>( scrollPane,
						REPORT_DETAILS_CAPTION, REPORT_DETAILS_CAPTION_DESCRIPTION, true ) );
		return arpInspector.getComponent();
	}

	private WsdlProjectPro getProject()
	{
		return project;
	}

	/**
	 * Same layout as the available-reports tab, built around the subreport list, with a different
	 * inspector description.
	 */
	private JComponent buildSubreportsTab()
	{
		subreportPanel = new SubreportPanel( getProject() );
		final ReportDetails rPanel = new ReportDetails();
		subreportPanel.addPropertyChangeListener( new PropertyChangeListener()
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
				if( evt.getPropertyName().equalsIgnoreCase( "selectedReport" ) )
				{
					rPanel.setDetails( ( ReportTemplate )evt.getNewValue() );
				}
			}
		} );
		JInspectorPanel srpInspector = JInspectorPanelFactory.build( subreportPanel );
		ReportingPanelTools.setInspectorStyle( srpInspector );
		CommonJScrollPane scrollPane = new CommonJScrollPane( rPanel.getReportDetailsPanel() );
		ReportingPanelTools.setBottomScrollPanelStyle( scrollPane );
		srpInspector.addInspector( new JComponentInspector<Component>( scrollPane,
						REPORT_DETAILS_CAPTION, GENERAL_REPORT_INFORMATION_DESCRIPTION, true ) );
		return srpInspector.getComponent();

	}

	/**
	 * Passes release on to the four tab panels in tab order. The fields are set by init in the
	 * constructor, so none of them is null here.
	 */
	public void release()
	{
		availableReport.release();
		subreportPanel.relase();
		templateTab.release();
      globalReportPropertiesTab.release();
	}

	private class RefreshReportsAction extends AbstractAction
	{
		public RefreshReportsAction()
		{
			// Sets the icon images from the refresh SVG and gives the button a tooltip; the action
			// has no text name, so the button shows only the icon.
			SVGIconUtils.setStateImagesToAction( this, "/refresh_icon.svg" );
			putValue( Action.SHORT_DESCRIPTION, "Reload all global reports and templates from disk" );
		}

		@Override
		@RequiresLicense( promptForValidLicense = true )
		public void actionPerformed( ActionEvent e )
		{
			// Reload must come before refresh so that the reset tabs read the freshly loaded
			// reports and templates rather than the old ones.
			reportManager.reloadAll();
			refresh();
		}
	}

	/**
	 * Resets the four tab panels from their current data and then repaints; it does not reload
	 * anything from disk itself, that is done by the refresh action.
	 */
	public void refresh()
	{
		availableReport.reset();
		subreportPanel.reset();
		templateTab.reset();
      globalReportPropertiesTab.reset();
		repaint();
	}

	public ReportTemplate getSelectedReport()
	{
		return selectedReport;
	}

	/**
	 * Announces the change with the old and new values; the bean property change rules skip the
	 * event when both are equal and non-null, so choosing the same template twice fires once.
	 */
	public void setSelectedReport( ReportTemplate template )
	{
		ReportTemplate oldValue = selectedReport;
		selectedReport = template;
		firePropertyChange( "selectedReport", oldValue, selectedReport );
	}

	/**
	 * Fires "reportsVisible" with the old and new flag; setting the same value again fires
	 * nothing.
	 */
	public void setReportsVisible( boolean visible )
	{
		boolean oldValue = reportsVisible;
		reportsVisible = visible;
		firePropertyChange( "reportsVisible", oldValue, reportsVisible );
	}

	public boolean isReportListVisible()
	{
		return reportsVisible;
	}


	/**
	 * Read-only details form for one tab, bound through a presentation model to whichever template
	 * that tab last selected.
	 */
	private class ReportDetails
	{
		private SimpleBindingForm reportDetails;
		/**
		 * Starts with a null bean so the form shows empty fields until setDetails supplies a
		 * template.
		 */
		private PresentationModel<ReportTemplate> reportTemplatePresentationModel = new PresentationModel<ReportTemplate>( ( ReportTemplate )null );

		public ReportDetails()
		{
			// When the bound template's reportType changes, it builds a ReportTemplate from the
			// current bean with the previous type set on it. It then passes the current bean and
			// that old version to fixCompositeReport for this panel's project.
			reportTemplatePresentationModel.addBeanPropertyChangeListener( new PropertyChangeListener()
			{
				@Override
				public void propertyChange( PropertyChangeEvent evt )
				{
					if( "reportType".equals( evt.getPropertyName() ) )
					{
						ReportTemplate oldReport = new ReportTemplate( reportTemplatePresentationModel.getBean() );
						oldReport.setReportType( ( ReportTypeConfig.Enum )evt.getOldValue() );
						SoapUIJasperReportManager.getInstance().fixCompositeReport( project, reportTemplatePresentationModel.getBean(), oldReport );
					}
				}
			} );
			reportDetails = new SimpleBindingForm( reportTemplatePresentationModel );
			init();
		}

		private void init()
		{
			// Fixed choice lists for the three combo boxes: two report levels, eight report types
			// and two scopes.
			ReportLevelTypesConfig.Enum[] reportLevels = new ReportLevelTypesConfig.Enum[] { ReportLevelTypesConfig.MAINREPORT, ReportLevelTypesConfig.SUBREPORT };
			ReportTypeConfig.Enum[] reportTypes = new ReportTypeConfig.Enum[] { ReportTypeConfig.COMMON, ReportTypeConfig.PROJECT, ReportTypeConfig.INTERFACE, ReportTypeConfig.TESTSUITE,
							ReportTypeConfig.TESTCASE, ReportTypeConfig.LOADUITEST, ReportTypeConfig.MOCKSERVICE, ReportTypeConfig.MONITOR };
			ScopeTypeConfig.Enum[] reportScopes = new ScopeTypeConfig.Enum[] { ScopeTypeConfig.GLOBAL, ScopeTypeConfig.PROJECT };
			// Each field is bound to the template property named in its first argument, and the
			// label in the second is the key later used with getComponent. Every field starts
			// disabled.
			reportDetails.addSpace( 5 );
			reportDetails.setDefaultTextFieldColumns( 30 );
			reportDetails.appendTextField( "name", "Name", "Report Name" );
			reportDetails.getComponent( "Name" ).setEnabled( false );
			reportDetails.appendComboBox( "reportType", "Type", reportTypes, "Report Type" );
			reportDetails.getComponent( "Type" ).setEnabled( false );
			reportDetails.appendComboBox( "reportLevel", "Level", reportLevels, "Report Level" );
			reportDetails.getComponent( "Level" ).setEnabled( false );
			reportDetails.appendTextField( "description", "Description", "Report Description" );
			reportDetails.getComponent( "Description" ).setEnabled( false );
			reportDetails.appendComboBox( "scope", "Scope", reportScopes, "Report Scope" );
			reportDetails.getComponent( "Scope" ).setEnabled( false );
			reportDetails.appendTextField( "dataSource", "Data Source", "Report Data Source" );
			reportDetails.getComponent( "Data Source" ).setEnabled( false );
			reportDetails.addSpace( 5 );
			reportDetails.getPanel().setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
		}

		public void setDetails( final ReportTemplate template )
		{
			// A null template clears the form by unbinding the bean and returns early; fields keep
			// whatever enabled state the last template gave them.
			if( template == null )
			{
				reportTemplatePresentationModel.setBean( null );
				return;
			}
			// Only project-scoped templates get editable Name, Description and Type fields; Level,
			// Scope and Data Source stay disabled for every template.
			if( ScopeTypeConfig.PROJECT.equals( template.getScope() ) )
			{
				reportDetails.getComponent( "Name" ).setEnabled( true );
				reportDetails.getComponent( "Description" ).setEnabled( true );
				reportDetails.getComponent( "Type" ).setEnabled( true );
			}
			else
			{
				reportDetails.getComponent( "Name" ).setEnabled( false );
				reportDetails.getComponent( "Description" ).setEnabled( false );
				reportDetails.getComponent( "Type" ).setEnabled( false );
			}
			// The bean is bound only after the enabled states are set, so the form shows the new
			// values with the right editability.
			reportTemplatePresentationModel.setBean( template );
		}

		public JComponent getReportDetailsPanel()
		{
			return reportDetails.getPanel();
		}
	}
}
