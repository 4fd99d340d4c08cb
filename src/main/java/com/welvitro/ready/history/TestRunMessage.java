/*
 * Base for test run messages. Each message is addressed either to a ModelItem owner or, when built
 * from a string, to an id.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.event.ReadyApiMessage;

public abstract class TestRunMessage implements ReadyApiMessage
{
	private ModelItem owner;
	private String id;
	private boolean comparison;

	protected TestRunMessage( ModelItem owner, boolean comparison )
	{
		this.owner = owner;
		this.comparison = comparison;
	}

	/**
	 * The id constructors leave owner null, so getOwner returns null for such messages.
	 */
	protected TestRunMessage( String id, boolean comparison )
	{
		this.id = id;
		this.comparison = comparison;
	}

	protected TestRunMessage( ModelItem owner )
	{
		this( owner, false );
	}

	protected TestRunMessage( String id )
	{
		this( id, false );
	}

	public boolean isAdressedTo( ModelItem modelItem )
	{
		return isAdressedToModelItemOrId( modelItem.getId() );
	}

	public boolean isAdressedTo( String id )
	{
		return isAdressedToModelItemOrId( id );
	}

	/**
	 * A set owner takes precedence over the stored id. equals is called on the argument, so the id
	 * passed in must be non-null; with both owner and this.id null, any id gives false.
	 */
	private boolean isAdressedToModelItemOrId( String id )
	{
		if( owner != null )
		{
			return id.equals( owner.getId() );
		}

		return id.equals( this.id );
	}

	public boolean isComparison()
	{
		return comparison;
	}

	public ModelItem getOwner()
	{
		return owner;
	}
}
