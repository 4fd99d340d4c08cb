package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;

import javax.swing.Action;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What a Groovy editor edits: a script, its keywords with their types, and a run action.
 */
public interface GroovyEditorModel {
    String[] getKeywords();

    String getKeywordType(String keyword);

    Action getRunAction();

    String getScript();

    void setScript(String text);

    String getScriptName();

    ModelItem getModelItem();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /** The settings the editor reads (font, tab size); by default those of the model item. */
    default Settings getSettings() {
        ModelItem modelItem = getModelItem();
        return modelItem == null ? null : modelItem.getSettings();
    }

    default void release() {
    }
}
