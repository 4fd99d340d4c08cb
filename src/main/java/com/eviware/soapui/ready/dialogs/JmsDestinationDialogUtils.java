/*
 * Builds an OK/Cancel dialog for entering a JMS route: a server combo box filled from the project,
 * a required receive destination JNDI name and an optional send destination name. The form is kept
 * in a field so that both validators can check whether its Swing panel is visible, and they report
 * errors only while it is. Each call to createDestinationDialog replaces that field with a new
 * form, and all validators built by this instance then read the newest one.
 */
package com.eviware.soapui.ready.dialogs;

import com.eviware.soapui.impl.support.components.JmsServerComboBox;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.StringUtils;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.impl.swing.SwingXFormImpl;

public class JmsDestinationDialogUtils
{
	public static final String MANUAL_JMS_SERVER_NAME = "JMS Server";
	public static final String RECEIVE_DESTINATION_NAME = "Receive Destination JNDI Name";
	public static final String SEND_DESTINATION_NAME = "Send Destination JNDI Name";

	private static final String DIALOG_NAME = "Add New JMS Route";
	private static final String DIALOG_DESCRIPTION = "Create a JMS Route by entering configuration data.";
	private static final String FORM_NAME = "Manual";
	private static final String EMPTY_SERVER_MESSAGE = "Select or create new %s.";
	private static final String EMPTY_DESTINATION_MESSAGE = "Enter %s.";
	private static final String RECEIVE_DESTINATION_TOOLTIP = "JNDI name of destination to receive messages from";
	private static final String SEND_DESTINATION_TOOLTIP = "JNDI name of destination to send messages to";

	private XForm manualForm;

	public JmsDestinationDialogUtils() {};

	public XFormDialog createDestinationDialog( WsdlProjectPro project )
	{
		return buildDialog( project );
	}

	private XFormDialog buildDialog( WsdlProjectPro project )
	{
		XFormDialogBuilder builder = XFormFactory.createDialogBuilder( DIALOG_NAME );

		manualForm = builder.createForm( FORM_NAME );

		JmsServerComboBox jmsServerComboBox = new JmsServerComboBox( project );

		// While the form is visible, the server validator rejects only the literal "<None>" value,
		// reporting "Select or create new JMS Server."; any other value passes.
		jmsServerComboBox.addComponentToXForm( manualForm, MANUAL_JMS_SERVER_NAME ).addFormFieldValidator( formField -> {

			if( isManualTabSelected() )
			{
				if( "<None>".equals(formField.getValue() ))
				{
					return new ValidationMessage[]{
							new ValidationMessage( String.format( EMPTY_SERVER_MESSAGE, MANUAL_JMS_SERVER_NAME ),
									formField )};
				}
			}

			return null;
		} );

		// While the form is visible, null or empty text fails with "Enter Receive Destination JNDI
		// Name."
		manualForm.addTextField( RECEIVE_DESTINATION_NAME, RECEIVE_DESTINATION_TOOLTIP, XForm.FieldType.SINGLE_LINE_TEXT )
				.addFormFieldValidator( ( formField ) -> {
					if( isManualTabSelected() )
					{
						if( StringUtils.isNullOrEmpty( formField.getValue() ) )
						{
							return new ValidationMessage[]{new ValidationMessage(
									String.format( EMPTY_DESTINATION_MESSAGE, RECEIVE_DESTINATION_NAME ), formField )};
						}
					}

					return null;
				} );

		// The send destination has no validator, so it may be left empty.
		manualForm.addTextField( SEND_DESTINATION_NAME, SEND_DESTINATION_TOOLTIP, XForm.FieldType.SINGLE_LINE_TEXT );

		return builder.buildDialog( builder.buildOkCancelActions(), DIALOG_DESCRIPTION, null );
	}

	/**
	 * Returns false for any form that is not a SwingXFormImpl, which turns off both validators for
	 * other form implementations.
	 */
	private boolean isManualTabSelected()
	{
		if( manualForm instanceof SwingXFormImpl && (( SwingXFormImpl )manualForm).getPanel().isVisible() )
		{
			return true;
		}
		return false;
	}

}
