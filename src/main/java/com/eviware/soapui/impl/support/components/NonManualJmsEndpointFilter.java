/*
 * Returns the given endpoints without those that JMSEndpoint.isManualJMSEndpoint accepts, keeping
 * order and duplicates; an empty input gives an empty array.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.impl.support.EndpointFilter;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;

import java.util.ArrayList;
import java.util.List;

public class NonManualJmsEndpointFilter implements EndpointFilter
{

	@Override
	public String[] filter( String[] endpoints )
	{
		List<String> jmsEndpoints = new ArrayList<>();
		for( String endpoint : endpoints )
		{
			if( !JMSEndpoint.isManualJMSEndpoint( endpoint ) )
			{
				jmsEndpoints.add( endpoint );
			}
		}
		return jmsEndpoints.toArray( new String[ 0 ] );
	}
}
