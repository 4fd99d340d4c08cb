/*
 * Base for actions that create a property transfer from the node selected in an outline editor.
 * Both entry points read the current selection and hand it to the subclass's createTransfer. The
 * button path passes no other step or property; the public overload passes the caller's names and
 * returns the subclass's result. The string constants label fields of the transfer dialog held in
 * dialog. The two path-language fields record which language a chosen path is written in.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.x.form.XFormDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractPropertyTransferAction extends AbstractAction
{
	protected static final String TRANSFER_STEP = "Property Transfer";
	protected static final String SOURCE_PATH = "Source Path";
	protected static final String TARGET_PATH = "Target Path";
	protected static final String OPEN_EDITOR = "Open Editor";
	protected static final String TRANSFER_NAME = "Transfer Name";
	protected XmlOutlineEditorView outlineEditor;
	protected XFormDialog dialog;
	protected PathLanguage sourcePathLanguage;
	protected PathLanguage targetPathLanguage;

	protected AbstractPropertyTransferAction( XmlOutlineEditorView outlineEditorView )
	{
		super( "Property..." );
		this.outlineEditor = outlineEditorView;
	}

	public void actionPerformed( ActionEvent e )
	{
		OutlineTreeNode tn = getSelectedNode();
		// With no selection the action quietly does nothing; no error is shown.
		if( tn == null )
		{
			return;
		}

		createTransfer( tn, null, null );
	}

	public boolean createTransfer( String otherStepName, String otherProperty )
	{
		OutlineTreeNode tn = getSelectedNode();
		if( tn == null )
		{
			return false;
		}

		// Returns false when nothing is selected or when the subclass reports that the transfer
		// was not created.
		return createTransfer( tn, otherStepName, otherProperty ) ? true : false;
	}

	public OutlineTreeNode getSelectedNode()
	{
		return outlineEditor.getSelectedTreeNode();
	}

	protected abstract boolean createTransfer( OutlineTreeNode tn, String otherStepName, String otherProperty );

	/**
	 * Picker button for the dialog's source path field; it reads dialog, so dialog must be set
	 * before the button can be used.
	 */
	private class SelectSourcePathAction extends AbstractAction
	{
		public SelectSourcePathAction()
		{
			putValue( AbstractAction.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ) );
			putValue( AbstractAction.SHORT_DESCRIPTION, "Select the source path (e.g. XPath) to transfer from" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String content = outlineEditor.getDocument().getDocumentContent( EditorDocument.Format.RAW )
					.getContentAsString();
			// The language is detected from the raw editor content; if none is detected, no picker
			// opens.
			PathLanguage languageToUse = PathLanguage.forContent(content);
			if(languageToUse != null){

				// The current source path is passed as the starting selection. A null result,
				// meaning nothing was chosen, leaves both the dialog and sourcePathLanguage
				// unchanged.
				String path = NodePathSelectDialog.selectNodePath( "Select Source " + languageToUse,
						"Select the source " + languageToUse + " to transfer from", content, dialog.getValue( SOURCE_PATH ), languageToUse);
				if( path != null )
				{
					dialog.setValue( SOURCE_PATH, path );
					// The language is stored only together with a chosen path, so it always
					// describes the path now in the field.
					sourcePathLanguage = languageToUse ;
				}
			}
		}
	}
}
