package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reading this kind of definition is host work that is not part of this build: it reports the
 * definition as unsupported.
 */
public class GrpcApiImporter {
    private final WsdlProject project;

    public GrpcApiImporter(WsdlProject project) {
        this.project = project;
    }

    public GrpcService[] importGrpc(String url) throws InvalidDefinitionException {
        return importGrpc(url, Collections.emptyList());
    }

    public GrpcService[] importGrpc(String url, List<String> directoryPaths) throws InvalidDefinitionException {
        throw new InvalidDefinitionException(url, new Exception("Protobuf definitions cannot be read in this build"));
    }
}
