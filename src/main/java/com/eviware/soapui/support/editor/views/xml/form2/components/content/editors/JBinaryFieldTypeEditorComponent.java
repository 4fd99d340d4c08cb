/*
 * Shows a binary-content field as an editable combo box with Browse and Clear buttons, for use
 * inside a form-based XML editor. The list entries come from the particle's options. The chosen
 * file path or typed text becomes the field value, and listeners are told of changes. Value
 * changes made by code are kept silent through the updating flag, so code that changes the value
 * calls fireFieldValueChanged itself. The combo's text field gets a property-expansion context
 * menu whose kind depends on whether the owning model item is a TestRequest.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class JBinaryFieldTypeEditorComponent extends JPanel implements ContentEditor {
        private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
        private JComboBox comboBox = new JComboBox();
        private SingleContentEditorComponent model;
        private JButton attachButton;
        private JButton clearButton;
        private JButton editButton;
        /**
         * Re-entry guard shared by the item listener and setFieldValue: while it is true, item
         * events do not reach the content listeners.
         */
        private boolean updating;

        public JBinaryFieldTypeEditorComponent(SingleContentEditorComponent model) {
            this.model = model;
            setBackground(BACKGROUND_COLOR);
            setOpaque(true);

            // The combo box is seeded with the particle's options; the actions below rebuild this
            // model after a change so the list matches the particle again.
            comboBox.setModel(new DefaultComboBoxModel(model.getParticle().getOptions()));
            comboBox.setEditable(true);
            comboBox.setPreferredSize(new Dimension(250, 20));

            // User selections and edits notify listeners here; events raised while setFieldValue
            // is running are dropped by the guard.
            comboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (!updating) {
                        updating = true;
                        fireFieldValueChanged();
                        updating = false;
                    }
                }
            });

            JTextField textField = (JTextField) comboBox.getEditor().getEditorComponent();
            // The model item is found through the parent's particle. A TestRequest gets a "get
            // data" menu item, and any other item gets a property-expansion popup.
            ModelItem modelItem = model.getParent().getParticle().getEditorModel().getModelItem();
            if (modelItem instanceof TestRequest) {
                PropertyExpansionUI.addGetDataMenuItem(textField, modelItem);
            } else {
                JPopupMenu popup = new JPopupMenu();
                PropertyExpansionPopupListener.enable(textField, modelItem, popup);
            }
            JTextComponentPopupMenu.add(textField);
            ButtonBarBuilder builder = new ButtonBarBuilder(this);
            builder.addFixed(comboBox);
            builder.addUnrelatedGap();
            attachButton = new JButton(new AttachFileAction());
            builder.addFixed(attachButton);
            builder.addUnrelatedGap();

            clearButton = new JButton(new ClearAction());
            builder.addFixed(clearButton);
            builder.addUnrelatedGap();

            // Registered on the combo's parent, which only exists once the builder has added the
            // combo to this panel, so this must stay after addFixed.
            MouseResizeListener listener = new MouseResizeListener(comboBox, false);

            comboBox.getParent().addMouseListener(listener);
            comboBox.getParent().addMouseMotionListener(listener);
        }

        /**
         * Undoes the property-expansion popup enabled on the combo's editor in the constructor.
         */
        public void release() {
            if (comboBox != null) {
                PropertyExpansionPopupListener.disable(comboBox.getEditor());
            }
        }

        public String getFieldValue() {
            // Returns the string form of the current selection or typed text.
            return String.valueOf(comboBox.getSelectedItem());
        }

        public void setFieldValue(String value) {
            // Null is stored as an empty string, so the combo never receives a null selection from
            // here.
            if (value == null) {
                value = "";
            }

            // Because the guard is set, this change does not notify listeners; callers such as
            // ClearAction and AttachFileAction call fireFieldValueChanged afterwards.
            if (!updating) {
                updating = true;
                comboBox.setSelectedItem(value);
                updating = false;
            }
        }

        public void addContentValueListener(ContentValueListener listener) {
            listeners.add(listener);
        }

        public void removeContentValueListener(ContentValueListener listener) {
            listeners.remove(listener);
        }

        public void fireFieldValueChanged() {
            String newValue = getFieldValue();
            // Whitespace-only or empty text is reported to listeners as null, which marks the
            // field as having no content.
            if (newValue != null && !StringUtils.hasContent(newValue)) {
                newValue = null;
            }

            for (ContentValueListener listener : listeners) {
                listener.contentValueChanged(this, newValue);
            }
        }

        public void setInvalid(boolean invalid, String message) {
            comboBox.setBackground(invalid ? ERROR_COLOR : BACKGROUND_COLOR);
            comboBox.setToolTipText(message);
        }

        @Override
        public void setEnabled(boolean enabled) {
            comboBox.setEnabled(enabled);
            attachButton.setEnabled(enabled);
            clearButton.setEnabled(enabled);
            // editButton is never assigned in the constructor, so it is null unless set elsewhere;
            // hence the check.
            if (editButton != null)
                editButton.setEnabled(enabled);
        }

        /**
         * Opens a text prompt pre-filled with the current value; cancelling returns null and
         * leaves the field unchanged.
         */
        public class EditAction extends AbstractAction {
            public EditAction() {
                super("Edit");
            }

            public void actionPerformed(ActionEvent e) {
                String value = UISupport.prompt("Edit data", "Edit", getFieldValue());
                if (value != null) {
                    setFieldValue(value);
                }
            }
        }

        public class ClearAction extends AbstractAction {
            public ClearAction() {
                super("Clear");
            }

            /**
             * After confirmation it blanks the field, notifies listeners, then reloads the options
             * so the list reflects the particle after the change.
             */
            public void actionPerformed(ActionEvent e) {
                if (UISupport.confirm("Clear attachment?", "Clear")) {
                    setFieldValue("");
                    fireFieldValueChanged();
                    comboBox.setModel(new DefaultComboBoxModel(model.getParticle().getOptions()));
                }
            }
        }

        public class AttachFileAction extends AbstractAction {
            public AttachFileAction() {
                super("Browse...");
            }

            /**
             * The chosen file's absolute path becomes the value and listeners are notified. The
             * options are then reloaded, and the selection is set to whatever value the particle
             * holds afterwards.
             */
            public void actionPerformed(ActionEvent e) {
                File file = UISupport.getFileDialogs().openFile(this, null, null,
                        SwingFileDialogs.getDefaultDirectory(), null);
                if (file != null) {
                    setFieldValue(file.getAbsolutePath());
                    fireFieldValueChanged();
                    comboBox.setModel(new DefaultComboBoxModel(model.getParticle().getOptions()));
                    comboBox.setSelectedItem(model.getParticle().getValue());
                }
            }
        }
    }
