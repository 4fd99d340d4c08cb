/*
 * Message addressed by owner or by id, with comparison always false. TestRunDeletedMessage builds
 * on it.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

public class TestRunUpdateMessage extends TestRunMessage
{
	public TestRunUpdateMessage( ModelItem owner )
	{
		super( owner );
	}

	public TestRunUpdateMessage( String id )
	{
		super( id );
	}
}
