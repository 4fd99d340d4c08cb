/*
 * setVisible(true) builds the dialog once (description label, content, buttons, then
 * modifyButtons) before beforeShow runs; OK and Cancel close it only when handleOk or handleCancel
 * return true, and setVisible(false) then calls afterHide.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.help.HelpUrl;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A modal dialog with
 * content from buildContent() and OK/Cancel buttons; the content and buttons are built when it is
 * first shown, so subclasses may set their fields after the constructor.
 */
public abstract class SimpleDialog extends JDialog {
    protected JButtonBar buttons;
    private final String description;
    private final String helpUrl;
    private final boolean okAndCancel;
    private HelpUrl helpUrlObject;
    private String okButtonLabel = "OK";
    private String cancelButtonLabel = "Cancel";
    private OKAction okAction;
    private CancelAction cancelAction;
    private boolean built;

    public SimpleDialog(String title, String description, String helpUrl, boolean okAndCancel) {
        super((Frame) null, title, true);
        this.description = description;
        this.helpUrl = helpUrl;
        this.okAndCancel = okAndCancel;
    }

    public SimpleDialog(String title, String description, String helpUrl) {
        this(title, description, helpUrl, true);
    }

    public SimpleDialog() {
        this(null, null, null, true);
    }

    protected abstract Component buildContent();

    protected abstract boolean handleOk();

    protected boolean handleCancel() {
        return true;
    }

    /** Called once the buttons exist, before the dialog is first shown. */
    protected void modifyButtons() {
    }

    protected void beforeShow() {
    }

    protected void afterHide() {
    }

    /**
     * helpUrl is ignored, so no help button is added, unlike SoapUI, which adds one when a help
     * URL is given.
     */
    public ActionList buildActions(String helpUrl, boolean okAndCancel) {
        DefaultActionList actions = new DefaultActionList("Actions");
        okAction = new OKAction(this);
        actions.addAction(okAction);
        if (okAndCancel) {
            cancelAction = new CancelAction(this);
            actions.addAction(cancelAction);
            actions.setDefaultAction(okAction);
        }
        return actions;
    }

    private void ensureBuilt() {
        if (built) {
            return;
        }
        built = true;
        getContentPane().setLayout(new BorderLayout());
        if (description != null && !description.isEmpty()) {
            JLabel label = new JLabel(description);
            label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            getContentPane().add(label, BorderLayout.NORTH);
        }
        buttons = new JButtonBar();
        buttons.addActions(buildActions(helpUrl, okAndCancel));
        Component content = buildContent();
        if (content != null) {
            getContentPane().add(content, BorderLayout.CENTER);
        }
        applyLabels();
        getContentPane().add(buttons, BorderLayout.SOUTH);
        modifyButtons();
        if (buttons.getDefaultButton() != null) {
            getRootPane().setDefaultButton(buttons.getDefaultButton());
        }
        pack();
        UISupport.centerDialog(this);
    }

    /**
     * Labels set before building are applied by ensureBuilt; later setters rename the buttons at
     * once.
     */
    private void applyLabels() {
        if (okAction != null) {
            okAction.putValue(Action.NAME, okButtonLabel);
        }
        if (cancelAction != null) {
            cancelAction.putValue(Action.NAME, cancelButtonLabel);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            ensureBuilt();
            beforeShow();
        }
        super.setVisible(visible);
        if (!visible) {
            afterHide();
        }
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public HelpUrl getHelpUrlObject() {
        return helpUrlObject;
    }

    public void setHelpUrlObject(HelpUrl helpUrlObject) {
        this.helpUrlObject = helpUrlObject;
    }

    public void setOkButtonLabel(String label) {
        this.okButtonLabel = label;
        applyLabels();
    }

    public void setCancelButtonLabel(String label) {
        this.cancelButtonLabel = label;
        applyLabels();
    }

    /** Runs handleOk and closes the dialog when it agrees. */
    public class OKAction extends AbstractAction {
        private final SimpleDialog dialog;

        public OKAction(SimpleDialog dialog) {
            super("OK");
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog.handleOk()) {
                dialog.setVisible(false);
            }
        }
    }

    /** Runs handleCancel and closes the dialog when it agrees. */
    public class CancelAction extends AbstractAction {
        private final SimpleDialog dialog;

        public CancelAction(SimpleDialog dialog) {
            super("Cancel");
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dialog.handleCancel()) {
                dialog.setVisible(false);
            }
        }
    }
}
