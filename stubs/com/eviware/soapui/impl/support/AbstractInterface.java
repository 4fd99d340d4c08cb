package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.support.resolver.ResolveContext;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An API of a project: its endpoints, definition url, operations and interface listeners. The
 * endpoints and the definition url are kept in the interface's config.
 */
public abstract class AbstractInterface<T extends ModelItemConfig, O extends Operation> extends AbstractWsdlModelItem<T> implements Interface<O> {
    public static final String ENDPOINT_PROPERTY = "endpoints";
    public static final String DEFINITION_PROPERTY = "definition";

    private final List<String> endpoints = new ArrayList<>();
    private final List<InterfaceListener> interfaceListeners = new ArrayList<>();
    protected final List<O> operations = new ArrayList<>();
    private boolean updating;

    protected AbstractInterface(T config, ModelItem parent, String icon) {
        super(config, parent, icon);
        if (config instanceof InterfaceConfig) {
            for (String endpoint : ((InterfaceConfig) config).getEndpointList()) {
                endpoints.add(endpoint);
            }
        }
    }

    public WsdlProject getProject() {
        ModelItem parent = getParent();
        return parent instanceof WsdlProject ? (WsdlProject) parent : null;
    }

    public abstract String getInterfaceType();

    /** Has every operation write what it keeps outside its config (requests, parameters) to it. */
    @Override
    public void beforeSave() {
        for (O operation : getAllOperations()) {
            if (operation instanceof AbstractWsdlModelItem) {
                ((AbstractWsdlModelItem<?>) operation).beforeSave();
            }
        }
    }

    /**
     * What tells this API apart from other ones, also in another project: its definition's url,
     * or its name when it has no definition.
     */
    public String getTechnicalId() {
        return getDefinition() != null ? getDefinition() : getName();
    }

    public String getType() {
        return getInterfaceType();
    }

    public AbstractDefinitionContext<?> getDefinitionContext() {
        // Always null here. The public class gives the context of the interface's loaded
        // definition.
        return null;
    }

    public String getDefinition() {
        return getConfig() instanceof InterfaceConfig ? ((InterfaceConfig) getConfig()).getDefinition() : null;
    }

    public void setDefinition(String definition) {
        String old = getDefinition();
        if (getConfig() instanceof InterfaceConfig) {
            ((InterfaceConfig) getConfig()).setDefinition(definition);
        }
        notifyPropertyChanged(DEFINITION_PROPERTY, old, definition);
    }

    /** The local file of the definition, or null when it is read from elsewhere (http...). */
    private File getDefinitionFile() {
        String definition = getDefinition();
        if (definition == null) {
            return null;
        }
        if (definition.startsWith("file:")) {
            try {
                return new File(new URI(definition));
            } catch (Exception e) {
                return null;
            }
        }
        return definition.contains("://") ? null : ResolveContext.fileOf(this, definition);
    }

    /** Points the definition at the file, in the form (path or file URL) it had. */
    private void setDefinitionFile(String path) {
        String definition = getDefinition();
        setDefinition(definition != null && definition.startsWith("file:") ? new File(path).toURI().toString() : path);
    }

    @Override
    public void resolve(ResolveContext<?> context) {
        super.resolve(context);
        File file = getDefinitionFile();
        if (file != null && !file.exists()) {
            context.addPathToResolve(this, "Missing definition file", file.getPath(), this::setDefinitionFile);
        }
    }

    @Override
    protected void addExternalDependencies(List<ExternalDependency> dependencies) {
        super.addExternalDependencies(dependencies);
        File file = getDefinitionFile();
        if (file != null) {
            dependencies.add(new ExternalDependency() {
                public String getPath() {
                    return file.getPath();
                }

                public Type getType() {
                    return Type.FILE;
                }

                public void updatePath(String path) {
                    setDefinitionFile(path);
                }
            });
        }
    }

    /**
     * The cache flag is ignored here, and the definition is only set. The public class uses the
     * flag to decide whether the definition is cached.
     */
    public void setDefinition(String definition, boolean cache) {
        setDefinition(definition);
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    // endpoints

    public String[] getEndpoints() {
        return endpoints.toArray(new String[0]);
    }

    public void addEndpoint(String endpoint) {
        if (endpoint != null && !endpoints.contains(endpoint)) {
            String[] old = getEndpoints();
            endpoints.add(endpoint);
            saveEndpoints();
            notifyPropertyChanged(ENDPOINT_PROPERTY, old, getEndpoints());
        }
    }

    public void addEndpoints(String[] newEndpoints) {
        for (String endpoint : newEndpoints) {
            addEndpoint(endpoint);
        }
    }

    public void removeEndpoint(String endpoint) {
        String[] old = getEndpoints();
        if (endpoints.remove(endpoint)) {
            saveEndpoints();
            notifyPropertyChanged(ENDPOINT_PROPERTY, old, getEndpoints());
        }
    }

    public void changeEndpoint(String oldEndpoint, String newEndpoint) {
        int ix = endpoints.indexOf(oldEndpoint);
        if (ix >= 0) {
            String[] old = getEndpoints();
            endpoints.set(ix, newEndpoint);
            saveEndpoints();
            notifyPropertyChanged(ENDPOINT_PROPERTY, old, getEndpoints());
        }
    }

    private void saveEndpoints() {
        if (getConfig() instanceof InterfaceConfig) {
            ((InterfaceConfig) getConfig()).setEndpointArray(endpoints.toArray(new String[0]));
        }
    }

    // operations

    public List<O> getOperationList() {
        return new ArrayList<>(operations);
    }

    public List<O> getAllOperations() {
        return getOperationList();
    }

    public int getOperationCount() {
        return getOperationList().size();
    }

    public O getOperationAt(int index) {
        return getOperationList().get(index);
    }

    public O getOperationByName(String name) {
        for (O operation : getOperationList()) {
            if (name != null && name.equals(operation.getName())) {
                return operation;
            }
        }
        return null;
    }

    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    // listeners

    public void addInterfaceListener(InterfaceListener listener) {
        interfaceListeners.add(listener);
    }

    public void removeInterfaceListener(InterfaceListener listener) {
        interfaceListeners.remove(listener);
    }

    protected List<InterfaceListener> getInterfaceListeners() {
        return new ArrayList<>(interfaceListeners);
    }

    public void fireOperationAdded(Operation operation) {
        for (InterfaceListener listener : getInterfaceListeners()) {
            listener.operationAdded(operation);
        }
    }

    public void fireOperationUpdated(Operation operation) {
        for (InterfaceListener listener : getInterfaceListeners()) {
            listener.operationUpdated(operation);
        }
    }

    public void fireOperationRemoved(Operation operation) {
        for (InterfaceListener listener : getInterfaceListeners()) {
            listener.operationRemoved(operation);
        }
    }

    public void fireRequestAdded(Request request) {
        for (InterfaceListener listener : getInterfaceListeners()) {
            listener.requestAdded(request);
        }
    }

    public void fireRequestRemoved(Request request) {
        for (InterfaceListener listener : getInterfaceListeners()) {
            listener.requestRemoved(request);
        }
    }

    public void release() {
        interfaceListeners.clear();
        super.release();
    }
}
