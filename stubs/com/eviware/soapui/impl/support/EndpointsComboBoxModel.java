package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import javax.swing.ComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The endpoints of a connection's interface as combo box items; the selection is the connection's
 * endpoint.
 */
public class EndpointsComboBoxModel implements ComboBoxModel<Object>, PropertyChangeListener {
    public static final String ADD_NEW_ENDPOINT = "[add new endpoint...]";
    public static final String EDIT_ENDPOINT = "[edit current..]";
    public static final String DELETE_ENDPOINT = "[delete current]";
    public static final List<String> SEARCH_IGNORE_ENDPOINTS = List.of(ADD_NEW_ENDPOINT, EDIT_ENDPOINT, DELETE_ENDPOINT);

    private final ApiConnection apiConnection;
    private final List<ListDataListener> listeners = new ArrayList<>();
    private final EndpointSupport endpointSupport = new EndpointSupport();
    private String[] endpoints = new String[0];
    private Object selectedItem;

    public EndpointsComboBoxModel(ApiConnection apiConnection) {
        this.apiConnection = apiConnection;
        initEndpoints();
        if (apiConnection != null) {
            apiConnection.addPropertyChangeListener(this);
        }
    }

    public ApiConnection getApiConnection() {
        return apiConnection;
    }

    protected void initEndpoints() {
        Operation operation = apiConnection == null ? null : apiConnection.getOperation();
        Interface<?> iface = operation == null ? null : operation.getInterface();
        setEndpoints(iface == null ? new String[0] : iface.getEndpoints());
    }

    public String[] getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(String[] endpoints) {
        this.endpoints = endpoints == null ? new String[0] : endpoints;
        notifyContentsChanged();
    }

    public void notifyContentsChanged() {
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize());
        for (ListDataListener listener : new ArrayList<>(listeners)) {
            listener.contentsChanged(event);
        }
    }

    public void setEditorTextTo(String text) {
        selectedItem = text;
        notifyContentsChanged();
    }

    /**
     * Choosing one of the three bracketed action entries only stores it as the selection in this
     * stub and leaves the endpoint unchanged, while SoapUI acts on that choice by prompting the
     * user to add a new endpoint, edit the current one or delete it.
     */
    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
        if (anItem != null && !SEARCH_IGNORE_ENDPOINTS.contains(anItem.toString())) {
            endpointSupport.setEndpoint(apiConnection, anItem.toString());
        }
    }

    public Object getSelectedItem() {
        if (selectedItem == null && apiConnection != null) {
            return endpointSupport.getEndpoint(apiConnection);
        }
        return selectedItem;
    }

    public int getSize() {
        return endpoints.length;
    }

    public Object getElementAt(int index) {
        return endpoints[index];
    }

    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        notifyContentsChanged();
    }

    /** Takes the text typed into the combo box's editor as the endpoint. */
    public void listenToChangesIn(Document document) {
        document.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed(document);
            }

            public void removeUpdate(DocumentEvent e) {
                changed(document);
            }

            public void changedUpdate(DocumentEvent e) {
                changed(document);
            }
        });
    }

    private void changed(Document document) {
        try {
            setSelectedItem(document.getText(0, document.getLength()));
        } catch (BadLocationException e) {
            // the whole text of a document is always in range
        }
    }

    public void refresh() {
        initEndpoints();
    }

    public void release() {
        if (apiConnection != null) {
            apiConnection.removePropertyChangeListener(this);
        }
    }
}
