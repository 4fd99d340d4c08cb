/*
 * Placeholder editor view that shows a single button bound to the missing-license action. It
 * ignores documents and edit-state changes, and its save always reports success.
 */
package com.eviware.soapui.support.editor.views.xml;

import com.eviware.soapui.ready.Unlicensed;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UnlicensedEditorView extends AbstractXmlEditorView<XmlDocument> implements Unlicensed
{
	private JPanel panel;

	public UnlicensedEditorView( String viewId, XmlEditor xmlEditor )
	{
		// The same string serves as both the view's title and its id.
		super( viewId, xmlEditor, viewId );
	}

	@Override
	public boolean saveDocument( boolean validate )
	{
		return true;
	}

	@Override
	public JComponent getComponent()
	{
		// The panel is built once, on the first request, and the same instance is returned on
		// every later call.
		if( panel == null )
		{
			JButton button = new JButton( EnterMissingLicenseAction.getInstance() );
			panel = UISupport.createEmptyPanel( 10, 10, 10, 10 );
			panel.add( button, BorderLayout.CENTER );
		}
		return panel;
	}

	@Override
	public void setDocument( XmlDocument document )
	{
	}

	@Override
	public void setEditable( boolean enabled )
	{
	}
}
