/*
 * Shows a project's report templates in a filterable list above an XML editor for the selected
 * template, with a toolbar of actions for adding, extending, saving, deleting, renaming and
 * cloning templates. The list and editor report changes to propertyChange. On a list selection
 * event it stores the editor text back into a project-scoped previous template, caches the new
 * selection in selectedReportTemplate, loads it into the editor, and sets which buttons are
 * enabled based on scope. The actions read selectedReportTemplate, so they act on the most recent
 * selection. Template add and remove callbacks from the project's reporting container rebuild the
 * list from the report manager. Listeners registered in init are removed by release.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.AddReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.CloneTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.DeleteReportTemplate;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.ExtendReportAction;
import com.eviware.soapui.impl.wsdl.panels.reports.actions.RenameTemplateAction;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.DefaultReportingContainer;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.reporting.support.ReportingListeners;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AvailableReportsPanel  extends JPanel implements PropertyChangeListener, ReportingListeners
{
	/**
	 * The leading "ALL" is the no-filter choice, and it matches the initial type filter that init
	 * passes to ReportListPanel.
	 */
	private static final String[] REPORT_TYPE_FILTER_ITEMS = new String[]{ "ALL",
			ReportTypeConfig.PROJECT.toString(), ReportTypeConfig.INTERFACE.toString(),
			ReportTypeConfig.TESTSUITE.toString(), ReportTypeConfig.TESTCASE.toString(), ReportTypeConfig.SECURITYTESTCASE.toString(),
			ReportTypeConfig.MOCKSERVICE.toString(), ReportTypeConfig.LOADUITEST.toString(),
			ReportTypeConfig.COMMON.toString()};

	/**
	 * As with the type filter, "ALL" is the initial scope filter given to ReportListPanel.
	 */
	private static final String[] REPORT_SCOPE_FILER_ITEMS = new String[]{"ALL",
		ScopeTypeConfig.GLOBAL.toString(), ScopeTypeConfig.PROJECT.toString()};
	
	private JButton addReportTemplate;
	private JButton saveReportTemplate;
	private JButton deleteTemplate;
	private JButton renameTemplate;
	private JButton cloneTemplate;
	private JButton extendReport;

	private ReportListPanel reportListPanel;
	private ReportEditor reportEditor;
	private WsdlProjectPro project;
	/**
	 * The template the action handlers work on, set by propertyChange and by the add and remove
	 * callbacks; while it is null, propertyChange disables extend, delete, rename and clone.
	 */
	private ReportTemplate selectedReportTemplate;
	private SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();
	protected Logger log = LogManager.getLogger( AvailableReportsPanel.class );

	private JComboBox cboxScope;
	private JComboBox cboxType;
	
	private static final MessageSupport messages = MessageSupport.getMessages( AvailableReportsPanel.class );

	
	
	public AvailableReportsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );

		this.project = project;
		init();
	}

	private void init()
	{
		// Generates a new template for the project's model item, passing null as the last
		// argument, and adds it to the project only if generation succeeded; an IOException is
		// logged and the action returns false.
		addReportTemplate = UISupport.createToolbarButton( new AddReportTemplate( project )
		{
			@Override
			protected boolean generateReport() 
			{				
				try {
					ReportTemplateGenerator.generateReportTemplate( AvailableReportsPanel.this.project.getModelItem(), AvailableReportsPanel.this.project, reportConfig, null );
					AvailableReportsPanel.this.project.addReport(reportConfig);
					return true;
				} catch( IOException e)
				{
					AvailableReportsPanel.this.log.error( e.getMessage(), e );
				}
				return false;
			}
		} );		
		extendReport = UISupport.createToolbarButton( new ExtendReportAction( project )
		{
			@Override
			protected boolean generateReport() {				
				try {
					 // Expands the template that getXmlTemplate returns (the current selection)
					 // using oldReports; a global-scope result is appended to the manager's list
					 // and shown in the list panel without being added to the project, while any
					 // other scope is added to the project.
					 ReportTemplateGenerator.expandReportTemplate( AvailableReportsPanel.this.project.getModelItem(), AvailableReportsPanel.this.project, reportConfig, oldReports );
					 if( ScopeTypeConfig.GLOBAL.equals( reportConfig.getScope() ) )
					 {
						 List<ReportTemplate> reps = reportManager.getReportsListForProject( AvailableReportsPanel.this.project );
						 reps.add(reportConfig);
						 reportListPanel.update( reps );
					 } else 
						 AvailableReportsPanel.this.project.addReport( reportConfig );
					 
					 reportListPanel.select( reportConfig );
					 // Only global templates are offered for saving to a .jrxml file; if the
					 // dialog is cancelled the expanded template stays in memory with its original
					 // path.
					 if( ScopeTypeConfig.GLOBAL.equals( reportConfig.getScope() ) )
					 {						 			        	 
			        	 File file = UISupport.getFileDialogs().saveAs( this, null, 
			        			 messages.get( "FileExtensionHelper.Jrxml.FileFilter.Jrxml" ), 
			        			 messages.get( "AvailableReportsPanel.Jrxml.FileFilter.Name" ), new File( reportConfig.getPath() ) );
			        	 
			        	 // The editor's current text is copied into the template before its path
			        	 // changes, so the file written by saveReport holds what the editor shows.
			        	 reportConfig.setData( reportEditor.getText() );
			        	 String oldPath = reportConfig.getPath();
			        	 if (file != null) 
						 {
							try {
								reportConfig.setPath( file.getAbsolutePath() );							
								reportManager.saveReport(reportConfig);					
							} catch (IOException ex) {
								// Restoring the old path keeps the template pointing at its
								// previous file when the write fails.
								reportConfig.setPath( oldPath );
								AvailableReportsPanel.this.log.error( ex.getMessage(), ex );
								UISupport.showErrorMessage( "Failed to save report template: " + ex.getMessage() );
								return false;
							}
						 }
					 }				 
					 return true;
				} catch( IOException e)
				{
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected ReportTemplate getXmlTemplate() {
				return selectedReportTemplate;
			}
		} );		
		saveReportTemplate = UISupport.createToolbarButton( new SaveReportTemplate( this ) );
		// Removes the selection from the project; propertyChange disables this button for global
		// templates, so only non-global templates reach it through the button.
		deleteTemplate = UISupport.createToolbarButton( new DeleteReportTemplate()
		{
			@Override
			public void removeReport() {
				if (selectedReportTemplate != null)
				{	project.removeReport( selectedReportTemplate );
				}
				
			}
			
			@Override
			public String getActionDescription() {
				return "Delete Report Template";
			}
		});
		renameTemplate = UISupport.createToolbarButton( new RenameTemplateAction( project )
		{
			@Override
			protected void setNewName() {
				// The name is checked against the project's existing reports through the manager;
				// a duplicate leaves the template unchanged, and updateUI repaints the list so an
				// accepted name shows up.
				if(selectedReportTemplate != null )
				{	if(SoapUIJasperReportManager.getInstance().haveReportWithName(jtextField.getText(), AvailableReportsPanel.this.project))
					{	UISupport.showErrorMessage("Duplicate report name, report will not be renamed");
					} else {
						selectedReportTemplate.setName( jtextField.getText() );
						reportListPanel.updateUI();			
					}				
				}
			}			
			@Override
			protected void setOldName()
			{
				// Prefills the rename field with the current name, or with a prompt when nothing
				// is selected.
				if(selectedReportTemplate != null )
				{					
					jtextField.setText( selectedReportTemplate.getName() );
				} else {
					jtextField.setText( "Select report first" );
				}						
			}
			
			@Override
			public String getActionDescription() {
				return "Rename Report Template";
			}
		});
		cloneTemplate = UISupport.createToolbarButton( new CloneTemplate()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				// The copy always becomes project-scoped and gets a ".copy" suffix (for example
				// "Summary" becomes "Summary.copy"), so cloning a global template produces a
				// project template.
				if(selectedReportTemplate != null )
				{	ReportTemplate copy = new ReportTemplate(selectedReportTemplate);				
					copy.setScope( ScopeTypeConfig.PROJECT );
					copy.setName( copy.getName() + ".copy" );
					project.addReport(copy);				
				}
			}
		});
		
		cboxScope = ComboBoxFactory.createComboBox( new DefaultComboBoxModel( REPORT_SCOPE_FILER_ITEMS ) );
		cboxScope.setPreferredSize( new Dimension( 21, 40 ) );
		cboxScope.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection is cleared after the filter changes, so a template the new filter
				// hides does not stay selected.
				reportListPanel.setScopeFilter( (String)cboxScope.getSelectedItem() );
				reportListPanel.select( null );
				
			}
		});
		
		cboxType = ComboBoxFactory.createComboBox( new DefaultComboBoxModel( REPORT_TYPE_FILTER_ITEMS ) );
		cboxType.setPreferredSize( new Dimension( 21, 40 ) );
		// Property changes on the type box also reach propertyChange, which re-runs its
		// button-enabling part.
		cboxType.addPropertyChangeListener( this );
		cboxType.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				reportListPanel.setTypeFilter( (String)cboxType.getSelectedItem() );
				reportListPanel.select( null );
			}
		});
		
		JXToolBar toolbar = UISupport.createToolbar();
		ReportingPanelTools.setToobarStyle( toolbar );
		toolbar.add( addReportTemplate );
		toolbar.add( extendReport );
		toolbar.add( saveReportTemplate );
		toolbar.add( deleteTemplate );
		toolbar.add( renameTemplate );
		toolbar.add( cloneTemplate );
		
		toolbar.addUnrelatedGap();
		toolbar.add( new JLabel(" Report type filter: "));
		toolbar.add( cboxType );
		
		toolbar.addUnrelatedGap();
		toolbar.add( new JLabel(" Report scope filter: "));
		toolbar.add( cboxScope );
		toolbar.addGlue();
		add( toolbar, BorderLayout.NORTH ); 

		// Both filters start at "ALL", matching the first items of the two combo boxes.
		reportListPanel = new ReportListPanel( project, true, "ALL", "ALL" );
		reportEditor = new ReportEditor();		
		// Selection events from the list and xmlTemplate events from the editor both go to
		// propertyChange.
		reportEditor.addPropertyChangeListener( this );
		reportListPanel.addPropertyChangeListener( this );
		JSplitPane splitPane = UISupport.createVerticalSplit(reportListPanel, reportEditor );
		ReportingPanelTools.setSplitPaneStyle( splitPane );
		
		add( splitPane , BorderLayout.CENTER );
		
		((DefaultReportingContainer)project.getReporting()).addReportingListeners(this);
		// The panel also listens to itself, so its own "selectedReport" event re-runs the
		// button-enabling logic.
		addPropertyChangeListener( this );
	}

	/**
	 * Saves the selected template's edited text in a way that depends on its scope value.
	 */
	private class SaveReportTemplate extends AbstractAction
	{
		private Component parent;

		public SaveReportTemplate( Component parent )
		{
			putValue( AbstractAction.SMALL_ICON, UISupport.createImageIcon( "/save_template.png" )  );
			putValue( AbstractAction.SHORT_DESCRIPTION, "Save Report Template" );
			this.parent = parent;
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if(selectedReportTemplate != null) 
			{	switch (selectedReportTemplate.getScope().intValue()) {
				// project scope: keep the edited text in the template
				case 1:
					selectedReportTemplate.setData( reportEditor.getText() );
					break;
				// global scope: save the template to a file
				case 2:
				{
		        	 // The save dialog starts at the template's current path.
		        	 File file = null;
					 file = UISupport.getFileDialogs().saveAs( this, null, 
							 messages.get( "FileExtensionHelper.Jrxml.FileFilter.Jrxml" ),
							 messages.get( "AvailableReportsPanel.Jrxml.FileFilter.Name" ), new File( selectedReportTemplate.getPath() ) );
			        	 
					 // The edited text is stored in the template even if the dialog is cancelled;
					 // the file is only written when a file is chosen.
					 selectedReportTemplate.setData( reportEditor.getText() );
					 String oldPath = selectedReportTemplate.getPath();
					 if (file != null) 
					 {
							try {
								selectedReportTemplate.setPath( file.getAbsolutePath() );							
								reportManager.saveReport(selectedReportTemplate);					
							} catch (IOException ex) {
								selectedReportTemplate.setPath( oldPath );
								log.error( ex.getMessage(), ex );
								UISupport.showErrorMessage( "Failed to save report template: " + ex.getMessage() );
							}
					 }
					 break;
				}
				// Templates whose scope is neither 1 nor 2 are left unchanged.
				default:
					break;
				}
			}
			
		}
	}
	
	/**
	 * Undoes the registrations made in init and releases the list panel; call it when the panel is
	 * discarded.
	 */
	public void release() {
		 ((DefaultReportingContainer)project.getReporting()).removeReportingListener(this);
		 reportListPanel.removePropertyChangeListener( this );
		 reportListPanel.release();
		 removePropertyChangeListener( this );
	}

	
	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// "selected" events come from the list panel and carry the previous and new templates.
		if("selected".equals( evt.getPropertyName() ))
		{
			
			ReportTemplate oldValue = (ReportTemplate) evt.getOldValue();
			ReportTemplate newValue = (ReportTemplate) evt.getNewValue();
			// Only the setData call depends on this condition; the braced block after it runs for
			// every "selected" event and saves the edits of a project-scoped old template before
			// the editor switches.
			if (oldValue != null && ScopeTypeConfig.PROJECT.equals( oldValue.getScope() ) )
				oldValue.setData( reportEditor.getText() );
			{	
				// The old value sent in "selectedReport" is the panel's own previous selection,
				// not the event's old value.
				oldValue = selectedReportTemplate;
				selectedReportTemplate = newValue;
				firePropertyChange( "selectedReport", oldValue, selectedReportTemplate );
				if( selectedReportTemplate == null)
					reportEditor.clear();
				else
					reportEditor.setText( selectedReportTemplate );
			}		
		}
		
		// This runs for every property event received, including events from the type combo box
		// and the panel's own events.
		if (selectedReportTemplate == null) 
		{	extendReport.getAction().setEnabled( false );
			deleteTemplate.getAction().setEnabled( false );
			renameTemplate.getAction().setEnabled( false );
			cloneTemplate.getAction().setEnabled( false );
		} else 
		{	extendReport.getAction().setEnabled( true );
			cloneTemplate.getAction().setEnabled( true );
			// Global templates can still be extended and cloned, but they cannot be deleted or
			// renamed here.
			if (ScopeTypeConfig.GLOBAL.equals(selectedReportTemplate.getScope())) 
			{
				deleteTemplate.getAction().setEnabled( false );
				renameTemplate.getAction().setEnabled( false );
			} else 
			{
				deleteTemplate.getAction().setEnabled( true );
				renameTemplate.getAction().setEnabled( true );
			}
		}
	}
	
	/**
	 * Reloads the project's reports through the manager, rebuilds the list, and shows whatever the
	 * list now has selected.
	 */
	public void reset() 
	{			
		 reportManager.updateProjectReports( project );
		 reportListPanel.update( reportManager.getReportsListForProject( project ) );
		 reportEditor.setText( reportListPanel.getSelected() );
	}

	@Override
	public void reportPropertyAdded( PropertiesTypeConfig property ) {
		
	}

	@Override
	public void reportPropertyRemoved( PropertiesTypeConfig property ) {
		
	}

	@Override
	public void reportPropertyUpdated( PropertiesTypeConfig property ) {
		
	}

	/**
	 * After the manager reloads the project's reports, the list selects the new template, and the
	 * editor gets it through setTemplate, which opens a global template as read-only.
	 */
	@Override
	public void reportTemplateAdded( ReportTemplate reportTemplate ) {		
		reportManager.updateProjectReports( project );
		reportListPanel.addAndRefresh ( reportManager.getReportsListForProject( project ) );
		reportListPanel.select( reportTemplate );
		selectedReportTemplate = reportListPanel.getSelected();
		reportEditor.setTemplate( selectedReportTemplate );
	}

	/**
	 * After a removal the list is rebuilt and the selection, cached field and editor are all
	 * cleared.
	 */
	@Override
	public void reportTemplateRemoved( ReportTemplate reportTemplate ) {		
		reportManager.updateProjectReports( project );
		reportListPanel.addAndRefresh( reportManager.getReportsListForProject( project ) );
		reportListPanel.select(null);
		selectedReportTemplate = null;
		reportEditor.clear();
	}

	@Override
	public void reportTemplateUpdated( ReportTemplate reportTemplate ) {}

	@Override
	public void xmlTemplateAdded( XmlTemplatesTypeConfig xmlTemplate ) {}

	@Override
	public void xmlTemplateRemoved( XmlTemplatesTypeConfig xmlTemplate ) {}

	@Override
	public void xmlTemplateUpdated( XmlTemplatesTypeConfig xmlTemplate ) {}

	/**
	 * Reads directly from the list panel instead of the cached selectedReportTemplate.
	 */
	public ReportTemplate getSelectedReport() {
		
		return reportListPanel.getSelected();
	}

}
