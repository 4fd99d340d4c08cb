/*
 * Lists the feature hints. Each hint pairs a message key, resolved through this class's
 * MessageSupport, with a UI setting id that switches the hint on or off. The hint listeners in
 * this package call isEnabled before showing a hint.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;

public enum ProFeatureHint
{
	TEST_CASE_WHEN_SERIES_OF_REQUESTS( "ProFeatureHint.RequestSeries", UISettings.SHOW_REQUESTS_IN_SERIES_HINT ),
	TEST_CASE_WHEN_DIFFERENT_PARAMETERS( "ProFeatureHint.DifferentParameters",
			UISettings.SHOW_DIFFERENT_PARAMETERS_HINT ),
	ASSERTIONS_FOR_TEST_CASE( "ProFeatureHint.CaseAssertions", UISettings.SHOW_CASE_ASSERTIONS_HINT );

	private static final MessageSupport messages = MessageSupport.getMessages( ProFeatureHint.class );

	private final String messageTitle;
	private final String settingId;

	private ProFeatureHint( String messageTitle, String settingId )
	{
		this.messageTitle = messageTitle;
		this.settingId = settingId;
	}

	public String getMessage()
	{
		return messages.get( messageTitle );
	}

	public String getSettingId()
	{
		return settingId;
	}

	public boolean isEnabled()
	{
		// A setting that has never been stored counts as enabled because of the true default.
		return SoapUIProCore.getInstance().getSettings().getBoolean( settingId, true );
	}
}
