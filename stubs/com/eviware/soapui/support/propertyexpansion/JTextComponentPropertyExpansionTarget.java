package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import java.awt.Point;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JTextComponentPropertyExpansionTarget extends AbstractPropertyExpansionTarget {
    private final JTextComponent textComponent;

    public JTextComponentPropertyExpansionTarget(JTextComponent textComponent, ModelItem modelItem) {
        super(modelItem);
        this.textComponent = textComponent;
    }

    public JTextComponent getTextComponent() {
        return textComponent;
    }

    @Override
    public void insertPropertyExpansion(PropertyExpansion expansion, Point point) {
        insertText(textComponent, expansion.toString(), point);
    }

    static void insertText(JTextComponent textComponent, String text, Point point) {
        int pos = point == null ? -1 : textComponent.viewToModel2D(point);
        if (pos >= 0) {
            try {
                textComponent.getDocument().insertString(pos, text, null);
                return;
            } catch (BadLocationException ignored) {
                // fall back to the selection
            }
        }
        if (textComponent.getSelectionStart() == textComponent.getSelectionEnd()
                && textComponent.getDocument().getLength() > 0 && point == null) {
            textComponent.setText(text);
        } else {
            textComponent.replaceSelection(text);
        }
        textComponent.requestFocusInWindow();
    }

    @Override
    public String getValueForCreation() {
        String selected = textComponent.getSelectedText();
        return selected != null ? selected : textComponent.getText();
    }

    @Override
    public String getNameForCreation() {
        return textComponent.getName();
    }

    @Override
    public String appendPropertyExpansionToField(String initialValue, String expansion) {
        String value = (initialValue == null ? "" : initialValue) + (expansion == null ? "" : expansion);
        textComponent.setText(value);
        return value;
    }
}
