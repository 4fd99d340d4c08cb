/*
 * Pairs metadata models on both sides of a mapping. The adapt methods pass a MetaModel through and
 * give null for any other object, so such nodes get no connector line. Source and destination
 * links come straight from the model.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.PairAdapter;

import java.util.ArrayList;
import java.util.List;

public class MetaModelAdapter implements PairAdapter<MetaModel, MetaModel>
{
	public MetaModelAdapter()
	{
	}

	public MetaModel adaptDestination( Object object )
	{
		if( object instanceof MetaModel )
			return ( MetaModel )object;
		else
			return null;
	}

	public MetaModel adaptSource( Object object )
	{
		if( object instanceof MetaModel )
			return ( MetaModel )object;
		return null;
	}

	public List<?> getChildren( Object object )
	{
		// Returns a new list copied from the model's children, or null for any other object.
		if( object instanceof MetaModel )
			return new ArrayList<MetaModel>( ( ( MetaModel )object ).getChildren() );
		else
			return null;
	}

	public MetaModel getDestination( MetaModel src )
	{
		return src.getDestination();
	}

	public MetaModel getSource( MetaModel dest )
	{
		return dest.getSource();
	}
}
