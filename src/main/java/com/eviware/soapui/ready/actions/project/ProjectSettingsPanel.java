/*
 * Builds a four-tab panel for editing a project: a description text area, a property table, and
 * Groovy editors for the project's after-load and before-save scripts. Edits are written straight
 * into the project model, the description on every document change and the scripts through the two
 * inner editor models' setScript. There is no separate apply step. The constructor builds every
 * tab at once, so both editor fields are set before release can run; ProjectSettingsAction calls
 * release after disposing its dialog.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.Document;

public class ProjectSettingsPanel extends JPanel
{
	private final WsdlProjectPro modelItem;
	private PropertyHolderTable propertiesTable;
	private JUndoableTextArea descriptionArea;
	private GroovyEditorComponent loadScriptGroovyEditor;
	private GroovyEditorComponent saveScriptGroovyEditor;

	public ProjectSettingsPanel( WsdlProjectPro modelItem )
	{
		this.modelItem = modelItem;
		setLayout( new BorderLayout() );
		add( buildOverviewTab(), BorderLayout.CENTER );
	}

	/**
	 * The tabs appear in the order they are added here, and the 600 by 300 preferred size applies
	 * to the whole tab pane.
	 */
	protected Component buildOverviewTab()
	{
		JTabbedPane tabbedPane = new TabbedPane();
		tabbedPane.addTab( "Description", buildDescriptionPanel() );
		tabbedPane.addTab( "Properties", buildPropertiesPanel() );
		tabbedPane.addTab( "Load Script", buildLoadScriptPanel() );
		tabbedPane.addTab( "Save Script", buildSaveScriptPanel() );

		tabbedPane.setPreferredSize( new Dimension( 600, 300 ) );
		return tabbedPane;
	}

	WsdlProjectPro getModelItem()
	{
		return modelItem;
	}

	private JPanel buildDescriptionPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );

		// The area starts from the project's current description, and the listener below copies
		// the full text back on each document change.
		descriptionArea = new JUndoableTextArea( getModelItem().getDescription() );

		descriptionArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setDescription( descriptionArea.getText() );
			}
		} );

		panel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
		panel.add( new CommonJScrollPane( descriptionArea ), BorderLayout.CENTER );
		UISupport.addTitledBorder( panel, "Project Description" );

		return panel;
	}

	/**
	 * Both editors are created in the constructor through buildOverviewTab, so neither field is
	 * null when this runs.
	 */
	public void release()
	{
		loadScriptGroovyEditor.release();
		saveScriptGroovyEditor.release();
	}

	protected GroovyEditorComponent buildLoadScriptPanel()
	{
		loadScriptGroovyEditor = new GroovyEditorComponent( new LoadScriptGroovyEditorModel(),
				"/projects/ui/projects/settings.html#load-script" );
		return loadScriptGroovyEditor;
	}

	protected GroovyEditorComponent buildSaveScriptPanel()
	{
		saveScriptGroovyEditor = new GroovyEditorComponent( new SaveScriptGroovyEditorModel(),
				"/projects/ui/projects/settings.html#save-script" );
		return saveScriptGroovyEditor;
	}

	private JComponent buildPropertiesPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		propertiesTable = new PropertyHolderTable( getModelItem() );
		// The table is added as a project listener only when the model is a WsdlProject, so that
		// the table receives the project's listener events.
		if( getModelItem() instanceof WsdlProject )
		{
			( ( WsdlProject )getModelItem() ).addProjectListener( propertiesTable.getProjectListener() );
		}
		panel.add( propertiesTable, BorderLayout.CENTER );

		return panel;
	}

	/**
	 * Editor model that binds a Groovy editor to the project's after-load script. getScript and
	 * setScript read and write the project directly, and the keyword types declare the classes of
	 * the log and project names for the editor.
	 */
	private class LoadScriptGroovyEditorModel extends AbstractGroovyEditorModel
	{
		public LoadScriptGroovyEditorModel()
		{
			super( ProjectSettingsPanel.this.getModelItem(), "Load" );

			setKeywordType( "log", "org.apache.logging.log4j.Logger" );
			setKeywordType( "project", "com.eviware.soapui.impl.wsdl.WsdlProject" );
		}

		public String getScript()
		{
			return ProjectSettingsPanel.this.getModelItem().getAfterLoadScript();
		}

		public void setScript( String text )
		{
			ProjectSettingsPanel.this.getModelItem().setAfterLoadScript( text );
		}

		@Override
		public Action getRunAction()
		{
			return new AfterLoadScriptRunAction();
		}

		private final class AfterLoadScriptRunAction extends AbstractAction
		{
			public AfterLoadScriptRunAction()
			{
				SVGIconUtils.setStateImagesToAction( this, "/start.svg" );
				putValue( SHORT_DESCRIPTION, "Run this script" );
			}

			/**
			 * Runs the project's stored after-load script. Any exception is shown to the user as
			 * an error message instead of propagating out of the action.
			 */
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					ProjectSettingsPanel.this.getModelItem().runAfterLoadScript();
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( e1 );
				}
			}
		}
	}

	/**
	 * Counterpart of the load-script model for the before-save script, with the same keyword types
	 * and its own run action.
	 */
	private class SaveScriptGroovyEditorModel extends AbstractGroovyEditorModel
	{
		public SaveScriptGroovyEditorModel()
		{
			super( ProjectSettingsPanel.this.getModelItem(), "Save" );

			setKeywordType( "log", "org.apache.logging.log4j.Logger" );
			setKeywordType( "project", "com.eviware.soapui.impl.wsdl.WsdlProject" );
		}

		public String getScript()
		{
			return ProjectSettingsPanel.this.getModelItem().getBeforeSaveScript();
		}

		public void setScript( String text )
		{
			ProjectSettingsPanel.this.getModelItem().setBeforeSaveScript( text );
		}

		@Override
		public Action getRunAction()
		{
			return new BeforeSaveScriptRunAction();
		}

		private final class BeforeSaveScriptRunAction extends AbstractAction
		{
			public BeforeSaveScriptRunAction()
			{
				SVGIconUtils.setStateImagesToAction( this, "/start.svg" );
				putValue( SHORT_DESCRIPTION, "Run this script" );
			}

			/**
			 * Runs the project's before-save script and reports any exception in an error message.
			 */
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					ProjectSettingsPanel.this.getModelItem().runBeforeSaveScript();
				}
				catch( Exception e1 )
				{
					UISupport.showErrorMessage( e1 );
				}
			}
		}
	}
}
