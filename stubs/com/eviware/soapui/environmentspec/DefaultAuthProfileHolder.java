package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the auth profile of
 * an item in its project's active environment, kept through the item's config adapter.
 */
public class DefaultAuthProfileHolder<T extends BaseEnvironmentSpecConfigAdapter> implements AuthProfileHolder {
    public static final String AUTH_PROFILE_PROPERTY = "authProfile";

    private ModelItem modelItem;
    private T configAdapter;

    public DefaultAuthProfileHolder(ModelItem modelItem, T configAdapter) {
        this.modelItem = modelItem;
        this.configAdapter = configAdapter;
    }

    public T getConfigAdapter() {
        return configAdapter;
    }

    private String getActiveEnvironmentId() {
        if (modelItem != null && ModelSupport.getModelItemProject(modelItem) instanceof WsdlProjectPro project
                && project.getEnvironmentSpecController() != null) {
            return project.getEnvironmentSpecController().getActiveEnvironmentId();
        }
        return null;
    }

    @Override
    public String getAuthProfile() {
        return configAdapter == null ? null : configAdapter.getAuthProfile(getActiveEnvironmentId());
    }

    @Override
    public void setAuthProfile(String authProfile) {
        String old = getAuthProfile();
        configAdapter.setAuthProfile(getActiveEnvironmentId(), authProfile);
        if (!Objects.equals(old, authProfile)) {
            notifyPropertyChanged(AUTH_PROFILE_PROPERTY, old, authProfile);
        }
    }

    /**
     * Empty in this stub, so a changed auth profile reaches no listener, while the platform fires
     * a property change event for it.
     */
    protected void notifyPropertyChanged(String name, Object oldValue, Object newValue) {
    }

    @Override
    public void release() {
        modelItem = null;
        configAdapter = null;
    }
}
