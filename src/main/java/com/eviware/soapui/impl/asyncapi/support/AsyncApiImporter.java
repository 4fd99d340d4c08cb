/*
 * Turns the definition at a URL into a new event-driven service of the project. importAsyncApi
 * reads the whole document into a Jackson tree and checks that it has an asyncapi version and that
 * the title names no existing interface. Only then does it add the service, so a bad or duplicate
 * document leaves the project untouched. Servers give endpoints. Channels are read one of two
 * ways: for a version starting with 3, the top-level operations are matched to each channel by
 * reference; otherwise the channel's own publish and subscribe entries are used.
 */
package com.eviware.soapui.impl.asyncapi.support;

import com.eviware.soapui.impl.actions.DuplicatedApiException;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads an AsyncAPI definition (YAML or JSON, read with Jackson) into an event-driven (Kafka)
 * service of the project named after its title: each channel becomes a channel of the service
 * with its publish and subscribe operations (AsyncAPI 3 "send" and "receive" operations count as
 * publish and subscribe), and the Kafka servers give its endpoints. A service of that name in
 * the project is a duplicate, and nothing is imported then.
 */
public class AsyncApiImporter {
    /**
     * These are the keys of an AsyncAPI 2 channel, and also the operation names used when no
     * operationId is given.
     */
    private static final String PUBLISH = "publish";
    private static final String SUBSCRIBE = "subscribe";

    private final WsdlProject project;

    public AsyncApiImporter(WsdlProject project) {
        this.project = project;
    }

    public MessageDrivenService importAsyncApi(String url) throws InvalidDefinitionException, DuplicatedApiException {
        JsonNode root;
        // Any failure to open or parse, such as a bad URL or malformed YAML, becomes an
        // InvalidDefinitionException for this URL; YAMLMapper reads JSON documents as well.
        try (InputStream in = new URL(url).openStream()) {
            root = new YAMLMapper().readTree(in);
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        if (root == null || !root.hasNonNull("asyncapi")) {
            throw new InvalidDefinitionException(url, new Exception("Not an AsyncAPI definition: no \"asyncapi\" version"));
        }
        // A missing info or title yields the default "" from asText, and a title of only spaces
        // trims to empty, so both fall back to "AsyncAPI".
        String name = root.path("info").path("title").asText("").trim();
        if (name.isEmpty()) {
            name = "AsyncAPI";
        }
        // The duplicate check comes before addNewInterface, so nothing is added to the project
        // when it fails.
        if (project.getInterfaceByName(name) != null) {
            throw new DuplicatedApiException("API [" + name + "] already exists in project [" + project.getName() + "]");
        }

        MessageDrivenService service = (MessageDrivenService) project.addNewInterface(name, "messagedriven");
        service.setDefinition(url);
        for (JsonNode server : root.path("servers")) {
            // AsyncAPI 3 servers give host and older ones give url; a server with neither yields
            // null and is skipped. A missing protocol counts as kafka, and any protocol starting
            // with kafka, such as kafka-secure, is kept.
            String host = server.has("host") ? server.path("host").asText() : server.path("url").asText(null);
            if (host != null && server.path("protocol").asText("kafka").startsWith("kafka")) {
                service.addEndpoint(host);
            }
        }
        // Only the first character of the version decides: "3.0.0" takes the operations path,
        // while "2.6.0" or any other value takes the per-channel path.
        boolean version3 = root.path("asyncapi").asText().startsWith("3");
        for (Iterator<Map.Entry<String, JsonNode>> it = root.path("channels").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            JsonNode channelNode = entry.getValue();
            // In version 3 the channel's address names the channel when it is present, but the key
            // is what operations refer to, so the key is what gets passed on.
            String channelName = version3 && channelNode.hasNonNull("address") ? channelNode.path("address").asText() : entry.getKey();
            MessageDrivenChannel channel = service.addNewChannel(channelName);
            if (version3) {
                addVersion3Operations(root, entry.getKey(), channel);
            } else {
                if (channelNode.has(PUBLISH)) {
                    channel.addNewPublishOperation(operationName(channelNode.path(PUBLISH), PUBLISH));
                }
                if (channelNode.has(SUBSCRIBE)) {
                    channel.addNewSubscribeOperation(operationName(channelNode.path(SUBSCRIBE), SUBSCRIBE));
                }
            }
        }
        return service;
    }

    /**
     * Scans every top-level operation for each channel. An operation belongs to the channel only
     * when its channel $ref is exactly "#/channels/" plus the key; for the key userSignedUp that
     * is "#/channels/userSignedUp".
     */
    private static void addVersion3Operations(JsonNode root, String channelKey, MessageDrivenChannel channel) {
        for (Iterator<Map.Entry<String, JsonNode>> it = root.path("operations").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            JsonNode operation = entry.getValue();
            if (!("#/channels/" + channelKey).equals(operation.path("channel").path("$ref").asText())) {
                continue;
            }
            String action = operation.path("action").asText();
            // Only the first send and the first receive for a channel are added, in document
            // order, each named by its operation key; later ones and any other action are skipped.
            if ("send".equals(action) && channel.getPublishOperation() == null) {
                channel.addNewPublishOperation(entry.getKey());
            } else if ("receive".equals(action) && channel.getSubscribeOperation() == null) {
                channel.addNewSubscribeOperation(entry.getKey());
            }
        }
    }

    private static String operationName(JsonNode operation, String defaultName) {
        // An operationId that is present but null counts as missing, so a publish entry with
        // operationId: null is named "publish".
        return operation.hasNonNull("operationId") ? operation.path("operationId").asText() : defaultName;
    }
}
