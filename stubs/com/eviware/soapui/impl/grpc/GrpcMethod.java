package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.GrpcOperationConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A method of a gRPC service, holding its operations (call kinds), kept in its config.
 */
public class GrpcMethod extends AbstractWsdlModelItem<GrpcMethodConfig> implements Operation {
    private final List<GrpcOperation> operations = new ArrayList<>();

    public GrpcMethod(GrpcMethodConfig config, GrpcService service) {
        super(config, service, "/grpc_method.svg");
        for (GrpcOperationConfig operationConfig : config.getOperationList()) {
            operations.add(new GrpcOperation(operationConfig, this, getType()));
        }
    }

    public GrpcService getService() {
        return (GrpcService) getParent();
    }

    public GrpcService getInterface() {
        return getService();
    }

    /** The call kind, kept in the config; unary when none is set. */
    public GrpcOperationType getType() {
        return getConfig().getType() == null ? GrpcOperationType.UNARY : GrpcOperationType.valueOf(getConfig().getType());
    }

    public void setType(GrpcOperationType type) {
        getConfig().setType(type.name());
    }

    public GrpcOperation addNewOperation(String name, GrpcOperationType type) {
        GrpcOperation operation = new GrpcOperation(getConfig().addNewOperation(), this, type);
        operation.setName(name);
        operations.add(operation);
        return operation;
    }

    public List<GrpcOperation> getOperationList() {
        return new ArrayList<>(operations);
    }

    public int getOperationCount() {
        return operations.size();
    }

    public GrpcOperation getOperationAt(int index) {
        return operations.get(index);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    public int getRequestCount() {
        return 0;
    }

    public Request getRequestAt(int index) {
        return null;
    }

    public Request getRequestByName(String requestName) {
        return null;
    }

    public List<? extends Request> getRequestList() {
        return Collections.emptyList();
    }

    public boolean isUnidirectional() {
        return getType() == GrpcOperationType.UNARY;
    }

    public boolean isBidirectional() {
        return getType() == GrpcOperationType.BIDI_STREAMING;
    }
}
