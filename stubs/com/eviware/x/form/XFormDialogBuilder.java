package com.eviware.x.form;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.support.action.swing.ActionList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Collects the forms of a dialog and builds the dialog with its buttons.
 */
public abstract class XFormDialogBuilder {
    private final List<XForm> forms = new ArrayList<>();

    protected void addForm(XForm form) {
        forms.add(form);
    }

    public XForm[] getForms() {
        return forms.toArray(new XForm[0]);
    }

    public abstract XForm createForm(String name);

    public abstract XFormDialog buildDialog(ActionList actions, String description, ImageIcon icon);

    public abstract ActionList buildOkCancelActions();

    public abstract ActionList buildOkCancelHelpActions(String helpUrl);
}
