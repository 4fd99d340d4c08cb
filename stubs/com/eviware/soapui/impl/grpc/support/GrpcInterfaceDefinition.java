package com.eviware.soapui.impl.grpc.support;

import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.squareup.wire.schema.Location;
import com.squareup.wire.schema.ProtoFile;
import com.squareup.wire.schema.Schema;
import com.squareup.wire.schema.SchemaLoader;
import com.squareup.wire.schema.internal.SchemaEncoder;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The loaded protobuf definition of a gRPC service. A .proto file is read with Wire's schema
 * loader (imports are looked up beside the file, in the given directories and among the
 * well-known types) and turned into protobuf descriptors.
 */
public class GrpcInterfaceDefinition {
    private final ProtoServiceDescriptor serviceDescriptor;

    public GrpcInterfaceDefinition(ProtoServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = serviceDescriptor;
    }

    public ProtoServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    /** The descriptors of a .proto file given as a path or a URL. */
    public static FileDescriptor loadFileDescriptor(String url, List<String> directoryPaths) throws Exception {
        Path file = toPath(url);
        List<Location> protoPath = new ArrayList<>();
        for (String directory : directoryPaths) {
            protoPath.add(Location.get(directory));
        }
        SchemaLoader loader = new SchemaLoader(FileSystems.getDefault());
        loader.initRoots(List.of(Location.get(file.getParent().toString(), file.getFileName().toString())), protoPath);
        Schema schema = loader.loadSchema();
        return build(schema, schema.protoFile(file.getFileName().toString()), new HashMap<>());
    }

    private static FileDescriptor build(Schema schema, ProtoFile file, Map<String, FileDescriptor> built) throws Exception {
        List<String> imports = new ArrayList<>(file.getImports());
        imports.addAll(file.getPublicImports());
        List<FileDescriptor> dependencies = new ArrayList<>();
        for (String dependency : imports) {
            FileDescriptor descriptor = built.get(dependency);
            dependencies.add(descriptor != null ? descriptor : build(schema, schema.protoFile(dependency), built));
        }
        FileDescriptorProto proto = FileDescriptorProto.parseFrom(new SchemaEncoder(schema).encode(file).toByteArray());
        FileDescriptor descriptor = FileDescriptor.buildFrom(proto, dependencies.toArray(new FileDescriptor[0]));
        built.put(file.getLocation().getPath(), descriptor);
        return descriptor;
    }

    /** A local file as is; a remote one is copied to a temporary folder first. */
    private static Path toPath(String url) throws Exception {
        File file = new File(url);
        if (file.isFile()) {
            return file.toPath().toAbsolutePath();
        }
        if (url.startsWith("file:")) {
            return Paths.get(new URI(url));
        }
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        Path copy = Files.createTempDirectory("proto").resolve(name.endsWith(".proto") ? name : name + ".proto");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, copy);
        }
        copy.toFile().deleteOnExit();
        copy.getParent().toFile().deleteOnExit();
        return copy;
    }
}
