/*
 * Records a load test runner launch event, then runs the inherited action through performAction
 * rather than perform.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.ProjectLaunchLoadTestRunnerEvent;

public class LoadUITestRunnerProjectOverviewAction extends LoadUITestRunnerAction
{

	@Override
	public void perform( ModelItem target, Object param )
	{
		// The event is recorded first, so it is counted even if the action fails.
		Analytics.getAnalyticsManager().trackEvent( new ProjectLaunchLoadTestRunnerEvent() );
		super.performAction( target, param );
	}
}
