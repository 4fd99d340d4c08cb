/*
 * Holds one representation's type, media type, status list, element and sample, firing property
 * changes from most setters; setStatus swaps null for an empty list.
 */
package com.eviware.soapui.impl.rest;

import org.apache.xmlbeans.SchemaType;

import javax.xml.namespace.QName;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One representation (media type, status codes, element, sample) of a REST method.
 */
public class RestRepresentation {
    public enum Type {
        REQUEST, RESPONSE, FAULT
    }

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final RestMethod restMethod;
    private Type type;
    private String mediaType;
    private String id;
    private String description;
    private String sampleContent;
    private QName element;
    private List status = new ArrayList();

    public RestRepresentation(RestMethod restMethod, Type type) {
        this.restMethod = restMethod;
        this.type = type;
    }

    public RestMethod getRestMethod() {
        return restMethod;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        Type old = this.type;
        this.type = type;
        changeSupport.firePropertyChange("type", old, type);
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        String old = this.mediaType;
        this.mediaType = mediaType;
        changeSupport.firePropertyChange("mediaType", old, mediaType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List getStatus() {
        return status;
    }

    public void setStatus(List status) {
        List old = this.status;
        this.status = status == null ? new ArrayList() : status;
        changeSupport.firePropertyChange("status", old, this.status);
    }

    public QName getElement() {
        return element;
    }

    public void setElement(QName element) {
        QName old = this.element;
        this.element = element;
        changeSupport.firePropertyChange("element", old, element);
    }

    /**
     * Gives null whatever the element, unlike the real class, which resolves the element's schema
     * type from the service definition.
     */
    public SchemaType getSchemaType() {
        return null;
    }

    public String getSampleContent() {
        return sampleContent;
    }

    public void setSampleContent(String sampleContent) {
        String old = this.sampleContent;
        this.sampleContent = sampleContent;
        changeSupport.firePropertyChange("sampleContent", old, sampleContent);
    }

    /** The host builds a default body from the element's schema; without one there is none. */
    public String getDefaultContent() {
        return sampleContent;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void release() {
    }
}
