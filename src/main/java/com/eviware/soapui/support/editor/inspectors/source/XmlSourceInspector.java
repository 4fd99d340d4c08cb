/*
 * Shows the XML fragment of the node selected in the outline view, read-only and
 * syntax-highlighted, with an XPath to that node in a field above it. The base class keeps the
 * inspector's enabled state in step with the outline view. buildUI runs once from the constructor
 * and uses the license check at that moment to choose between the text widgets and a single button
 * offering the license action. locationChanged then fills both widgets each time the location
 * moves, and disables the inspector when the location has no XmlObject.
 */
package com.eviware.soapui.support.editor.inspectors.source;

import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class XmlSourceInspector extends AbstractXmlOutlineViewDependantInspector
{
	/**
	 * Created only when the license check in buildUI passes; otherwise it stays null, which is why
	 * locationChanged repeats that check before using it.
	 */
	private RSyntaxTextArea xmlTextLabel;
	private JPanel panel;
	private JTextField xpathLabel = new JTextField();

	public XmlSourceInspector( XmlOutlineEditorView outlineView )
	{
		super( "XML", "Displays the isolated XML for current node", outlineView, XmlSourceInspectorFactory.INSPECTOR_ID );
		buildUI();
	}

	@Override
	public JComponent getComponent()
	{
		return panel;
	}

	private void buildUI()
	{
		panel = new JPanel( new BorderLayout() );

		// The layout is fixed at construction; a license entered later does not rebuild this
		// panel.
		if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
		{
			xmlTextLabel = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
			xmlTextLabel.setEditable( false );
			xmlTextLabel.setBorder(null);

			xpathLabel.setEditable( false );
			xpathLabel.setBorder( BorderFactory.createEmptyBorder( 3, 2, 3, 2 ) );

			panel.add( xpathLabel, BorderLayout.NORTH );
			panel.add( new RTextScrollPane(xmlTextLabel), BorderLayout.CENTER );
		}
		else
		{
			panel.add( new JButton( EnterMissingLicenseAction.getInstance() ) );
		}
		panel.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
	}

	@Override
	public void locationChanged( EditorLocation<XmlDocument> location )
	{
		// Locations that are not XmlLocation are ignored, and without a license the method returns
		// before touching the widgets, leaving the enabled state unchanged.
		if( !(location instanceof XmlLocation) || ! StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro) )
			return;

		XmlLocation xmlLocation = (XmlLocation)location;
		XmlObject xmlObject = xmlLocation.getXmlObject();
		if( xmlObject != null )
		{
			// setSaveOuter makes the text include the node's own element tag, not only its
			// contents; the result then goes through removeUnnecessaryNamespaces before display.
			String xml = XmlUtils.removeUnnecessaryNamespaces( xmlObject.xmlText( new XmlOptions().setSaveOuter().setSaveAggressiveNamespaces() ) );

			xmlTextLabel.setText( xml );
			// Moves the caret to the start so a long fragment is shown from its first line.
			xmlTextLabel.setCaretPosition( 0 );

			String p = XmlUtils.createXPath( xmlObject.getDomNode() );
			// A null XPath is shown as an empty field.
			if( p == null )
				p = "";
			// Only the text after the last newline is kept, e.g. "decl\n/a/b" has ix 4 and becomes
			// "/a/b"; a newline at index 0 is not stripped because ix must be above 0.
			int ix = p.lastIndexOf('\n');
			if( ix > 0 )
				p = p.substring( ix+1 );
			xpathLabel.setText( p );
		}

		// Runs even when nothing was shown, so a null XmlObject disables the inspector while the
		// widgets keep the previous node's text.
		setEnabled( xmlObject != null );
	}
}
