/*
 * Base for inspectors that follow an XML outline view. It starts enabled or disabled as the view
 * is, and registers itself as the view's property listener so later enabled-state changes of the
 * view are copied onto the inspector. release removes that listener again, so subclasses that
 * override release must call super. isEnabledFor accepts only the "Outline" view, and only when
 * the editor and its document exist and the raw content does not declare a JSON content type.
 */
package com.eviware.soapui.support.editor.inspectors.support;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractXmlOutlineViewDependantInspector extends AbstractXmlInspector implements PropertyChangeListener
{
	protected final XmlOutlineEditorView outlineView;

	public AbstractXmlOutlineViewDependantInspector( String title, String description, XmlOutlineEditorView outlineView, String inspectorId )
	{
		super( title, description, outlineView.isEnabled(), inspectorId );
		this.outlineView = outlineView;

		// The listener stays registered until release is called.
		outlineView.addPropertyChangeListener( this );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// The cast assumes the enabled property's new value is a Boolean.
		if( evt.getPropertyName().equals( XmlOutlineEditorView.ENABLED_PROPERTY ) )
			setEnabled( (Boolean)evt.getNewValue() );
	}

	@Override
	public void release()
	{
		super.release();

		outlineView.removePropertyChangeListener( this );
	}

	@Override
	public boolean isEnabledFor( EditorView<XmlDocument> view )
	{
		if( view.getViewId().equals( "Outline" ) )
		{
			Editor<XmlDocument> xmlEditor = getEditor();
			if ( xmlEditor == null )
			{
				return false;
			}

			XmlDocument xmlDocument = xmlEditor.getDocument();
			if( xmlDocument == null )
			{
				return false;
			}

			// Decides on the content type of the RAW content: a type JsonUtil sees as JSON turns
			// the inspector off for the outline view, and any other type leaves it on.
			DocumentContent documentContent = xmlDocument.getDocumentContent( EditorDocument.Format.RAW );
			String contentType = documentContent.getContentType();
			return !JsonUtil.seemsToBeJsonContentType( contentType );
		}
		else
		{
			return false;
		}
	}
}
