package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An XML editor bound to a model item.
 */
public class ModelItemXmlEditor<T extends ModelItem, T2 extends XmlDocument> extends XmlEditor<T2> {
    private final T modelItem;
    private String editorHeader;

    public ModelItemXmlEditor(T2 xmlDocument, T modelItem) {
        super(xmlDocument);
        this.modelItem = modelItem;
    }

    public T getModelItem() {
        return modelItem;
    }

    public String getEditorHeader() {
        return editorHeader;
    }

    public void setEditorHeader(String editorHeader) {
        this.editorHeader = editorHeader;
    }

    protected List<Component> getToolbarElements() {
        return new ArrayList<>();
    }
}
