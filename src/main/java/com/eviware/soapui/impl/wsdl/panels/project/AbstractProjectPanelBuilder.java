/*
 * Builds the "Project Properties" overview table for a project model item, while subclasses supply
 * the desktop panel. The table's contents depend on two checks. A closed project shows only its
 * file path. An open but disabled project shows the path from the factory-built table. An open,
 * enabled project adds every editable setting plus system properties. Three rows attach change
 * callbacks: one records analytics, one defers a reload notice to the event thread, and one
 * rewrites its own description to match the chosen value.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.support.loadsave.CompositeProjectFormat;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.support.components.JPropertiesTableFactory;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings( "DuplicatedCode" )
public abstract class AbstractProjectPanelBuilder extends EmptyPanelBuilder<ModelItem> {
	private static final String SCRIPTING_LANGUAGE_CHANGE_MESSAGE_KEY = "AbstractProjectPanelBuilder.ScriptingLanguageChangeMessage";
	private static final MessageSupport messages = MessageSupport.getMessages( AbstractProjectPanelBuilder.class );

	@Override
	public abstract DesktopPanel buildDesktopPanel( ModelItem modelItem );

	@Override
	public JPanel buildOverviewPanel( ModelItem modelItem ) {
		// The cast requires the item's project to be a WsdlProject; any other project type fails
		// here with a ClassCastException.
		WsdlProject project = ( WsdlProject ) ModelSupport.getModelItemProject( modelItem );

		String title = "Project Properties";

		JPropertiesTable<WsdlProject> table;
		// Open projects get the default table from the factory, while closed projects get a bare
		// table built by the constructor.
		if( project.isOpen() ) {
			table = JPropertiesTableFactory.createDefaultJPropertiesTable( title, project );
			table.addProperty( "File", "path" );
			// Disabled projects stop after the File row, so none of the settings below, including
			// system properties, are offered for them.
			if (!project.isDisabled()) {
				// The option list starts with null, so an unset root is a choice next to the two
				// variable-based roots.
				table.addProperty("Resource Root", "resourceRoot",
						new String[]{null, "${projectDir}", "${workspaceDir}"});
				table.addProperty("Cache Definitions", "cacheDefinitions", JPropertiesTable.BOOLEAN_OPTIONS);
				table.addPropertyShadow( "Project Password", "shadowPassword", project.isPropertiesSuccessfullyDecrypted() );
				table.addProperty( "Encryption Mode", "encryptionMode", WsdlProject.EncryptionMode.values(), project.isPropertiesSuccessfullyDecrypted() );
				// The analytics event records the new value as text, for example {"isComposite",
				// "true"}.
				table.addProperty( "Composite Project", "composite", JPropertiesTable.BOOLEAN_OPTIONS )
						.setOnPropertyChange( e -> Analytics.trackAction( ReadyApiActions.SET_COMPOSITE_PROJECT, new String[]{ "isComposite", String.valueOf( e.getNewValue() ) } ) );
				table.addProperty( "Composite Project Format", "compositeProjectFormat", CompositeProjectFormat.values() );
				table.addProperty( "Script Language", "defaultScriptLanguage",
						SoapUIScriptEngineRegistry.getAvailableEngineIds() ).setOnPropertyChange( event -> {
					// Deferring with invokeLater shows the dialog after the property change
					// handler returns, rather than inside the table's change dispatch.
					SwingUtilities.invokeLater( () -> UISupport.showInfoMessage( messages.get( SCRIPTING_LANGUAGE_CHANGE_MESSAGE_KEY ), "Reload the project" ) );
				} );
				table.addProperty( "Script Library", "scriptLibrary", true );
				table.addProperty( "Disable CR escaping", "disableCarriageReturnEscaping", JPropertiesTable.BOOLEAN_OPTIONS );
				JPropertiesTable.PropertyDescriptor savePropertiesDescriptor = table
						.addProperty( "Save Properties Between Test Runs", "savePropertyValues", JPropertiesTable.BOOLEAN_OPTIONS );
				savePropertiesDescriptor.setDescription(
						"Store current property values of the project, test cases, environments and other items." );
				savePropertiesDescriptor
						.setOnPropertyChange( e -> {
							String description;
							// The new value picks the wording: true gives the "store" text, false
							// gives the "restore original values" text.
							if( ( Boolean ) e.getNewValue() ) {
								description = "Store current property values of the project, test cases, environments and other items.";
							} else {
								description = "Restore original property values after the test run is over.";
							}
							savePropertiesDescriptor.setDescription( description );
						} );

				// System properties are appended last, and only on this open, enabled path.
				addSystemPropertiesTo( table );
			}
		} else {
			table = new JPropertiesTable<WsdlProject>( title, project );
			table.addProperty( "File", "path" );
		}

		return table;
	}

	@Override
	public boolean hasOverviewPanel() {
		return true;
	}

	@Override
	public boolean hasDesktopPanel() {
		return true;
	}
}
