/*
 * Tracks coverage of a REST representation whose content is not analysed element by element. A
 * single root element is marked covered whenever an actual message is set. The root exists only
 * when the representation has a media type. Counts come from the inherited build, which runs once
 * at construction and again, through the dirty flag, the next time counts are read after a new
 * message. Assertions are never tracked.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.support.StringUtils;

public class OtherDocumentCoverage extends BaseRestMessageCoverage implements DocumentCoverage
{
	private String defaultMessage;
	private CoveredElement rootNode;
	private RestRepresentation restRepresentation;
	/**
	 * Set by setActualMessage and cleared after each recount, so repeated count reads between
	 * messages do not rebuild.
	 */
	private boolean dirty = true;

	public OtherDocumentCoverage( RestRepresentation restRepresentation, ModelItem model, Type type )
	{
		super( model, type );
		this.restRepresentation = restRepresentation;

		defaultMessage = "";
		// Without a media type, rootNode stays null, and setActualMessage and clear then leave it
		// untouched.
		if( StringUtils.hasContent( this.restRepresentation.getMediaType() ) )
		{
			this.rootNode = new CoveredElement();
			this.init();
		}

	}

	@Override
	public Coverage getCoverage( ResultContainer testContainer )
	{
		if( testContainer == null )
		{
			return this;
		}
		else
		{
			// A fresh view over the same root is created for each container; a null container
			// returns this object itself.
			return new BaseRestMessageCoverage( rootNode, testContainer, getModelItem(), getType() );
		}
	}

	@Override
	public void init( String default_, CoverageConfig config ) throws Exception
	{
		defaultMessage = default_;
	}

	@Override
	public String getDefaultMessage()
	{
		return defaultMessage;
	}

	@Override
	public void setActualMessage( String msg, MessageExchange testStep, CoverageConfig config ) throws Exception
	{
		if( rootNode != null )
		{
			rootNode.setCoveredByMessage( testStep );
			dirty = true;
		}

	}

	@Override
	public boolean updateAssertionCoverage( MessageExchange messageExchange, String requestContent,
											AssertedXPath assertedXPath, CoverageConfig config )
	{
		// XPath assertions are not mapped onto this document, so nothing ever changes and false is
		// returned.
		return false;
	}

	@Override
	public void clear()
	{
		if( rootNode != null )
		{
			rootNode.clear();
		}
		super.clear();
	}

	@Override
	public int getCoverageCount()
	{
		update();
		return super.getCoverageCount();
	}

	@Override
	public int getElementCount()
	{
		update();
		return super.getElementCount();
	}

	private void init()
	{
		build( rootNode, null, null, true );
		dirty = false;
	}

	private void update()
	{
		if( dirty )
		{
			// Counts are reset before rebuilding so that the new totals replace the old ones
			// instead of adding to them.
			clearCount();
			build( rootNode, null, null, false );
			dirty = false;
		}
	}
}
