/*
 * Rewrites two form values before they become test-runner arguments: the report type goes through
 * ReportTemplate.getOldReportName, and "No Environment" becomes "Default environment". All other
 * values pass through unchanged.
 */
package com.eviware.soapui.impl.support.cmdline;

import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.ArgumentBuilder;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.types.StringToStringMap;

public class TestRunnerArgumentBuilder extends ArgumentBuilder
{

	public TestRunnerArgumentBuilder( StringToStringMap values )
	{
		super( values );
	}

	@Override
	public String getValue( String name )
	{
		String value = super.getValue( name );

		if( name.equals( "Select Report Type" ) )
		{
			return ReportTemplate.getOldReportName( value );
		}
		else if( name.equals( "Environment" ) && "No Environment".equals( value ) )
			return "Default environment";

		return value;
	}
}
