/*
 * Renames a GraphQL service after a license check, prompting for a name that must not match any
 * interface name in the project. The names of all project interfaces, this service's own included,
 * are collected once. While the entered name is empty or taken, the user is asked again with the
 * uniqueness message. An empty answer or the current name ends the action without a change;
 * otherwise the trimmed name is stored.
 */
package com.eviware.soapui.impl.graphql.actions.service;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;

@ActionConfiguration(targetType = GraphQLService.class)
public class RenameGraphQLServiceAction extends AbstractSoapUIAction<GraphQLService> {
	public static final MessageSupport messages = MessageSupport.getMessages(RenameGraphQLServiceAction.class);
    private static final String ACTION_TITLE = messages.get("RenameGraphQLServiceAction.Title");
    private static final String ACTION_DESCRIPTION = messages.get("RenameGraphQLServiceAction.Description");
    private static final String FORM_ACTION_TITLE = messages.get("RenameGraphQLServiceAction.Form.Title");
    private static final String FORM_ACTION_DESCRIPTION = messages.get("RenameGraphQLServiceAction.Form.Description");
    private static final String FORM_ACTION_UNIQUE_DESCRIPTION = messages.get("RenameGraphQLServiceAction.Form.UniqueDescription");
    private static final String SOAPUI_VALID_LICENCE_ERROR = messages.get("RenameGraphQLServiceAction.Form.LicenseError");

    public RenameGraphQLServiceAction() {
        super(ACTION_TITLE, ACTION_DESCRIPTION);
    }

    public void perform(GraphQLService service, Object param) {
        if( !LicenseCheckUtils.userHasAccessToSoapUING() )
        {
            UISupport.showErrorMessage( SOAPUI_VALID_LICENCE_ERROR );
            return;
        }

        String name = UISupport.prompt(FORM_ACTION_DESCRIPTION, FORM_ACTION_TITLE, service.getName());

        StringList names = new StringList();
        for (Interface interfaceList : service.getProject().getInterfaceList()) {
            names.add(interfaceList.getName());
        }

        // The service's own name is in the list, so the sameString check turns re-entering it into
        // an exit; for example, with service "Books" and another interface "Pets", entering "Pets"
        // prompts again and entering "Books" returns.
        while (StringUtils.isNullOrEmpty(name) || names.contains(name)) {
            if (StringUtils.isNullOrEmpty(name) || StringUtils.sameString(service.getName(), name)) {

                return;
            }

            name = UISupport.prompt(FORM_ACTION_UNIQUE_DESCRIPTION, FORM_ACTION_TITLE, service.getName());
        }

        // Only the stored value is trimmed; the uniqueness check above compared the name as
        // entered.
        service.setName(name.trim());
    }
}
