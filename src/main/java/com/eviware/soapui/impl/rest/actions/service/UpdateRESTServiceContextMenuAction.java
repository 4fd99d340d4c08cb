/*
 * Records a main-menu update-definition analytics event for REST, then runs the inherited update
 * wizard's perform with the same service and parameter.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;

public class UpdateRESTServiceContextMenuAction extends UpdateRESTServiceWizard
{

	public UpdateRESTServiceContextMenuAction()
	{
		super();
	}

	@Override
	public void perform( final AbstractRestService restService, Object param )
	{
		Analytics.trackAction( ReadyApiActions.UPDATE_DEFINITION_MAIN_MENU, "DefinitionType", "REST" );
		super.perform( restService, param );
	}

}
