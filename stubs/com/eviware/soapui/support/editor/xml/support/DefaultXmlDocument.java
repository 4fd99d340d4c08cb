package com.eviware.soapui.support.editor.xml.support;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultXmlDocument implements XmlDocument {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private DocumentContent documentContent;
    private SchemaTypeSystem typeSystem;
    private ModelItem modelItem;

    public DefaultXmlDocument() {
        this(new DocumentContent(null, ""));
    }

    public DefaultXmlDocument(String xml) {
        this(new DocumentContent(null, xml));
    }

    public DefaultXmlDocument(DocumentContent documentContent) {
        this.documentContent = documentContent;
    }

    public SchemaTypeSystem getTypeSystem() {
        return typeSystem == null ? XmlBeans.getBuiltinTypeSystem() : typeSystem;
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public DocumentContent getDocumentContent(Format format) {
        return documentContent;
    }

    public void setDocumentContent(DocumentContent documentContent) {
        DocumentContent old = this.documentContent;
        this.documentContent = documentContent;
        support.firePropertyChange(DOCUMENT_PROPERTY, old, documentContent);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public void setModelItem(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public void release() {
        typeSystem = null;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }
}
