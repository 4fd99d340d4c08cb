/*
 * Immutable triple of name, description and integration. toString returns only the name, so
 * wherever entries are shown through their string form, the name appears.
 */
package com.eviware.soapui.plugins.vcs;

public class VcsIntegrationEntry
{
	private final String name;
	private final String description;
	private final VcsIntegration integration;

	public VcsIntegrationEntry( String name, String description, VcsIntegration integration )
	{
		this.name = name;
		this.description = description;
		this.integration = integration;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public VcsIntegration getIntegration()
	{
		return integration;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
