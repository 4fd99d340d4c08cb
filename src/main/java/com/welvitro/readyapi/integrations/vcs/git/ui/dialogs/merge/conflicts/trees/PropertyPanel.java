/*
 * Shows the value of the tree node that was last selected or changed inside a collapsible
 * inspector entry. If the text looks like JSON or XML it is pretty-printed. Otherwise it is shown
 * as plain text. A button reveals or hides values that XML nodes mark as hidden. Tree selection
 * events and tree model events both go through applyNewValue. The inner ShowPasswordAction shares
 * currentXmlTreeNode and isValueHidden with it, and switchState always swaps the button icon and
 * flips the flag together.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.components.InspectorAdapter;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.soapui.ui.InspectorEntry;
import com.fasterxml.jackson.databind.JsonNode;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.XmlUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialogProperties;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.xmlbeans.XmlException;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

public class PropertyPanel extends JPanel implements TreeSelectionListener, TreeModelListener
{
	private final MessageSupport messages = MessageSupport.getMessages( PropertyPanel.class );
	private static final String SHOW_VALUE_HINT = "Show Value";
	private static final String HIDE_VALUE_HINT = "Hide Value";

	/**
	 * Show icons are used while a value is hidden and hide icons while it is shown. Only the show
	 * image has a disabled variant, and it is set once as the action's disabledIcon.
	 */
	private static final ImageIcon DEFAULT_SHOW_PASSWORD_ICON = SVGCollectionManager.getOrCreateImage( "/Show-pass-default.svg", SVGIconState.DEFAULT );
	private static final ImageIcon HOVERED_SHOW_PASSWORD_ICON = SVGCollectionManager.getOrCreateImage( "/Show-pass-default.svg", SVGIconState.HOVERED );
	private static final ImageIcon DISABLED_SHOW_PASSWORD_ICON = SVGCollectionManager.getOrCreateImage( "/Show-pass-default.svg", SVGIconState.DISABLED );

	private static final ImageIcon DEFAULT_HIDE_PASSWORD_ICON = SVGCollectionManager.getOrCreateImage( "/Hide-pass-default.svg", SVGIconState.DEFAULT );
	private static final ImageIcon HOVERED_HIDE_PASSWORD_ICON = SVGCollectionManager.getOrCreateImage( "/Hide-pass-default.svg", SVGIconState.HOVERED );

	private RSyntaxTextArea selectedNodeInformation;
	private ShowPasswordAction showPasswordAction = new ShowPasswordAction();
	private JButton passwordButton;
	private InspectorEntry inspectorEntry;
	/**
	 * Holds the XML node applied last, or null after a non-XML node; the action only acts while
	 * this is set.
	 */
	private XmlUITreeNode currentXmlTreeNode;
	/**
	 * This is the flag the next button click passes to getDisplayedValue, not whether the value is
	 * hidden now. Trace: a hiding XML node sets it true, switchState flips it to false, so the
	 * click calls getDisplayedValue(false) to reveal the value, and switchState sets it back to
	 * true for the following click.
	 */
	private boolean isValueHidden;

	private void initialize()
	{
		// Zero insets and a single filling cell let the inspector entry take the whole panel; the
		// border leaves out the top edge.
		setLayout( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
		setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR ) );
	}

	private void buildGUI()
	{
		inspectorEntry = buildInspectorEntry( buildInspectorContent(), messages.get( "PropertyPanel.HeaderTitle" ), true );
		add( inspectorEntry );
	}

	private InspectorEntry buildInspectorEntry( JComponent component, String title, boolean isExpanded )
	{
		Inspector inspector = new InspectorAdapter( component, title, "" );
		InspectorEntry inspectorEntry = new InspectorEntry( inspector, BorderFactory.createMatteBorder( 0, 0, 1, 0, MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR ),
				true, false, true );
		if( isExpanded )
		{
			// activate() is called only when isExpanded is true.
			inspectorEntry.activate();
		}

		return inspectorEntry;
	}

	private JComponent buildInspectorContent()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new MigLayout( "fillx", "0[grow, fill]5[]", "[grow]" ) );
		selectedNodeInformation = new RSyntaxTextArea();
		SyntaxEditorUtil.applyDefaultThemeColors( selectedNodeInformation );
		selectedNodeInformation.setPopupMenu( null );
		selectedNodeInformation.setAntiAliasingEnabled( true );
		selectedNodeInformation.setEditable( false );
		selectedNodeInformation.setHighlightCurrentLine( false );
		selectedNodeInformation.setLineWrap( true );
		selectedNodeInformation.setBorder( BorderFactory.createEmptyBorder( 7, 10, 14, 18 ) );
		DefaultCaret caret = ( DefaultCaret )selectedNodeInformation.getCaret();
		// With NEVER_UPDATE the caret does not follow document changes, so replacing the text does
		// not scroll the view toward the caret.
		caret.setUpdatePolicy( DefaultCaret.NEVER_UPDATE );

		JScrollPane scrollPane = new JScrollPane( selectedNodeInformation );
		scrollPane.setBorder( null );
		scrollPane.setOpaque( true );

		contentPanel.add( scrollPane, "grow" );

		passwordButton = ButtonFactory.createFlatButton().withAction( showPasswordAction );
		contentPanel.add( passwordButton, "aligny top" );

		return contentPanel;
	}

	public PropertyPanel()
	{
		initialize();
		buildGUI();
	}

	public InspectorEntry getInspectorEntry()
	{
		return inspectorEntry;
	}

	@Override
	public void valueChanged( TreeSelectionEvent treeSelectionEvent )
	{
		Object sourceObject = treeSelectionEvent.getSource();
		// Events whose source is not a JTree are ignored. A cleared selection gives a null
		// component, which applyNewValue ignores, so the previous value stays on screen.
		if( !( sourceObject instanceof JTree tree ) )
		{
			return;
		}

		Object lastSelectedPathComponent = tree.getLastSelectedPathComponent();
		applyNewValue( lastSelectedPathComponent );
	}

	@Override
	public void treeNodesChanged( TreeModelEvent e )
	{
		// Shows the first changed child in the event. A change to the root carries no children, so
		// nothing is updated. The node is not checked against the current selection.
		Object[] children = e.getChildren();
		if( children != null && children.length > 0 )
		{
			applyNewValue( children[ 0 ] );
		}
	}

	private void applyNewValue( Object lastSelectedPathComponent )
	{
		if( !( lastSelectedPathComponent instanceof UITreeNode node ) )
		{
			return;
		}

		String value;
		if( node instanceof XmlUITreeNode )
		{
			currentXmlTreeNode = ( XmlUITreeNode )node;
			// For a hiding node the flag is forced to true and switchState turns it to false with
			// the show icon, ready for a reveal click. The button is enabled only for such nodes.
			// Other XML nodes leave the flag unchanged.
			boolean shouldHideValue = currentXmlTreeNode.shouldHideValue();
			if( shouldHideValue )
			{
				isValueHidden = true;
				showPasswordAction.switchState();
			}
			showPasswordAction.setEnabled( shouldHideValue );
			value = currentXmlTreeNode.getDisplayedValue( shouldHideValue );
		}
		else
		{
			// A click now does nothing because the XML node is cleared; the button's enabled state
			// stays as the previous node left it.
			currentXmlTreeNode = null;
			value = node.getValue();
		}

		// The JSON is parsed and reformatted with JSON highlighting. If parsing throws
		// IOException, it is logged and the raw text is shown with the previous syntax style. Any
		// other Throwable leaves the earlier text in place.
		if( JsonUtil.seemsToBeJson( value, true ) )
		{
			try
			{
				try
				{
					JsonNode json = JsonUtil.parseTrimmedText( value );
					selectedNodeInformation.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_JSON );
					selectedNodeInformation.setText( JsonUtil.format( json ) );
				}
				catch( IOException e )
				{
					Logging.logError( e );
					selectedNodeInformation.setText( value );
				}
			}
			catch( Throwable e )
			{
				// any other failure while formatting is ignored
			}
		}
		else if( XmlUtils.seemsToBeXml( value ) )
		{
			// Follows the JSON pattern: the text is parsed, pretty-serialized and shown with XML
			// highlighting, and an XmlException falls back to the raw text.
			try
			{
				try
				{
					StringWriter writer = new StringWriter();
					XmlUtils.serializePretty( XmlUtils.createXmlObject( value ), writer );
					selectedNodeInformation.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_XML );
					selectedNodeInformation.setText( writer.toString() );
				}
				catch( XmlException e )
				{
					Logging.logError( e );
					selectedNodeInformation.setText( value );
				}
			}
			catch( Throwable e )
			{
				// any other failure while formatting is ignored
			}
		}
		else
		{
			// Only this branch resets the colour and font; the JSON and XML branches keep whatever
			// the area had before.
			selectedNodeInformation.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_NONE );
			selectedNodeInformation.setForeground( GlobalStyles.Common.ENABLED_TEXT_COLOR );
			selectedNodeInformation.setFont( FontFactory.createRegular() );
			selectedNodeInformation.setText( value );
		}
	}

	@Override
	public void treeNodesInserted( TreeModelEvent e )
	{

	}

	@Override
	public void treeNodesRemoved( TreeModelEvent e )
	{

	}

	@Override
	public void treeStructureChanged( TreeModelEvent e )
	{

	}

	private class ShowPasswordAction extends AbstractAction
	{
		/**
		 * The flag is still false here, so switchState installs the hide icon and leaves the flag
		 * true.
		 */
		public ShowPasswordAction()
		{
			putValue( "disabledIcon", DISABLED_SHOW_PASSWORD_ICON );
			switchState();
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Writes getDisplayedValue straight into the area, without the JSON or XML formatting
			// that applyNewValue applies.
			if( currentXmlTreeNode != null )
			{
				selectedNodeInformation.setText( currentXmlTreeNode.getDisplayedValue( isValueHidden ) );
				switchState();
			}
		}

		/**
		 * A true flag gets the show icon and hint and becomes false; a false flag gets the hide
		 * icon and hint and becomes true.
		 */
		public void switchState()
		{
			if( isValueHidden )
			{
				putValue( AbstractAction.SMALL_ICON, DEFAULT_SHOW_PASSWORD_ICON );
				putValue( "rolloverIcon", HOVERED_SHOW_PASSWORD_ICON );
				putValue( AbstractAction.SHORT_DESCRIPTION, SHOW_VALUE_HINT );
			}
			else
			{
				putValue( AbstractAction.SMALL_ICON, DEFAULT_HIDE_PASSWORD_ICON );
				putValue( "rolloverIcon", HOVERED_HIDE_PASSWORD_ICON );
				putValue( AbstractAction.SHORT_DESCRIPTION, HIDE_VALUE_HINT );
			}
			isValueHidden = !isValueHidden;
		}
	}
}
