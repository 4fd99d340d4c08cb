package com.eviware.soapui.support.protobuf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProtobufLoader {
    private ProtobufLoader() {
    }

    /**
     * Compiles the .proto text with the protoc compiler on the path into a descriptor set file
     * (FileDescriptorSet); fails when protoc is missing or rejects the schema.
     */
    public static File getDescFile(String schemaContent) throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("proto");
        Path proto = dir.resolve("schema.proto");
        Files.write(proto, schemaContent.getBytes(StandardCharsets.UTF_8));
        File descFile = dir.resolve("schema.desc").toFile();
        Process process = new ProcessBuilder("protoc", "--include_imports", "--proto_path=" + dir,
                "--descriptor_set_out=" + descFile.getAbsolutePath(), proto.getFileName().toString())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0 || !descFile.exists()) {
            throw new IOException("protoc failed: " + output);
        }
        return descFile;
    }
}
