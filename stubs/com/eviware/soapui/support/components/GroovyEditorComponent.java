package com.eviware.soapui.support.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A panel holding a Groovy editor for a script model.
 */
public class GroovyEditorComponent extends JPanel {
    private final GroovyEditorModel model;
    private final String helpUrl;
    private GroovyEditor editor;

    public GroovyEditorComponent(GroovyEditorModel model, String helpUrl) {
        super(new BorderLayout());
        this.model = model;
        this.helpUrl = helpUrl;
        if (model != null) {
            editor = new GroovyEditor(model);
            add(editor, BorderLayout.CENTER);
        }
    }

    public GroovyEditorModel getModel() {
        return model;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public GroovyEditor getEditor() {
        return editor;
    }

    public void setEditor(GroovyEditor editor) {
        if (this.editor != null) {
            remove(this.editor);
        }
        this.editor = editor;
        if (editor != null) {
            add(editor, BorderLayout.CENTER);
        }
        revalidate();
    }

    public void release() {
        if (editor != null) {
            editor.release();
        }
    }
}
