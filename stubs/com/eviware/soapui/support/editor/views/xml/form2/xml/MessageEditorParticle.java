package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A line of text in the form (e.g. why there is no form for this request).
 */
public class MessageEditorParticle extends AbstractFormEditorParticle {
    private final SchemaItem schemaItem;

    public MessageEditorParticle(SchemaItem schemaItem, FormEditorParticle parent, String message) {
        super(message, message, parent, Type.MESSAGE);
        this.schemaItem = schemaItem;
    }

    public SchemaItem getSchemaItem() {
        return schemaItem;
    }
}
