package com.eviware.soapui.support.editor.views.xml.form2.model;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.swing.ActionList;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The model behind a form editor view: the particles of a message and its XML.
 */
public interface FormEditorModel {
    FormEditorParticle getRootParticle();

    String getXml();

    void setXml(String xml);

    ModelItem getModelItem();

    Settings getSettings();

    ActionList getToolbarActions();

    /** The action run on Enter in a field, or null. */
    Action getDefaultAction();

    void addFormEditorModelListener(FormEditorModelListener listener);

    void removeFormEditorModelListener(FormEditorModelListener listener);

    void release();
}
