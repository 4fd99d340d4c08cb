/*
 * Shows the XML Schema type of the node at the editor's current location: a label with the type's
 * string form above a read-only, syntax-highlighted area holding the schema XML that defines it.
 * The constructor builds the panel once, so the null guards in the update paths only matter before
 * that. On each location change, locationChanged finds the matching outline tree node, passes the
 * type and node to update, retitles the inspector with the type's local name, and hides the
 * inspector when there is no schema type.
 */
package com.eviware.soapui.support.editor.inspectors.schema;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.SchemaTypeImpl;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class SchemaInspector extends AbstractXmlOutlineViewDependantInspector implements PropertyChangeListener {
    private JLabel typeLabel;
    private RSyntaxTextArea xmlTextArea;
    private JPanel panel;

    public SchemaInspector(XmlOutlineEditorView view) {
        super("XSD", "Displays XML Schema type information for current node", view, "Schema");

        setEnabled(true);

        createComponents();
    }

    /**
     * Follows the outline view's enabled property so the inspector shows or hides with that view.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(XmlOutlineEditorView.ENABLED_PROPERTY)) {
            setVisible((Boolean) evt.getNewValue());
        }
    }

    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void release() {
        super.release();
    }

    private void createComponents() {
        panel = new JPanel(new BorderLayout());

        typeLabel = new JLabel();
        typeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        xmlTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        xmlTextArea.setEditable(false);
        xmlTextArea.setBorder(null);

        panel.add(typeLabel, BorderLayout.NORTH);
        panel.add(new RTextScrollPane(xmlTextArea), BorderLayout.CENTER);
        panel.setPreferredSize(ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE);
    }

    /**
     * The label and the text area are both refilled on each call; a null type leaves the previous
     * contents in place.
     */
    public void update(SchemaTypeImpl type, XmlTreeNode node) {
        if (type == null || xmlTextArea == null)
            return;

        String text = type.toString();
        // The html wrapper makes the JLabel render the type text as HTML.
        typeLabel.setText("<html>" + text + "</html>");

        XmlObject parseObject = type.getParseObject();
        // Anonymous or local types can have no parse object of their own, so this falls back to
        // the schema definition of the parent node's type.
        if (parseObject == null && node.getParent() != null) {
            parseObject = ((SchemaTypeImpl) node.getParent().getSchemaType()).getParseObject();
        }

        if (parseObject != null) {
            XmlOptions buildXmlOptions = buildXmlOptions(parseObject);
            xmlTextArea.setText(parseObject.xmlText(buildXmlOptions));
            // Scrolls back to the start, since a new definition would otherwise open at the old
            // caret offset.
            xmlTextArea.setCaretPosition(0);
        } else {
            xmlTextArea.setText("");
        }
    }

    /**
     * The output keeps the outer element and is pretty-printed; namespaces passed as implicit are
     * treated as already declared.
     */
    private XmlOptions buildXmlOptions(XmlObject parseObject) {
        XmlOptions options = new XmlOptions();
        options.setSaveOuter();
        options.setSavePrettyPrint();

        StringToStringMap nslist = new StringToStringMap();
        XmlCursor cursor = parseObject.newCursor();
        // Collects every prefix-to-URI mapping in scope at the parse object into the map.
        cursor.getAllNamespaces(nslist);
        cursor.dispose();

        // Loops over a copy of the keys so that removing entries from the map does not disturb the
        // iteration.
        List<String> keys = new ArrayList<String>(nslist.keySet());
        for (int c = 0; c < keys.size(); c++) {
            // Only the two listed URIs stay in the map. For example, {soap to the WSDL SOAP URI,
            // xs to the XML Schema URI} keeps soap and drops xs.
            Object value = nslist.get(keys.get(c));
            if (!value.equals("http://eviware.com/soapui/config")
                    && !value.equals("http://schemas.xmlsoap.org/wsdl/soap/"))
                nslist.remove(keys.get(c));
        }

        options.setSaveImplicitNamespaces(nslist);
        return options;
    }

    public void locationChanged(EditorLocation<XmlDocument> editorLocation) {
        if (xmlTextArea == null || !(editorLocation instanceof XmlLocation)) {
            return;
        }

        XmlLocation location = (XmlLocation) editorLocation;
        SchemaType schemaType = location.getSchemaType();
        if (schemaType != null) {
            // Maps the location's XmlObject back to its node in the outline tree model, which
            // update needs for the parent fallback.
            XmlTreeNode node = ((XmlObjectTreeModel) outlineView.getOutlineTable().getOutlineTreeModel())
                    .getXmlTreeNode(location.getXmlObject());
            update((SchemaTypeImpl) schemaType, node);

            QName name = schemaType.getName();
            if (name != null) {
                setTitle("XSD (" + name.getLocalPart() + ")");
            } else {
                setTitle("XSD (?)");
            }
        }

        // Runs for any XmlLocation, so a location with no schema type hides the inspector and
        // leaves its previous contents and title unchanged.
        setVisible(schemaType != null);

    }

    @Override
    public boolean hasContent() {
        // Stays false until update has set the label text for the first time.
        return StringUtils.hasContent(typeLabel.getText());
    }
}
