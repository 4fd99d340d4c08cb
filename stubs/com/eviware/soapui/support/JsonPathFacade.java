package com.eviware.soapui.support;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ValueNode;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads values of a JSON document by simple JSONPath expressions: {@code $.a.b[0]['c d']}.
 */
public class JsonPathFacade {
    private static final Pattern STEP = Pattern.compile("\\.([^.\\[]+)|\\[(\\d+)]|\\['([^']*)']|\\[\"([^\"]*)\"]");
    private final JsonNode root;

    public JsonPathFacade(String json) {
        JsonNode node;
        try {
            node = JsonUtil.getJson(json);
        } catch (IOException e) {
            node = null;
        }
        this.root = node;
    }

    public JsonNode readObjectValue(String path) {
        if (root == null || path == null) {
            return null;
        }
        String rest = path.trim();
        if (rest.startsWith("$")) {
            rest = rest.substring(1);
        }
        JsonNode current = root;
        Matcher matcher = STEP.matcher(rest);
        int position = 0;
        while (current != null && position < rest.length()) {
            // Only dot names, numeric indexes and quoted names are read here, and any other step
            // (a wildcard, a filter or "..") makes the whole path give null; the platform's facade
            // evaluates full JSONPath.
            if (!matcher.find(position) || matcher.start() != position) {
                return null;
            }
            if (matcher.group(2) != null) {
                current = current.isArray() ? current.get(Integer.parseInt(matcher.group(2))) : null;
            } else {
                String name = matcher.group(1) != null ? matcher.group(1)
                        : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
                current = current.isObject() ? current.get(name) : null;
            }
            position = matcher.end();
        }
        return current;
    }

    public String readStringValue(String path) {
        return readStringValue(path, readObjectValue(path), false);
    }

    /** The text of a node: values as they are, containers as JSON (pretty when asked). */
    public String readStringValue(String path, JsonNode node, boolean pretty) {
        if (node == null) {
            return null;
        }
        if (node.isValueNode()) {
            return JsonUtil.getStringRepresentationForValueNode((ValueNode) node);
        }
        return pretty ? JsonUtil.format(node) : node.toString();
    }
}
