package com.eviware.soapui.support.editor.views.xml.form2.model;

import org.apache.xmlbeans.SchemaType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A field: a value of a simple schema type.
 */
public interface ContentEditorParticle extends FormEditorParticle {
    SchemaType getSchemaType();

    boolean isAttribute();

    String[] getOptions();
}
