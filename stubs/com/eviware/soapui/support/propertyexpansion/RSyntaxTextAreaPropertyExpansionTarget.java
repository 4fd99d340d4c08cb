package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RSyntaxTextAreaPropertyExpansionTarget extends JTextComponentPropertyExpansionTarget {
    public RSyntaxTextAreaPropertyExpansionTarget(RSyntaxTextArea textArea, ModelItem modelItem) {
        super(textArea, modelItem);
    }

    public RSyntaxTextArea getTextArea() {
        return (RSyntaxTextArea) getTextComponent();
    }
}
