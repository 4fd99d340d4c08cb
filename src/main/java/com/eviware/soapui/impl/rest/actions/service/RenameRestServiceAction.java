/*
 * Renames a REST service, but only when the license check passes. The user is prompted, and
 * prompted again while the entered name matches any interface name in the project. The loop ends
 * without renaming when the input is empty or equals the service's current name.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;

@ActionConfiguration(targetType = AbstractRestService.class)
public class RenameRestServiceAction extends AbstractSoapUIAction<AbstractRestService> {
    public static final MessageSupport messages = MessageSupport.getMessages( RenameRestServiceAction.class );

    private static final String ACTION_TITLE = messages.get("Title");
    private static final String ACTION_DESCRIPTION = messages.get("Description");
	private static final String FORM_ACTION_TITLE = messages.get("Form.Title");
	private static final String FORM_ACTION_DESCRIPTION = messages.get("Form.Description");
	private static final String FORM_ACTION_UNIQUE_DESCRIPTION = messages.get("Form.UniqueDescription");
	public static final String SOAPUI_VALID_LICENCE_ERROR = messages.get("Form.LicenseError");

    public RenameRestServiceAction() {
        super(ACTION_TITLE, ACTION_DESCRIPTION);
    }

    @Override
    public void perform( AbstractRestService target, Object param )
    {
		// Without access, an error is shown and the service keeps its name.
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(SOAPUI_VALID_LICENCE_ERROR);
			return;
		}

        String name = UISupport.prompt(FORM_ACTION_DESCRIPTION, FORM_ACTION_TITLE, target.getName() );
        // The list holds every interface name in the project, including this service's own, so
        // re-entering the current name also triggers the loop.
        StringList names = new StringList();
        for (Interface interfaceList : target.getProject().getInterfaceList()) {
           names.add(interfaceList.getName());
        }
		while (StringUtils.isNullOrEmpty(name) || names.contains(name))
		{
			// An empty or null answer, such as a cancelled prompt, or the unchanged current name,
			// leaves the service as it is.
			if (StringUtils.isNullOrEmpty(name) || StringUtils.sameString(target.getName(), name))
			{
				return;
			}
			// The re-prompt uses the uniqueness message and suggests the current name again, not
			// the rejected input.
			name = UISupport.prompt(FORM_ACTION_UNIQUE_DESCRIPTION, FORM_ACTION_TITLE, target.getName() );
		}
        // Surrounding whitespace is trimmed only when the name is stored, after the duplicate
        // check.
        target.setName( name.trim() );
    }
}
