package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.AbstractRestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads a RAML definition (YAML, read with Jackson) for a definition update: its title and base
 * URI (endpoint and base path), each "/path" key a resource (nested ones as child resources) and each HTTP method key a
 * method of it.
 */
public class RamlImporter {
    private static final Set<String> HTTP_METHODS = Set.of("get", "post", "put", "delete", "patch", "head", "options", "trace");

    private RamlImporter() {
    }

    public static RestRefactoringService importRaml(String url) throws InvalidDefinitionException {
        JsonNode root;
        try (InputStream in = new URL(url).openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!text.startsWith("#%RAML")) {
                throw new Exception("Not a RAML definition: no \"#%RAML\" header");
            }
            root = new YAMLMapper().readTree(text);
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        RestRefactoringService service = new RestRefactoringService(root.path("title").asText("Service"));
        if (root.hasNonNull("baseUri")) {
            URI baseUri = URI.create(root.path("baseUri").asText().replace("{", "%7B").replace("}", "%7D"));
            String path = baseUri.getPath();
            service.setBasePath(path == null ? "" : path.replace("%7B", "{").replace("%7D", "}"));
            if (baseUri.getScheme() != null && baseUri.getAuthority() != null) {
                service.getEndpoints().add(baseUri.getScheme() + "://" + baseUri.getAuthority());
            }
        }
        addResources(service, service, root);
        return service;
    }

    private static void addResources(RestRefactoringService service, AbstractRestRefactoringData parent, JsonNode node) {
        // Only the title, base URI, resources, methods and their descriptions are read here. Query
        // and URI parameters, traits and resource types are skipped, though the platform's RAML
        // import turns parameters into resource and method parameters.
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            String key = entry.getKey();
            if (key.startsWith("/")) {
                RestRefactoringResource resource = new RestRefactoringResource(key);
                resource.setPath(key);
                resource.setInterface(service);
                parent.add(resource);
                addResources(service, resource, entry.getValue());
            } else if (HTTP_METHODS.contains(key) && parent instanceof RestRefactoringResource) {
                RestRefactoringMethod method = new RestRefactoringMethod(key.toUpperCase(Locale.ROOT));
                method.setMethod(RestRequestInterface.HttpMethod.valueOf(key.toUpperCase(Locale.ROOT)));
                method.setDescription(entry.getValue().path("description").asText(null));
                parent.add(method);
            }
        }
    }
}
