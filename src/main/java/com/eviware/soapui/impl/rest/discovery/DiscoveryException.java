/*
 * Unchecked exception that wraps a failure raised during discovery.
 */
package com.eviware.soapui.impl.rest.discovery;

public class DiscoveryException extends RuntimeException
{
	public DiscoveryException( Throwable cause )
	{
		super( cause );
	}
}
