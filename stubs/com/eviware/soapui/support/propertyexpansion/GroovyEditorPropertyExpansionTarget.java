package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GroovyEditorPropertyExpansionTarget extends JTextComponentPropertyExpansionTarget {
    private final GroovyEditor groovyEditor;

    public GroovyEditorPropertyExpansionTarget(GroovyEditor groovyEditor, ModelItem modelItem) {
        super(groovyEditor.getEditArea(), modelItem);
        this.groovyEditor = groovyEditor;
    }

    public GroovyEditor getGroovyEditor() {
        return groovyEditor;
    }
}
