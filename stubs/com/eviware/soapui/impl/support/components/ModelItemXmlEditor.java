package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactory;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.InspectorFactory;
import com.eviware.soapui.support.editor.registry.InspectorRegistry;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An XML editor bound to a model item. Request and response editors fill themselves with the views
 * and inspectors that the registered factories make for their side of the item.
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

    /** Adds the views the registered factories make for the request (or response) side of the item, in their order. */
    @SuppressWarnings("unchecked")
    protected void addRegisteredViews(boolean requestSide) {
        for (EditorViewFactory factory : EditorViewFactoryRegistry.getInstance().getFactories()) {
            EditorView<?> view = null;
            if (requestSide && factory instanceof RequestEditorViewFactory requestFactory) {
                view = requestFactory.createRequestEditorView(this, modelItem);
            } else if (!requestSide && factory instanceof ResponseEditorViewFactory responseFactory) {
                view = responseFactory.createResponseEditorView(this, modelItem);
            }
            if (view != null) {
                addEditorView((EditorView<T2>) view);
            }
        }
    }

    /** Adds the inspectors the registered factories make for the request (or response) side that are not there yet. */
    @SuppressWarnings("unchecked")
    protected void addRegisteredInspectors(boolean requestSide) {
        for (InspectorFactory factory : InspectorRegistry.getInstance().getFactories()) {
            EditorInspector<?> inspector = null;
            if (requestSide && factory instanceof RequestInspectorFactory requestFactory) {
                inspector = requestFactory.createRequestInspector(this, modelItem);
            } else if (!requestSide && factory instanceof ResponseInspectorFactory responseFactory) {
                inspector = responseFactory.createResponseInspector(this, modelItem);
            }
            if (inspector != null && (inspector.getInspectorId() == null || getInspector(inspector.getInspectorId()) == null)) {
                addInspector((EditorInspector<T2>) inspector);
            }
        }
    }
}
