/*
 * Shows a modal dialog for a non-null target. perform builds a SimpleDialog whose content comes
 * from the subclass's buildComponent, remembers that component, and hands the dialog to a
 * ToolbarActionAssistant to display. The remembered component is released when the dialog is
 * confirmed, cancelled or closed from its window, by reflectively calling a no-argument release
 * method declared on the component's class. The help link and title are read each time perform
 * builds a dialog, so setting them later only affects the next dialog shown.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JButtonBar;
import com.welvitro.ready.module.ToolbarActionAssistant;
import com.welvitro.ready.ui.help.HelpUrl;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

/**
 * This class parent for all toolbar actions able to show modal popup.
 * <p/>
 */
public abstract class AbstractModalDialogToolbarAction<T extends ModelItem> extends AbstractToolBarAction<T> {

    private final String dialogTitle;
    /**
     * Replaced on every perform call, so it refers only to the most recently built dialog.
     */
    protected SimpleDialog dialogForm;
    /**
     * Set when the dialog builds its content and cleared by releaseComponent, so release runs at
     * most once per built component.
     */
    private Component currentComponent;
    private final ToolbarActionAssistant actionAssistant;
    private String helpUrl = null;
    private String helpUrlTitle = "";

    public AbstractModalDialogToolbarAction(String name,
                                            String description,
                                            Class<T> targetType) {
        // The dialog title defaults to the action name.
        this(name, name, description, targetType);
    }

    public AbstractModalDialogToolbarAction(String actionName,
                                            String dialogTitle,
                                            String description,
                                            Class<T> targetType) {
        super(actionName, description, targetType);
        this.dialogTitle = dialogTitle;
        actionAssistant = new ToolbarActionAssistant();
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getHelpUrlTitle() {
        return helpUrlTitle;
    }

    public void setHelpUrlTitle(String helpUrlTitle) {
        this.helpUrlTitle = helpUrlTitle;
    }


    public void perform(final T target, Object param) {
        if (target == null) {
            return;
        }
        // buildComponent is called from buildContent, so the subclass panel is created while the
        // dialog is being built rather than directly inside perform.
        dialogForm = new SimpleDialog(getDialogTitle(), getDescription(), getHelpUrl()) {
            @Override
            protected Component buildContent() {
                Component component = buildComponent(target);
                setCurrentComponent(component);
                return component;
            }

            @Override
            protected boolean handleOk() {
                // OK releases the component and disposes the dialog here instead of leaving it to
                // the base class.
                releaseComponent();
                dispose();
                return false;
            }

            @Override
            protected boolean handleCancel() {
                // The component is released only when the base cancel handling reports that the
                // dialog was cancelled.
                boolean cancelled = super.handleCancel();
                if (cancelled) {
                    releaseComponent();
                }
                return cancelled;
            }

            //for subclass overriding
            @Override
            protected void modifyButtons() {
                // The default changeButtons does nothing, so the button bar is left as
                // SimpleDialog built it unless a subclass overrides it.
                changeButtons(this.buttons);
            }
        };

        dialogForm.setHelpUrlObject(new HelpUrl(getHelpUrl(), getHelpUrlTitle()));

        // Also releases the component when the window is closed from its frame.
        dialogForm.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                releaseComponent();
            }
        });
        actionAssistant.showDialog(dialogForm);
    }


    protected abstract Component buildComponent(T target);

    private String getDialogTitle() {
        return dialogTitle;
    }

    protected void changeButtons(JButtonBar buttons) {

    }

    private void setCurrentComponent(Component component) {
        currentComponent = component;
    }

    private void releaseComponent() {
        if (currentComponent == null) {
            return;
        }
        Method release;
        try {
            // getDeclaredMethod looks only at methods declared on the component's own class, not
            // inherited ones; a missing method or a failing release ends in the empty catch.
            release = currentComponent.getClass().getDeclaredMethod("release");
            if (release != null) {
                release.invoke(currentComponent);
            }
        } catch (Exception e) {

        }

        // Cleared even when release was absent or failed, so a later close event returns early.
        currentComponent = null;
    }
}
