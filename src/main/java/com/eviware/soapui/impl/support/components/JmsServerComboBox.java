/*
 * Adds a JMS server selector to an XForm, filled with the server names of the project's active
 * environment and starting at "<None>". Choosing "<Create New>" queues the creation of a new
 * server. The new server's name is then added and selected, or the selection falls back to
 * "<None>" if no server is returned. addComponentToXForm must be called first, because it creates
 * the field that the listener and the create logic use.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JmsServerComboBox
{
	private static final String JMS_SERVER_COMBOBOX_TOOLTIP = "The JMS server to use";
	private final WsdlProjectPro project;
	private final DefaultJmsServerContainer jmsServerContainer;

	private XFormOptionsField jmsServerComboBox;

	public JmsServerComboBox( WsdlProjectPro project )
	{
		this.project = project;
		this.jmsServerContainer = DefaultJmsServerContainer.getInstance( project );
	}

	public XFormOptionsField addComponentToXForm( XForm form, String fieldName )
	{
		// Names are read from the active environment once, when the field is added; later only
		// servers created through this box are appended.
		String[] dbConnectionsList = jmsServerContainer.getResourceNames( project.getActiveEnvironment() );
		jmsServerComboBox = form.addComboBox( fieldName, dbConnectionsList, JMS_SERVER_COMBOBOX_TOOLTIP );
		jmsServerComboBox.setValue( "<None>" );
		addJmsServerComboBoxItemListener();
		return jmsServerComboBox;
	}

	private void addJmsServerComboBoxItemListener()
	{
		// A Swing-backed combo box gets an item listener that reacts only to SELECTED, so the
		// deselection event of the previous item does not start a second creation. Other field
		// types fall back to the generic form-field listener.
		if( jmsServerComboBox instanceof AbstractSwingXFormField )
		{
			JComponent fieldComponent = ( ( AbstractSwingXFormField )jmsServerComboBox ).getComponent();
			if( fieldComponent instanceof JComboBox )
			{
				( ( JComboBox )fieldComponent ).addItemListener( e -> {
					if( "<Create New>".equals( jmsServerComboBox.getValue() ) )
					{
						if( e.getStateChange() == ItemEvent.SELECTED )
						{
							// Deferred to the event queue so that the current selection event
							// finishes before createNewJmsServer changes the field value again.
							SwingUtilities.invokeLater( () -> createNewJmsServer() );
						}
					}
				} );
				// Returning here keeps the generic listener from being added as well, which would
				// trigger creation twice.
				return;
			}
		}
		jmsServerComboBox.addFormFieldListener( ( sourceField, newValue, oldValue ) -> {
			if( "<Create New>".equals( newValue ) )
			{
				SwingUtilities.invokeLater( () -> createNewJmsServer() );
			}
		} );
	}

	private void createNewJmsServer()
	{
		JmsServer jmsServer = jmsServerContainer.createNewResource();
		// A null server means nothing was created, so the selection is moved off "<Create New>".
		if( jmsServer != null )
		{
			jmsServerComboBox.addItem( jmsServer.getName() );
			jmsServerComboBox.setValue( jmsServer.getName() );
		}
		else
		{
			cancelNewJmsServerCreation();
		}
	}

	private void cancelNewJmsServerCreation()
	{
		jmsServerComboBox.setValue( "<None>" );
	}
}
