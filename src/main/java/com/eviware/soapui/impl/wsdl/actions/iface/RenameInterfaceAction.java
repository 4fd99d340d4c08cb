/*
 * Renames a WSDL interface after a license check, asking again until the new name is not used by
 * any interface in the project or the user gives up.
 */
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;

@ActionConfiguration(targetType = WsdlInterface.class)
public class RenameInterfaceAction extends AbstractSoapUIAction<WsdlInterface>
{
	/**
	 * Texts for titles, prompts and errors are read from the message bundle tied to this class.
	 */
	public static final MessageSupport messages = MessageSupport.getMessages( RenameInterfaceAction.class );
	private static final String ACTION_TITLE = messages.get("Title");
	private static final String ACTION_DESCRIPTION = messages.get("Description");
	private static final String FORM_ACTION_TITLE = messages.get("Form.Title");
	private static final String FORM_ACTION_DESCRIPTION = messages.get("Form.Description");
	private static final String FORM_ACTION_UNIQUE_DESCRIPTION = messages.get("Form.UniqueDescription");
	public static final String SOAPUI_VALID_LICENCE_ERROR = messages.get("Form.LicenseError");

	public RenameInterfaceAction()
	{
		super( ACTION_TITLE, ACTION_DESCRIPTION );
	}

	@Override
	public void perform( WsdlInterface iface, Object param )
	{
		// Without access, the user is never prompted.
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			UISupport.showErrorMessage( SOAPUI_VALID_LICENCE_ERROR );
			return;
		}

		String name = UISupport.prompt( FORM_ACTION_DESCRIPTION, FORM_ACTION_TITLE, iface.getName() );

		// The list includes the interface's own current name, so keeping that name counts as
		// taken.
		StringList names = new StringList();

		for( Interface i : iface.getProject().getInterfaceList() )
			names.add( i.getName() );

		// Example: with interfaces "A" (this one) and "B", entering "B" asks again, while entering
		// "A", nothing, or cancelling leaves the name unchanged.
		while( StringUtils.isNullOrEmpty( name ) || names.contains( name ) )
		{
			if( StringUtils.isNullOrEmpty( name ) || StringUtils.sameString( iface.getName(), name ) )
				return;

			name = UISupport.prompt( FORM_ACTION_UNIQUE_DESCRIPTION, FORM_ACTION_TITLE, iface.getName() );
		}

		// Whitespace is trimmed only here, after the uniqueness check.
		iface.setName( name.trim() );
	}
}
