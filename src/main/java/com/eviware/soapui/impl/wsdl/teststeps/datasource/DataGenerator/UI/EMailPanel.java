/*
 * Reuses CityPanel's form and behaviour unchanged; only the type string returned by getPanelType
 * differs, set to "E-Mail".
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;

public class EMailPanel extends CityPanel
{
	static final String TYPE = "E-Mail";

	public EMailPanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );
	}


	@Override
	protected String getPanelType()
	{
		return TYPE;
	}
}
