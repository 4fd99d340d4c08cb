/*
 * Extends the resource panel so that String cells in its parameters table are edited in an
 * undoable text field that offers property-expansion popup entries for this resource.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import javax.swing.DefaultCellEditor;

public class ProRestResourceDesktopPanel extends RestResourceDesktopPanel {

    public ProRestResourceDesktopPanel(RestResource modelItem) {
        super(modelItem);

        JUndoableTextField textField = new JUndoableTextField(true);
        PropertyExpansionPopupListener.enable(textField, modelItem);
        // Registered as the default editor for String.class, so it covers every String column that
        // has no editor of its own.
        getParamsTable().getParamsTable().setDefaultEditor(String.class, new DefaultCellEditor(textField));

    }
}
