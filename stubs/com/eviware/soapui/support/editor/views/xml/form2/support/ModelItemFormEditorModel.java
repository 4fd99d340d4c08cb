package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import javax.swing.Action;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Form editor model of a model item: keeps the item, its settings, the toolbar actions and the
 * listeners, which it tells of rebuilt particles and changed values.
 */
public abstract class ModelItemFormEditorModel<T extends ModelItem> implements FormEditorModel {
    private final T modelItem;
    private final List<FormEditorModelListener> listeners = new ArrayList<>();
    private final DefaultActionList toolbarActions = new DefaultActionList();

    protected ModelItemFormEditorModel(T modelItem) {
        this.modelItem = modelItem;
    }

    public T getModelItem() {
        return modelItem;
    }

    public Settings getSettings() {
        return modelItem.getSettings();
    }

    public ActionList getToolbarActions() {
        return toolbarActions;
    }

    /** The action run on Enter in a field (e.g. submitting the request). */
    public void setDefaultAction(Action action) {
        toolbarActions.setDefaultAction(action);
    }

    public Action getDefaultAction() {
        return toolbarActions.getDefaultAction();
    }

    public void addFormEditorModelListener(FormEditorModelListener listener) {
        listeners.add(listener);
    }

    public void removeFormEditorModelListener(FormEditorModelListener listener) {
        listeners.remove(listener);
    }

    public void fireModelChanged() {
        for (FormEditorModelListener listener : new ArrayList<>(listeners)) {
            listener.modelChanged();
        }
    }

    public void fireParticleChanged(FormEditorParticle particle) {
        for (FormEditorModelListener listener : new ArrayList<>(listeners)) {
            listener.particleChanged(particle);
        }
    }

    public void release() {
        listeners.clear();
    }
}
