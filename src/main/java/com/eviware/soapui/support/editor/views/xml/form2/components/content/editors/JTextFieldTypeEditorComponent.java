/*
 * Builds a one-line text editor for a single schema content value inside the XML form view, wraps
 * it in a property-expansion panel and reports edits to registered ContentValueListener objects.
 * When a schema type is given, a ContentTypeHandler supplies the column count, the tooltip and an
 * optional edit button, and feeds converted values back through propertyChange. Edits reach
 * listeners through fireFieldValueChanged. They get there either from setFieldValue or from
 * updateDocument, which runs when the field loses focus and after its popup menu closes. The
 * updating flag and lastNotifiedValue together keep one change from being announced twice or
 * re-entering itself.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentTypeHandler;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.xmlbeans.SchemaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTextFieldTypeEditorComponent extends JPanel implements ContentEditor, PropertyChangeListener,
        GuidedComponent {
    private static final Logger log = LoggerFactory.getLogger(JTextFieldTypeEditorComponent.class);
    private JTextField textField;
    private ContentTypeHandler typeHandler;
    /**
     * Last value sent to listeners, so a repeat of it is dropped; it starts as null, so the first
     * value always goes out.
     */
    private String lastNotifiedValue;
    private final SingleContentEditorComponent editorComponent;
    private Set<ContentValueListener> listeners = new HashSet<>();
    private JPanel getDataPanel;
    /**
     * Set while a value is being pushed out, so a notification that loops back into updateDocument
     * or setFieldValue does nothing.
     */
    private boolean updating;

    public JTextFieldTypeEditorComponent(SingleContentEditorComponent parent, int columns, SchemaType type) {
        super(new BorderLayout());


        this.editorComponent = parent;

        if (type != null) {
            // The handler is told the field is optional when the particle is not required, and it
            // gets this editor as its property change listener.
            typeHandler = ContentTypeHandler.Factory.getTypeHandler(type, !parent.getParticle().isRequired(), this);
        }

        JPopupMenu popup = new JPopupMenu();


        // Without a handler the caller's column count sizes the field; with one, the handler's
        // column count is applied further down instead.
        if (typeHandler == null) {
            textField = TextFieldFactory.createTextField(columns);

        } else {
            textField = TextFieldFactory.createTextField();


        }

        textField.setFont(UISupport.getTextFieldFont());
        textField.setPreferredSize(null);

        textField.setComponentPopupMenu(popup);
        ModelItem modelItem = editorComponent.getParticle().getEditorModel().getModelItem();

        // Test requests and mock response steps get a panel with a Get Data button; any other
        // model item gets property-expansion entries added to the popup menu instead.
        if (modelItem instanceof TestRequest || modelItem instanceof WsdlMockResponseTestStep) {
            getDataPanel = PropertyExpansionUI.createPanelWithGetDataButton(textField, modelItem);

        } else {
            getDataPanel = PropertyExpansionPopupListener.addPropertyExpansionPopup(textField, popup, editorComponent
                    .getParticle().getEditorModel().getModelItem());
        }

        if (typeHandler != null) {
            textField.setColumns(typeHandler.getColumns());
            textField.setToolTipText(typeHandler.getTooltip());

            // An edit action from the handler becomes a button at the east edge of the data panel,
            // with a two-pixel gap on its left.
            Action editAction = typeHandler.getEditAction();
            if (editAction != null) {
                JPanel buttonWrapper = new JPanel(new BorderLayout());
                buttonWrapper.setBorder(new EmptyBorder(0, 2, 0, 0));
                JButton button = ButtonFactory.createDefaultActionButton().withAction(editAction);
                buttonWrapper.add(button, BorderLayout.CENTER);
                getDataPanel.add(buttonWrapper, BorderLayout.EAST);
            }

            // The Set Value entry is offered only for typed fields, where it lets any text be
            // entered regardless of the type.
            popup.add(new SetValueAction());
        }

        textField.setName(parent.getParticle().getName());
        add(getDataPanel, BorderLayout.CENTER);

        JTextComponentPopupMenu.add(textField);

        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // When Enter is typed (key char 10, a line feed), the editor model's default
                // action runs with a null event, if the model has one.
                if (e.getKeyChar() == 10) {
                    Action defaultAction = editorComponent.getParticle().getEditorModel().getDefaultAction();
                    if (defaultAction != null) {
                        defaultAction.actionPerformed(null);
                    }
                }
            }
        });

        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                updateDocument();
            }
        });

        if (textField.getComponentPopupMenu() != null) {
            textField.getComponentPopupMenu().addPopupMenuListener(new PopupMenuListenerAdapter() {
                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    // Deferred to the event queue so that whatever a popup item inserted into the
                    // field is already in the document when it is read.
                    SwingUtilities.invokeLater(() -> updateDocument());
                }
            });
        }


        MouseResizeListener listener = new MouseResizeListener(textField, true);
        textField.addMouseListener(listener);
        textField.addMouseMotionListener(listener);
    }

    /**
     * Reads the document text and announces it when it matches the field text and no update is
     * under way; fireFieldValueChanged then drops repeats.
     */
    private void updateDocument() {
        Document document = textField.getDocument();
        String documentText = getDocumentText(document);
        if (StringUtils.sameString(documentText, textField.getText())) {
            if (!updating) {
                updating = true;
                fireFieldValueChanged(getDocumentText(document));
                updating = false;
            }
        }
    }

    /**
     * Returns the whole document content; on a BadLocationException it logs the error and gives
     * back an empty string.
     */
    private String getDocumentText(Document document) {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            log.error(e.getMessage(), e);
        }

        return "";
    }

    /**
     * Turns off the property-expansion popup support attached to the text field.
     */
    public void release() {
        PropertyExpansionPopupListener.disable(textField);
    }

    public String getFieldValue() {
        return textField.getText();
    }

    /**
     * A null value is shown as an empty field. Setting the text and notifying both run under the
     * updating flag, so callbacks raised meanwhile cannot announce the value again.
     */
    public void setFieldValue(String text) {
        if (text == null) {
            text = "";
        }

        if (!updating) {
            updating = true;
            textField.setText(text);
            fireFieldValueChanged(text);
            updating = false;
        }
    }

    public void addContentValueListener(ContentValueListener listener) {
        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
    }

    /**
     * Skips a value equal to the last one sent. Listeners get null for an empty value, so a
     * cleared field reads as no content. For example, "" is stored as the last value and a second
     * "" is dropped. Listeners sit in a HashSet, so they are called in no fixed order.
     */
    public void fireFieldValueChanged(String newValue) {
        if (lastNotifiedValue != null && lastNotifiedValue.equals(newValue)) {
            return;
        }

        lastNotifiedValue = newValue;
        for (ContentValueListener listener : listeners) {
            listener.contentValueChanged(this, newValue == null || newValue.length() == 0 ? null : newValue);
        }
    }

    /**
     * With no message, a typed field falls back to the handler's tooltip; otherwise the message,
     * which may be null, becomes the tooltip.
     */
    public void setInvalid(boolean invalid, String message) {
        textField.setBackground(invalid ? ERROR_COLOR : BACKGROUND_COLOR);
        textField.setToolTipText(message == null && typeHandler != null ? typeHandler.getTooltip() : message);
    }

    private class SetValueAction extends AbstractAction {
        public SetValueAction() {
            super("Set Value");
            putValue(Action.SHORT_DESCRIPTION, "Sets the value of this field regardless of underlying datatype");
        }

        public void actionPerformed(ActionEvent e) {
            // The prompt starts with the current text. Cancelling returns null and leaves the
            // field alone, and an unchanged answer is ignored as well.
            String value = UISupport.prompt("Set value for field [" + editorComponent.getParticle().getName() + "]",
                    "Set Value", getFieldValue());
            if (value != null) {
                if (!value.equals(getFieldValue())) {
                    setFieldValue(value);
                }
            }
        }
    }

    /**
     * Called back by the type handler. Events with no new value, or with a new value equal to the
     * old one, are ignored. Otherwise the handler turns the new value into text (toString is used
     * without a handler). That text is sent to listeners and kept as the handler's default, and
     * the error marking is cleared.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            if (evt.getNewValue() == null && evt.getOldValue() == null) {
                return;
            }
            if (evt.getNewValue() != null && evt.getNewValue().equals(evt.getOldValue())) {
                return;
            }
            if (evt.getNewValue() == null && evt.getOldValue() != null) {
                return;
            }
            String value = typeHandler == null ? evt.getNewValue().toString() : typeHandler.getString(evt
                    .getNewValue());
            fireFieldValueChanged(value);
            if (typeHandler != null) {
                typeHandler.setDefaultValue(value);
            }
            setInvalid(false, null);
        } catch (Exception e) {
            // Any failure while converting or notifying puts the old value back into the field as
            // text.
            textField.setText((String) evt.getOldValue());
        }
    }

    @Override
    public void showFeatureSlide(WalkthroughFeature walkthroughFeature) {
        Container target = getDataPanel;
        for (Component child : getDataPanel.getComponents()) {
            if (child instanceof JPanel) {
                for (Component innerComponent : ((JPanel) child).getComponents()) {
                    if (innerComponent instanceof JButton) {
                        target = (JButton) innerComponent;
                        FeatureSlide.showFeatureForComponent(walkthroughFeature, target);
                        return;
                    }
                }
            }
        }
        FeatureSlide.showFeatureForComponent(walkthroughFeature, target);
    }
}
