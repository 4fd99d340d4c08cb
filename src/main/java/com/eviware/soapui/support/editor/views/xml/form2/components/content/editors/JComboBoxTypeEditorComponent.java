/*
 * Edits a field as an editable combo box, for example a schema enumeration, inside the form-based
 * XML editor. Item changes are forwarded to content listeners, with the updating flag blocking
 * re-entry and value changes made by code. The text field gets a property-expansion menu. Pressing
 * Enter runs the editor model's default action, but only while the drop-down list is closed. The
 * popupIsVisible flag, set by the popup listener and read by the key listener, decides this.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.xmlbeans.SchemaType;

public class JComboBoxTypeEditorComponent extends JComboBox implements ContentEditor, ItemListener {
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
    private boolean updating;
    private final SingleContentEditorComponent parentComponent;
    private final SchemaType schemaType;
    /**
     * True from when the drop-down opens until after the events queued at its closing are handled;
     * the key listener reads it to ignore the Enter that picks an item.
     */
    private boolean popupIsVisible;

    public JComboBoxTypeEditorComponent(SingleContentEditorComponent parent, Object[] items, SchemaType schemaType) {
        super(items);

        this.parentComponent = parent;
        this.schemaType = schemaType;

        setEditable(true);

        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // add invokeLater, since we don't want to allow the
                // ENTER
                // keyevent to trigger a runAction (see below in the
                // KeyListener)
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        popupIsVisible = false;
                    }
                });
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                popupIsVisible = true;
            }
        });

        JTextField textField = (JTextField) getEditor().getEditorComponent();
        ModelItem modelItem = parent.getParticle().getEditorModel().getModelItem();
        if (modelItem instanceof TestRequest) {
            PropertyExpansionUI.addGetDataMenuItem(textField, modelItem);
        } else {
            JPopupMenu popup = new JPopupMenu();
            PropertyExpansionPopupListener.enable(textField, modelItem, popup);
        }
        JTextComponentPopupMenu.add(textField);
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Enter in the text field runs the editor model's default action with a null
                // event, if one is defined.
                if (e.getKeyChar() == '\n') {
                    // only run action if popup is NOT visible
                    if (!popupIsVisible) {
                        Action defaultAction = JComboBoxTypeEditorComponent.this.parentComponent.getParticle()
                                .getEditorModel().getDefaultAction();
                        if (defaultAction != null) {
                            defaultAction.actionPerformed(null);
                        }
                    }
                }
            }
        });
    }

    public void release() {
        PropertyExpansionPopupListener.disable(getEditor());
    }

    public String getFieldValue() {
        Object selectedItem = getSelectedItem();
        // Both a missing selection and empty text come back as null, so listeners and callers see
        // a single "no value" state.
        return selectedItem == null || selectedItem.toString().length() == 0 ? null : selectedItem.toString();
    }

    public void setFieldValue(String value) {
        // Editing is switched on again on every set, whatever state the combo was in before.
        setEditable(true);
        // The guard keeps this programmatic selection from being sent to content listeners through
        // itemStateChanged.
        if (!updating) {
            updating = true;
            setSelectedItem(value);
            updating = false;
        }
    }

    public void addContentValueListener(ContentValueListener listener) {
        // The component listens to its own item events only while it has listeners;
        // removeContentValueListener detaches it when the set becomes empty.
        if (listeners.isEmpty())
            addItemListener(this);

        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            removeItemListener(this);
    }

    public void fireFieldValueChanged(String newValue) {
        for (ContentValueListener listener : listeners) {
            listener.contentValueChanged(this, newValue);
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // The flag drops nested events fired while a listener is being notified, for example when
        // a listener changes the selection.
        if (!updating) {
            updating = true;
            fireFieldValueChanged(getFieldValue());
            updating = false;
        }
    }

    public void setInvalid(boolean invalid, String message) {
        setBackground(invalid ? ERROR_COLOR : BACKGROUND_COLOR);
        setToolTipText(message);
    }
}
