/*
 * Shows the schema documentation for the node at the editor's current location in a white,
 * top-aligned label inside a scroll pane. locationChanged reads the documentation from the
 * XmlLocation, shows the inspector only when documentation exists, and writes HTML text into the
 * label. hasContent depends on the outline view's document, not on whether documentation was
 * found.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class XmlSchemaDocInspector extends AbstractXmlOutlineViewDependantInspector {

	private JLabel docLabel;
	private JPanel panel;

	public XmlSchemaDocInspector(XmlOutlineEditorView view) {
		super("Doc", "Displays documentation for current node from schema", view, "Schema Doc");

		setEnabled(true);

		createComponents();
	}

	public JComponent getComponent() {
		return panel;
	}

	private void createComponents() {
		panel = new JPanel( new BorderLayout() );

		docLabel = new JLabel();
		docLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		docLabel.setBackground(Color.WHITE);
		docLabel.setOpaque(true);
		docLabel.setVerticalAlignment(SwingConstants.TOP);

		CommonJScrollPane scrollPane = new CommonJScrollPane(docLabel);
		scrollPane.setBackground(Color.WHITE);
		scrollPane.setOpaque(true);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(XmlOutlineEditorView.ENABLED_PROPERTY)) {
			setVisible((Boolean) evt.getNewValue());
		}
	}

	@Override
	public boolean hasContent() {
		// True when the outline view has a document whose XML content is not empty, whatever the
		// label shows.
		XmlDocument document = outlineView.getDocument();
		if (document != null && StringUtils.hasContent(document.getDocumentContent( EditorDocument.Format.XML)
				.getContentAsString())) {
			return true;
		}

		return false;
	}

	public void locationChanged(EditorLocation<XmlDocument> editorLocation) {
		if (docLabel == null || !(editorLocation instanceof XmlLocation)) {
			return;
		}

		XmlLocation location = (XmlLocation) editorLocation;
		String doc = location.getDocumentation();
		// Missing documentation hides the inspector, but the label is still updated below.
		setVisible( doc != null );

	    // Surrounding whitespace is trimmed so leading spaces do not throw off the HTML check or
	    // the rendering.
	    String text = doc == null ? "- none -" : doc.trim();
		// Text that already has an html tag, in any case, is used as it stands. Other text is
		// wrapped and has the "xs:" and ":xsd" strings removed, so "Type xs:int" becomes
		// "<html><body>Type int</body></html>" and a missing doc becomes "<html><body>- none
		// -</body></html>".
		if( text.toLowerCase().indexOf( "<html>" ) == -1 ) {

            text = "<html><body>" + text.replaceAll( "xs:", "" ).replaceAll( ":xsd", "") + "</body></html>";
        }

		docLabel.setText( text == null ? "- none -" : text );
	}
}
