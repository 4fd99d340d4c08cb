package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Action;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the keywords and their types and tells listeners of script and keyword changes.
 */
public abstract class AbstractGroovyEditorModel implements GroovyEditorModel {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final Map<String, String> keywordTypes = new LinkedHashMap<>();
    private final ModelItem modelItem;
    private final String name;
    private Action runAction;

    public AbstractGroovyEditorModel(String[] keywords, ModelItem modelItem, String name) {
        this.modelItem = modelItem;
        this.name = name;
        if (keywords != null) {
            for (String keyword : keywords) {
                keywordTypes.put(keyword, null);
            }
        }
    }

    public AbstractGroovyEditorModel(ModelItem modelItem, String name) {
        this(null, modelItem, name);
    }

    public void setKeywordType(String keyword, String type) {
        keywordTypes.put(keyword, type);
    }

    @Override
    public String[] getKeywords() {
        return keywordTypes.keySet().toArray(new String[0]);
    }

    @Override
    public String getKeywordType(String keyword) {
        return keywordTypes.get(keyword);
    }

    @Override
    public Action getRunAction() {
        if (runAction == null) {
            runAction = createRunAction();
        }
        return runAction;
    }

    public Action createRunAction() {
        return null;
    }

    @Override
    public String getScriptName() {
        return name;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    public void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void release() {
    }
}
