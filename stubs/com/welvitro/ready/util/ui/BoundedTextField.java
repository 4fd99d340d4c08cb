package com.welvitro.ready.util.ui;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a text field bound to
 * a property of a model item. Typing calls {@link #onDocumentUpdate(Document)}, where the subclass
 * writes the property; a change of the property made elsewhere is shown in the field.
 */
public class BoundedTextField extends TextField {
    private final String propertyName;
    private final ModelItem modelItem;
    private boolean updating;
    private final PropertyChangeListener propertyListener = event -> {
        String value = event.getNewValue() == null ? "" : String.valueOf(event.getNewValue());
        if (!updating && !Objects.equals(value, getText())) {
            updating = true;
            try {
                setText(value);
            } finally {
                updating = false;
            }
        }
    };

    public BoundedTextField(String text, String propertyName, ModelItem modelItem) {
        super(text);
        this.propertyName = propertyName;
        this.modelItem = modelItem;
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed(e.getDocument());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed(e.getDocument());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed(e.getDocument());
            }
        });
        if (modelItem != null && propertyName != null) {
            modelItem.addPropertyChangeListener(propertyName, propertyListener);
        }
    }

    private void changed(Document document) {
        if (!updating) {
            updating = true;
            try {
                onDocumentUpdate(document);
            } finally {
                updating = false;
            }
        }
    }

    /** Called after the user changed the text. */
    public void onDocumentUpdate(Document document) {
    }

    /** Stops following the property. */
    public void release() {
        if (modelItem != null && propertyName != null) {
            modelItem.removePropertyChangeListener(propertyName, propertyListener);
        }
    }
}
