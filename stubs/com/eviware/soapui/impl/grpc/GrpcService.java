package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.google.protobuf.Descriptors;

import java.util.Collections;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A gRPC service of a project; its operations are the service's methods, kept in its config.
 */
public class GrpcService extends AbstractInterface<GrpcServiceConfig, GrpcMethod> {
    private final AbstractDefinitionContext<GrpcService> definitionContext;

    public GrpcService(GrpcServiceConfig config, ModelItem parent) {
        super(config, parent, "/grpc_service.svg");
        definitionContext = new AbstractDefinitionContext<>(null, this);
        for (com.eviware.soapui.config.GrpcMethodConfig methodConfig : config.getMethodList()) {
            operations.add(new GrpcMethod(methodConfig, this));
        }
    }

    public String getInterfaceType() {
        return "grpcservice";
    }

    /** A .proto file can define several services: the file and the service's full name. */
    @Override
    public String getTechnicalId() {
        return getDefinition() != null ? getDefinition() + "#" + getName() : getName();
    }

    /** The service's protobuf definition, read from its definition url when first asked for. */
    @Override
    public AbstractDefinitionContext<GrpcService> getDefinitionContext() {
        if (!definitionContext.isLoaded() && getDefinition() != null) {
            try {
                Descriptors.FileDescriptor file = GrpcInterfaceDefinition.loadFileDescriptor(getDefinition(), Collections.emptyList());
                setServiceDescriptor(file.findServiceByName(getName().substring(getName().lastIndexOf('.') + 1)));
            } catch (Exception e) {
                // the definition can't be read now; the service keeps its methods without descriptors
            }
        }
        return definitionContext;
    }

    public void setServiceDescriptor(Descriptors.ServiceDescriptor descriptor) {
        definitionContext.setUrl(getDefinition());
        definitionContext.setInterfaceDefinition(descriptor == null ? null
                : new GrpcInterfaceDefinition(new ProtoServiceDescriptor(descriptor)));
    }

    public GrpcMethod addNewMethod(String name) {
        GrpcMethod method = new GrpcMethod(getConfig().addNewMethod(), this);
        method.setName(name);
        operations.add(method);
        fireOperationAdded(method);
        return method;
    }
}
