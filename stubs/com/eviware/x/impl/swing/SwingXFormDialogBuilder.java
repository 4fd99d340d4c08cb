package com.eviware.x.impl.swing;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.jgoodies.forms.layout.FormLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds Swing form dialogs and wizards; its OK action validates the fields before it closes.
 */
public class SwingXFormDialogBuilder extends XFormDialogBuilder {
    private final String name;
    private SwingXFormDialog dialog;

    public SwingXFormDialogBuilder(String name) {
        this.name = name;
    }

    @Override
    public XForm createForm(String formName) {
        return createForm(formName, null);
    }

    public SwingXFormImpl createForm(String formName, FormLayout layout) {
        SwingXFormImpl form = layout == null ? new SwingXFormImpl(formName) : new SwingXFormImpl(formName, layout);
        addForm(form);
        return form;
    }

    @Override
    public XFormDialog buildDialog(ActionList actions, String description, ImageIcon icon) {
        return buildDialog(actions, description, icon, null);
    }

    public XFormDialog buildDialog(ActionList actions, String description, ImageIcon icon, Window owner) {
        dialog = new JFormDialog(name, getForms(), actions, description, icon, owner);
        return dialog;
    }

    public XFormDialog buildWizard(String description, ImageIcon icon) {
        dialog = new JWizardDialog(name, getForms(), description, icon);
        return dialog;
    }

    @Override
    public ActionList buildOkCancelActions() {
        DefaultActionList actions = new DefaultActionList("Actions");
        actions.addAction(new OkAction(), true);
        actions.addAction(new CancelAction());
        return actions;
    }

    /** The help page cannot be reached here, so the list holds OK and Cancel only. */
    @Override
    public ActionList buildOkCancelHelpActions(String helpUrl) {
        return buildOkCancelActions();
    }

    private final class OkAction extends AbstractAction {
        private OkAction() {
            super("OK");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog != null && dialog.validate()) {
                dialog.setReturnValue(XFormDialog.OK_OPTION);
                dialog.setVisible(false);
            }
        }
    }

    private final class CancelAction extends AbstractAction {
        private CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog != null) {
                dialog.setReturnValue(XFormDialog.CANCEL_OPTION);
                dialog.setVisible(false);
            }
        }
    }
}
