package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.Descriptors.ServiceDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a .proto file into gRPC services of the project: one service for each service of the
 * file, named by its full name, with one method for each of its rpcs and the call kind of that
 * rpc, and under it the operation of that call kind; each service keeps the file's descriptors for its requests. Imports are looked up beside
 * the file and in the given directories. A service of the same name in the project is a
 * duplicate, and nothing is imported then.
 */
public class GrpcApiImporter {
    private final WsdlProject project;

    public GrpcApiImporter(WsdlProject project) {
        this.project = project;
    }

    public GrpcService[] importGrpc(String url) throws InvalidDefinitionException, DuplicatedApiException {
        return importGrpc(url, Collections.emptyList());
    }

    /**
     * directoryPaths are searched for the file's imports in addition to the file's own folder.
     */
    public GrpcService[] importGrpc(String url, List<String> directoryPaths) throws InvalidDefinitionException, DuplicatedApiException {
        FileDescriptor file;
        try {
            file = GrpcInterfaceDefinition.loadFileDescriptor(url, directoryPaths);
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        // A file with only messages and no services is rejected.
        if (file.getServices().isEmpty()) {
            throw new InvalidDefinitionException(url, new Exception("No services found in " + url));
        }
        // Every name is checked before any service is added, so one clash leaves the project
        // unchanged.
        for (ServiceDescriptor descriptor : file.getServices()) {
            if (project.getInterfaceByName(descriptor.getFullName()) != null) {
                throw new DuplicatedApiException("API [" + descriptor.getFullName() + "] already exists in project [" + project.getName() + "]");
            }
        }

        List<GrpcService> result = new ArrayList<>();
        for (ServiceDescriptor descriptor : file.getServices()) {
            // The full name includes the proto package, e.g. "shop.v1.Orders".
            GrpcService service = (GrpcService) project.addNewInterface(descriptor.getFullName(), "grpc");
            service.setDefinition(url);
            service.setServiceDescriptor(descriptor);
            for (MethodDescriptor rpc : descriptor.getMethods()) {
                GrpcMethod method = service.addNewMethod(rpc.getName());
                method.setType(type(rpc));
                // The method and its single operation share the rpc's name and call kind.
                method.addNewOperation(rpc.getName(), type(rpc));
            }
            result.add(service);
        }
        // Services keep the order they have in the file.
        return result.toArray(new GrpcService[0]);
    }

    private static GrpcOperationType type(MethodDescriptor rpc) {
        // Both sides streaming is bidirectional. One side gives client or server streaming, and
        // neither gives unary.
        if (rpc.isClientStreaming() && rpc.isServerStreaming()) {
            return GrpcOperationType.BIDI_STREAMING;
        }
        if (rpc.isClientStreaming()) {
            return GrpcOperationType.CLIENT_STREAMING;
        }
        return rpc.isServerStreaming() ? GrpcOperationType.SERVER_STREAMING : GrpcOperationType.UNARY;
    }
}
