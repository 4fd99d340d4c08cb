package com.eviware.soapui.impl.wsdl;

import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.resolver.ResolveContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractWsdlModelItem<T extends ModelItemConfig> extends AbstractModelItem {
    public enum ExternalAction {
        None, Reloading, Importing
    }

    private T config;
    private final ModelItem parent;
    private ImageIcon icon;
    private Settings settings;
    private ExternalAction externalAction = ExternalAction.None;

    protected AbstractWsdlModelItem(T config, ModelItem parent, String icon) {
        this.parent = parent;
        // Through setConfig, so a subclass that reads its typed config there has it from the start.
        setConfig(config);
        // Every item has an id and a settings element in its config from the start, as a saved
        // project (a composite one too) expects.
        if (config != null && config.getId() == null) {
            config.setId(com.eviware.soapui.model.support.ModelSupport.generateModelItemID());
        }
        if (config != null && !config.isSetSettings()) {
            config.addNewSettings();
        }
        if (icon != null) {
            this.icon = UISupport.createImageIcon(icon);
        }
    }

    public ModelItem getParent() {
        return parent;
    }

    /**
     * The project this item belongs to: the nearest WsdlProject among its parents.
     */
    @Override
    public WsdlProject getProject() {
        ModelItem item = this;
        while (item != null && !(item instanceof WsdlProject)) {
            item = item.getParent();
        }
        return (WsdlProject) item;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        ImageIcon old = this.icon;
        this.icon = icon;
        notifyPropertyChanged(ICON_PROPERTY, old, icon);
    }

    public String getName() {
        return config == null ? null : config.getName();
    }

    public void setName(String name) {
        String old = getName();
        config.setName(name);
        notifyPropertyChanged(NAME_PROPERTY, old, name);
    }

    public String getDescription() {
        return config == null ? null : config.getDescription();
    }

    public void setDescription(String description) {
        String old = getDescription();
        config.setDescription(description);
        notifyPropertyChanged(DESCRIPTION_PROPERTY, old, description);
    }

    public String getId() {
        // Every item has an id and a settings element in its config from the start, as a saved
        // project (a composite one too) expects.
        if (config != null && config.getId() == null) {
            config.setId(com.eviware.soapui.model.support.ModelSupport.generateModelItemID());
        }
        if (config != null && !config.isSetSettings()) {
            config.addNewSettings();
        }
        return config == null ? null : config.getId();
    }

    public void setId(String id) {
        config.setId(id);
    }

    public Settings getSettings() {
        if (settings == null) {
            // Settings here live only in memory and are not written to the config's settings
            // element, unlike SoapUI, whose item settings are backed by that element.
            settings = new SettingsImpl(parent == null ? null : parent.getSettings());
        }
        return settings;
    }

    public T getConfig() {
        return config;
    }

    public void setConfig(T config) {
        this.config = config;
    }

    public ExternalAction getExternalAction() {
        return externalAction;
    }

    public void setExternalAction(ExternalAction externalAction) {
        this.externalAction = externalAction;
    }

    public boolean dependsOn(ModelItem modelItem) {
        ModelItem item = this;
        while (item != null) {
            if (item == modelItem) {
                return true;
            }
            item = item.getParent();
        }
        return false;
    }

    public boolean dependsOn(AbstractWsdlModelItem<?> modelItem) {
        return dependsOn((ModelItem) modelItem);
    }

    public void afterLoad() {
    }

    public void beforeSave() {
    }

    public void release() {
    }

    /** Resolves the item's children; items that name files add those that can't be found. */
    public void resolve(ResolveContext<?> context) {
        for (ModelItem child : getChildren()) {
            if (child instanceof AbstractWsdlModelItem) {
                ((AbstractWsdlModelItem<?>) child).resolve(context);
            }
        }
    }

    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }

    /**
     * The files and folders this item depends on, as its subclasses add them.
     */
    public List<ExternalDependency> getExternalDependencies() {
        List<ExternalDependency> result = new java.util.ArrayList<>();
        addExternalDependencies(result);
        return result;
    }

    protected void addExternalDependencies(List<ExternalDependency> dependencies) {
    }

    public static <M extends ModelItem> M getWsdlModelItemByName(Collection<M> items, String name) {
        for (M item : items) {
            if (item.getName() != null && item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
