package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import org.w3c.dom.Node;

import java.io.PrintWriter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A particle bound to a node of the message's DOM.
 */
public interface XmlFormEditorParticle extends FormEditorParticle {
    XmlFormEditorParticle getParent();

    /** The bound node; with create, it is made (under the parent's node) when missing. */
    Node getDomNode(boolean create);

    FormEditorParticle[] getParticles();

    SchemaItem getSchemaItem();

    Node createChildNode(XmlFormEditorParticle childParticle);

    Node getRefNodeForInsert();

    void removeDomNode();

    void dump(PrintWriter writer, String prefix);

    void beforeSave();
}
