/*
 * Holds one request's name together with the parameters chosen from it, as built by
 * getSelectedParameters; getParametersNames projects that list to names in the same order.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.ArrayList;
import java.util.List;

class SelectedParametersData
{
	private String requestName;
	private List<ParameterData> parameters = new ArrayList<ParameterData>();

	SelectedParametersData( String testStep )
	{
		this.requestName = testStep;
	}

	/**
	 * Keeps the given list itself, so later addParameters calls append to the caller's list.
	 */
	public SelectedParametersData( String requestName, List<ParameterData> parameters )
	{
		this.requestName = requestName;
		this.parameters = parameters;
	}

	String getRequestName()
	{
		return requestName;
	}

	void addParameters( List<ParameterData> parameters )
	{
		this.parameters.addAll( parameters );
	}

	List<ParameterData> getParameters()
	{
		return parameters;
	}

	String[] getParametersNames()
	{
		String[] result = new String[ parameters.size() ];

		for( int i = 0; i < result.length; i++ )
		{
			result[ i ] = parameters.get( i ).getName();
		}

		return result;
	}
}
