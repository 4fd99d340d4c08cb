package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One call kind (unary, streaming) of a gRPC method.
 */
public class GrpcOperation extends AbstractWsdlModelItem<GrpcOperationConfig> {
    private final GrpcOperationType type;

    public GrpcOperation(GrpcOperationConfig config, GrpcMethod method, GrpcOperationType type) {
        super(config, method, "/grpc_operation.svg");
        this.type = type;
    }

    @Override
    public GrpcMethod getParent() {
        return (GrpcMethod) super.getParent();
    }

    public GrpcOperationType getType() {
        return type;
    }
}
