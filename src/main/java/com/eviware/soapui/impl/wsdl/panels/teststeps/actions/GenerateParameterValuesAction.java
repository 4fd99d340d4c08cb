/*
 * Fills the properties of a test request's step with generated values. Each click first records an
 * analytics event, then builds a populator from the application settings and the request's step
 * and runs it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.DataSourceSingleStepPropertiesPopulator;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.GenerateValuesButtonClickEvent;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GenerateParameterValuesAction extends AbstractAction
{
	private final static MessageSupport messages = MessageSupport.getMessages( GenerateParameterValuesAction.class );
	private final TestRequest testRequest;

	public GenerateParameterValuesAction( TestRequest testRequest )
	{
		// The action label comes from the message bundle by key.
		super( messages.get( "GenerateParameterValuesAction.Action.Name" ) );
		this.testRequest = testRequest;
	}

	@Override
	public void actionPerformed( ActionEvent actionEvent )
	{
		// Tracking comes before population, so the click is recorded even if generating values
		// fails.
		Analytics.getAnalyticsManager().trackEvent( new GenerateValuesButtonClickEvent() );
		// The request's step must be a WsdlTestStepWithProperties, or the cast throws.
		DataSourceSingleStepPropertiesPopulator populator = new DataSourceSingleStepPropertiesPopulator(
				ApplicationEnvironment.getSoapUICore().getSettings(),
				( WsdlTestStepWithProperties )testRequest.getTestStep() );
		populator.perform();
	}
}
