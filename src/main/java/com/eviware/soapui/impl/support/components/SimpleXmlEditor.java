/*
 * Scrollable XML editor tied to an AbstractEditorModel: the text area starts with the model's
 * text, and every document change writes the full text back through setEditorText. The constructor
 * adds go-to-line, save, load and format actions to the popup menu and binds them to keys.
 * refreshEditor reloads the model's text and moves the caret to the start.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.EditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.actions.FormatXmlAction;
import com.eviware.soapui.support.xml.actions.GoToLineAction;
import com.eviware.soapui.support.xml.actions.LoadXmlTextAreaAction;
import com.eviware.soapui.support.xml.actions.SaveXmlTextAreaAction;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class SimpleXmlEditor extends RTextScrollPane
{

	private RSyntaxTextArea textArea;
	private AbstractEditorModel model = null;

	public SimpleXmlEditor( AbstractEditorModel model )
	{
		// The area is built in a static factory because super must run first; the constructor then
		// gets it back from the viewport, and the cast holds because the factory creates an
		// RSyntaxTextArea.
		super( createRSyntaxTextArea() );
		this.model = model;
		textArea = ( RSyntaxTextArea )getViewport().getView();
		// The text is set before the listener is attached, so loading the model's own text does
		// not write it back to the model.
		textArea.setText( model.getEditorText() );
		textArea.getDocument().addDocumentListener( new EditorModelDocumentListener( model ) );

		UISupport.addPreviewCorner( this, false );
		textArea.getPopupMenu().addSeparator();
		GoToLineAction goToLineAction = new GoToLineAction( textArea, "Go To Line" );
		textArea.getPopupMenu().add( goToLineAction );
		SaveXmlTextAreaAction saveXmlTextAreaAction = new SaveXmlTextAreaAction( textArea, "Save Editor Content" );
		textArea.getPopupMenu().add( saveXmlTextAreaAction );

		LoadXmlTextAreaAction loadXmlTextAreaAction = new LoadXmlTextAreaAction( textArea, "Load Editor Content" );
		textArea.getPopupMenu().add( loadXmlTextAreaAction );
		FormatXmlAction formatXmlAction = new FormatXmlAction( textArea, "Format XML" );
		textArea.getPopupMenu().add( formatXmlAction );

		// Mac uses meta for save and load and shift meta F for format, while other systems use
		// control S, control L and alt F; control G opens go-to-line on both.
		if( UISupport.isMac() )
		{
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "control G" ), goToLineAction );
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "meta S" ), saveXmlTextAreaAction );
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "meta L" ), loadXmlTextAreaAction );
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "shift meta F" ), formatXmlAction );
		}
		else
		{
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "control G" ), goToLineAction );
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "control S" ), saveXmlTextAreaAction );
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "control L" ), loadXmlTextAreaAction );
			textArea.getInputMap().put( KeyStroke.getKeyStroke( "alt F" ), formatXmlAction );
		}

	}

	private static RTextArea createRSyntaxTextArea()
	{
		// Configured once per editor with XML highlighting, code folding, the shared editor font
		// and a quarter-gap left padding.
		RSyntaxTextArea area = new RSyntaxTextArea();
		SyntaxEditorUtil.applyDefaultThemeColors( area );
		area.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_XML );

		area.setFont( UISupport.getEditorFont() );
		area.setCodeFoldingEnabled( true );
		area.setAntiAliasingEnabled( true );
		area.setCaretPosition( 0 );
		area.setEnabled( true );
		area.setBorder(
				BorderFactory.createEmptyBorder( GlobalStyles.Gap.NONE, GlobalStyles.Gap.QUARTER, GlobalStyles.Gap.NONE,
						GlobalStyles.Gap.NONE ) );
		return area;
	}

	/**
	 * Keeps the model in step with the document by copying the whole current text on each update,
	 * not just the changed range.
	 */
	private static class EditorModelDocumentListener extends DocumentListenerAdapter
	{

		private EditorModel editorModel;

		public EditorModelDocumentListener( EditorModel editorModel )
		{
			this.editorModel = editorModel;
		}

		@Override
		public void update( Document document )
		{

			editorModel.setEditorText( getText( document ) );
		}
	}

	/**
	 * Replaces the displayed text with the model's current text and puts the caret back at the
	 * top.
	 */
	public void refreshEditor()
	{
		textArea.setText( model.getEditorText() );
		textArea.setCaretPosition( 0 );
	}

	public String getText()
	{
		return textArea.getText();
	}

	/**
	 * Affects only typing in the text area; the popup actions stay in the menu.
	 */
	public void setEditable( boolean edit )
	{
		textArea.setEditable( edit );
	}
}
