package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST API: base path and a real tree of resources, both kept in its config.
 */
public abstract class AbstractRestService extends AbstractInterface<RestServiceConfig, RestResource> {
    public static final String BASE_PATH_PROPERTY = "basePath";

    private final List<RestResource> resources = new ArrayList<>();

    protected AbstractRestService(RestServiceConfig config, ModelItem parent, String icon) {
        super(config, parent, icon);
        for (RestResourceConfig resourceConfig : config.getResourceList()) {
            resources.add(new RestResource(resourceConfig, this));
        }
    }

    public String getInterfaceType() {
        return "rest";
    }

    public String getBasePath() {
        return getConfig().getBasePath();
    }

    public void setBasePath(String basePath) {
        String old = getBasePath();
        getConfig().setBasePath(basePath);
        notifyPropertyChanged(BASE_PATH_PROPERTY, old, basePath);
    }

    public List<RestResource> getResourceList() {
        return new ArrayList<>(resources);
    }

    public int getResourceCount() {
        return resources.size();
    }

    public RestResource getResourceAt(int index) {
        return resources.get(index);
    }

    public RestResource getResourceByName(String name) {
        for (RestResource resource : resources) {
            if (name != null && name.equals(resource.getName())) {
                return resource;
            }
        }
        return null;
    }

    /** Every resource of the service, children after their parent. */
    public List<RestResource> getAllResources() {
        List<RestResource> result = new ArrayList<>();
        for (RestResource resource : resources) {
            result.add(resource);
            result.addAll(resource.getAllChildResources());
        }
        return result;
    }

    public List<RestResource> getResourcesByFullPath(String fullPath) {
        List<RestResource> result = new ArrayList<>();
        for (RestResource resource : getAllResources()) {
            if (fullPath != null && fullPath.equals(resource.getFullPath())) {
                result.add(resource);
            }
        }
        return result;
    }

    public RestResource getResourceByFullPath(String fullPath) {
        for (RestResource resource : getAllResources()) {
            if (resource.getFullPath().equals(fullPath)) {
                return resource;
            }
        }
        return null;
    }

    public RestResource addNewResource(String name, String path) {
        RestResource resource = new RestResource(getConfig().addNewResource(), this);
        resource.setName(name);
        resource.setPath(path);
        resources.add(resource);
        fireOperationAdded(resource);
        return resource;
    }

    public void deleteResource(RestResource resource) {
        if (resources.remove(resource)) {
            fireOperationRemoved(resource);
            resource.release();
            getConfig().removeResource(getConfig().getResourceList().indexOf(resource.getConfig()));
        }
    }

    public void moveResource(int index, int offset) {
        if (index < 0 || index >= resources.size()) {
            return;
        }
        RestResource resource = resources.remove(index);
        resources.add(Math.max(0, Math.min(index + offset, resources.size())), resource);
    }

    /** The top-level resources; {@link #getAllOperations()} gives every resource. */
    @Override
    public List<RestResource> getOperationList() {
        return getResourceList();
    }

    @Override
    public List<RestResource> getAllOperations() {
        return getAllResources();
    }

    @Override
    public RestResource getOperationByName(String name) {
        for (RestResource resource : getAllResources()) {
            if (name != null && name.equals(resource.getName())) {
                return resource;
            }
        }
        return null;
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getResourceList();
    }
}
