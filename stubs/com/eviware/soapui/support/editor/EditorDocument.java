package com.eviware.soapui.support.editor;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.PropertyChangeNotifier;

import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EditorDocument extends PropertyChangeNotifier {
    String DOCUMENT_PROPERTY = EditorDocument.class.getName() + "@documentContent";

    enum Format { XML, JSON, RAW }

    DocumentContent getDocumentContent(Format format);

    void setDocumentContent(DocumentContent documentContent);

    ModelItem getModelItem();

    void release();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
