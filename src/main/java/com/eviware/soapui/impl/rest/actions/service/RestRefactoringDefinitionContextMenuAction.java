/*
 * Records a main-menu refactor analytics event for REST, then runs the inherited refactor flow
 * with the same service and parameter.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;

public class RestRefactoringDefinitionContextMenuAction extends RestRefactoringDefinitionAction
{

	@Override
	public void perform( final AbstractRestService restService, Object param )
	{
		Analytics.trackAction( ReadyApiActions.REFACTOR_DEFINITION_MAIN_MENU, "DefinitionType", "REST" );
		super.perform( restService, param );
	}

}
