package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIMultiAction;
import com.welvitro.ready.license.LicensedModule;

/**
 * Base for multi-item actions that need a license check.
 * 
 */
public abstract class MultiBaseAction extends AbstractSoapUIMultiAction<ModelItem>
{
	/**
	 * Built once at class initialisation from the licensed module's name.
	 */
	public static final String ERROR_SOAP_UI_LICENSE_NEEDED = "To use this feature, you need a " + LicensedModule.SoapUIPro + " license.";
	/**
	 * Shared width for dialogs opened by subclasses.
	 */
	protected static final int DIALOG_WIDTH = 430;

	public MultiBaseAction( String id, String name, String description )
	{
		super( id, name, description );
	}

	/**
	 * Shows an error message if the user has no access.
	 * 
	 * @return True if license check was successful and the action should be run.
	 */
	protected final boolean checkLicense()
	{
		// This is final, so subclasses always show the error. When it returns false, they should
		// stop.
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			UISupport.showErrorMessage( ERROR_SOAP_UI_LICENSE_NEEDED );
			return false;
		}

		return true;
	}

}
