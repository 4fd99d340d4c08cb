/*
 * Decides whether request and response editors get the XML source inspector. Each factory method
 * looks up the editor's "Outline" view; the full inspector is made only when that view is an
 * XmlOutlineEditorView and the model item's message exchange holds content on the matching side
 * that looks like XML. An unlicensed placeholder view gets a placeholder inspector whatever the
 * content, and every other case returns null. The two protected checks are the place to change
 * which model items qualify.
 */
package com.eviware.soapui.support.editor.inspectors.source;

import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.xml.XmlUtils;

public class XmlSourceInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Source";

	@Override
	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	@Override
	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		EditorView<?> view = editor.getView( "Outline" );
		// An outline view whose request is not XML falls through both branches and yields null,
		// not a placeholder.
		if( view instanceof XmlOutlineEditorView && hasRequestXmlMessage( modelItem ) )
		{
			return new XmlSourceInspector( (XmlOutlineEditorView)view );
		}
		else if( view instanceof UnlicensedEditorView )
		{
			return new UnlicensedEditorInspector( INSPECTOR_ID );
		}
		return null;
	}

	@Override
	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		EditorView<?> view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView && hasResponseXmlMessage( modelItem ) )
		{
			return new XmlSourceInspector( (XmlOutlineEditorView)view );
		}
		else if( view instanceof UnlicensedEditorView )
		{
			return new UnlicensedEditorInspector( INSPECTOR_ID );
		}
		return null;
	}

	protected boolean hasResponseXmlMessage( ModelItem modelItem )
	{
		// Any model item that is not a MessageExchangeModelItem, null included, gives false, as
		// does a null exchange; the exchange is checked for null before its response content is
		// read.
		if( modelItem instanceof MessageExchangeModelItem && ( ( MessageExchangeModelItem )modelItem ).getMessageExchange() != null
				&& XmlUtils.seemsToBeXml( ( ( MessageExchangeModelItem )modelItem ).getMessageExchange().getResponseContent() ) )
		{
			return true;
		}

		return false;
	}

	protected boolean hasRequestXmlMessage( ModelItem modelItem )
	{
		// Same rule as hasResponseXmlMessage, applied to the exchange's request content.
		if( modelItem instanceof MessageExchangeModelItem && ( ( MessageExchangeModelItem )modelItem ).getMessageExchange() != null
				&& XmlUtils.seemsToBeXml( ( ( MessageExchangeModelItem )modelItem ).getMessageExchange().getRequestContent() ) )
		{
			return true;
		}

		return false;
	}

}
