/*
 * Value object for a branch: a required name, a flag for the current branch, and its own copy of
 * string properties. Equality and hash use the name and properties but ignore the current flag.
 * The same branch therefore compares equal whether or not it is checked out.
 */
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.support.StringUtils;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VcsBranch
{

	@NotNull protected final String name;
	protected final Map<String, String> properties = new HashMap<>();
	protected final boolean current;

	public VcsBranch( @NotNull String name )
	{
		this( name, false );
	}

	public VcsBranch( @NotNull String name, boolean current )
	{
		this( name, current, null );
	}

	public VcsBranch( @NotNull String name, Map<String, String> properties )
	{
		this( name, false, properties );
	}

	public VcsBranch( @NotNull String name, boolean current, Map<String, String> properties )
	{
		// Empty names are rejected as well, although the message mentions only null.
		if( StringUtils.isNullOrEmpty( name ) )
		{
			throw new IllegalArgumentException( "name is null" );
		}
		this.name = name;
		this.current = current;
		if( properties != null )
		{
			// Copied, so later changes to the caller's map do not reach this branch.
			this.properties.putAll( properties );
		}
	}

	public String getProperty( String property )
	{
		return properties.get( property );
	}

	public List<String> getPropertyList()
	{
		return new ArrayList<>( properties.keySet() );
	}

	public String getName()
	{
		return name;
	}

	public boolean isCurrent()
	{
		return current;
	}

	@Override
	public String toString()
	{
		String name = getName();
		if( isCurrent() )
		{
			// For example, a current branch main is shown as <html><b>main</b></html>, which
			// renders bold wherever HTML labels are supported.
			name = new StringBuilder( "<html><b>" ).append( name ).append( "</b></html>" ).toString();
		}
		return name;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
		{
			return true;
		}
		if( o == null || getClass() != o.getClass() )
		{
			return false;
		}

		VcsBranch vcsBranch = ( VcsBranch )o;
		return name.equals( vcsBranch.name ) && properties.equals( vcsBranch.properties );
	}

	@Override
	public int hashCode()
	{
		// The null branch cannot be taken, since the constructor rejects a null name.
		int result = getName() != null ? getName().hashCode() : 0;
		result = 31 * result + properties.hashCode();
		return result;
	}
}
