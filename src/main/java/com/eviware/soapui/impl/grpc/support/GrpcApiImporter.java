package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import com.squareup.wire.schema.Location;
import com.squareup.wire.schema.internal.parser.ProtoFileElement;
import com.squareup.wire.schema.internal.parser.ProtoParser;
import com.squareup.wire.schema.internal.parser.RpcElement;
import com.squareup.wire.schema.internal.parser.ServiceElement;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a .proto file with Wire's schema parser into gRPC services of the project: one service
 * for each service of the file, named with the file's package, and one method for each of its
 * rpcs, with its call kind. A service of the same name in the project is a duplicate, and nothing
 * is imported then. The directories given for imports are not needed to read the services and
 * their methods.
 */
public class GrpcApiImporter {
    private final WsdlProject project;

    public GrpcApiImporter(WsdlProject project) {
        this.project = project;
    }

    public GrpcService[] importGrpc(String url) throws InvalidDefinitionException, DuplicatedApiException {
        return importGrpc(url, Collections.emptyList());
    }

    public GrpcService[] importGrpc(String url, List<String> directoryPaths) throws InvalidDefinitionException, DuplicatedApiException {
        ProtoFileElement protoFile;
        try {
            protoFile = ProtoParser.Companion.parse(Location.get(url), read(url));
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        if (protoFile.getServices().isEmpty()) {
            throw new InvalidDefinitionException(url, new Exception("No services found in " + url));
        }
        String packagePrefix = protoFile.getPackageName() == null ? "" : protoFile.getPackageName() + ".";
        for (ServiceElement serviceElement : protoFile.getServices()) {
            String name = packagePrefix + serviceElement.getName();
            if (project.getInterfaceByName(name) != null) {
                throw new DuplicatedApiException("API [" + name + "] already exists in project [" + project.getName() + "]");
            }
        }

        List<GrpcService> result = new ArrayList<>();
        for (ServiceElement serviceElement : protoFile.getServices()) {
            GrpcService service = (GrpcService) project.addNewInterface(packagePrefix + serviceElement.getName(), "grpc");
            service.setDefinition(url);
            for (RpcElement rpc : serviceElement.getRpcs()) {
                GrpcMethod method = service.addNewMethod(rpc.getName());
                method.setType(type(rpc));
            }
            result.add(service);
        }
        return result.toArray(new GrpcService[0]);
    }

    private static GrpcOperationType type(RpcElement rpc) {
        if (rpc.getRequestStreaming() && rpc.getResponseStreaming()) {
            return GrpcOperationType.BIDI_STREAMING;
        }
        if (rpc.getRequestStreaming()) {
            return GrpcOperationType.CLIENT_STREAMING;
        }
        return rpc.getResponseStreaming() ? GrpcOperationType.SERVER_STREAMING : GrpcOperationType.UNARY;
    }

    /** The text at a file path or a URL. */
    private static String read(String url) throws Exception {
        File file = new File(url);
        if (file.isFile()) {
            return Files.readString(file.toPath(), StandardCharsets.UTF_8);
        }
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
