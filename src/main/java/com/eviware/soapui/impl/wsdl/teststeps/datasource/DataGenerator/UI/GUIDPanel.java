/*
 * Reuses CityPanel's form and behaviour unchanged; only the type string returned by getPanelType
 * differs, set to "GUID".
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;

public class GUIDPanel extends CityPanel
{
	static final String TYPE = "GUID";


	public GUIDPanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );
	}


	@Override
	protected String getPanelType()
	{
		return TYPE;
	}
}
