/*
 * Builds the schema documentation inspector for request and response editors, but only when the
 * editor's document carries a type system other than the XmlBeans built-in one. Both factory
 * methods take the same path: check the type system, then look up the editor's "Outline" view and
 * choose by its runtime type. An outline view gets a full inspector bound to that view, an
 * unlicensed placeholder view gets a placeholder inspector under the same id, and anything else
 * yields null, so no inspector is added.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class XmlSchemaDocInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Schema Doc";

	@Override
	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	@Override
	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		// The cast assumes the editor's document is an XmlDocument; any other document type throws
		// ClassCastException here.
		SchemaTypeSystem ts = ( ( XmlDocument )editor.getDocument() ).getTypeSystem();
		// A null type system, or the built-in one holding only the standard XML Schema types,
		// means there is no schema to document, so no inspector is made.
		if( ts == null || ts == XmlBeans.getBuiltinTypeSystem() )
			return null;

		EditorView<?> view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView )
		{
			return new XmlSchemaDocInspector( ( XmlOutlineEditorView )view );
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
		// Same checks as the request path, applied to the response editor's document.
		SchemaTypeSystem ts = ( ( XmlDocument )editor.getDocument() ).getTypeSystem();
		if( ts == null || ts == XmlBeans.getBuiltinTypeSystem() )
			return null;

		EditorView<?> view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView )
		{
			return new XmlSchemaDocInspector( ( XmlOutlineEditorView )view );
		}
		else if( view instanceof UnlicensedEditorView )
		{
			return new UnlicensedEditorInspector( INSPECTOR_ID );
		}
		return null;
	}

}
