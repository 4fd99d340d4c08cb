/*
 * Version control failure caused by authorization; its messages go through the parent exception's
 * message preparation.
 */
package com.eviware.soapui.plugins.vcs;

public class VcsAuthorizationException extends VcsIntegrationException
{

	public VcsAuthorizationException( String message )
	{
		super( message );
	}

	public VcsAuthorizationException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
