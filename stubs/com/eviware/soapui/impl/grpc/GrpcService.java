package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.model.ModelItem;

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
        return "grpc";
    }

    @Override
    public AbstractDefinitionContext<GrpcService> getDefinitionContext() {
        return definitionContext;
    }

    public GrpcMethod addNewMethod(String name) {
        GrpcMethod method = new GrpcMethod(getConfig().addNewMethod(), this);
        method.setName(name);
        operations.add(method);
        fireOperationAdded(method);
        return method;
    }
}
