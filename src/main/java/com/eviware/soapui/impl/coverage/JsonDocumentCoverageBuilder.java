package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.JsonLineNumberMapper;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.NodeRange;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Builder of JsonDocumentCoverage from JSON encoded text documents. Handles both
 * the default (expected) message and actual message.
 *
 */
public class JsonDocumentCoverageBuilder {
	private CoverageConfig config;
	private final JsonDocumentCoverage target;
	private boolean isExpectedMessage;
	private MessageExchange messageExchange;
	private Map<JsonPointer,NodeRange> lineNumberMap;

	/**
	 * The config passed here may be replaced in buildActual.
	 */
	public JsonDocumentCoverageBuilder(JsonDocumentCoverage target, CoverageConfig config) {
		this.config = config;
		this.target = target;
	}

	/**
	 * Must run before buildActual: actual elements are matched to the nodes stored here by JSON
	 * pointer.
	 */
	public void buildDefault(String message) throws IOException {
		isExpectedMessage = true;
		JsonNode jsonNode = parseMessage(message);
		// JsonDocumentCoverage target is being built recursively
		buildJsonNodeStats(jsonNode);
		target.countElements();
	}

	public void buildActual(String message, MessageExchange messageExchange, CoverageConfig config) throws IOException {
		// Checked early because storeActualElement dereferences config for every value node.
		if (config == null) {
			throw new IllegalArgumentException("config is null");
		}
		this.isExpectedMessage = false;
		this.messageExchange = messageExchange;
		this.config = config;
		JsonNode jsonNode = parseMessage(message);
		// JsonDocumentCoverage target is being updated recursively.
		buildJsonNodeStats(jsonNode);
	}
	
	/*
	 * Parse as JSON if it seems to be JSON, else as YAML,
	 * and also create the line number map.
	 */
	private JsonNode parseMessage(String message) throws IOException {
		JsonParser parser = null;
		JsonNode jsonNode = null;
		try {
			// Anything not recognised as JSON is parsed as YAML, so the line mapper is told which
			// syntax it reads.
			boolean isYaml = ! JsonUtil.seemsToBeJson(message);
			if (isYaml) {
				YAMLFactory yamlFactory = new YAMLFactory();
				parser = yamlFactory.createParser(message);
				jsonNode = new ObjectMapper(yamlFactory).readTree(message);
			} else {
				JsonFactory jsonFactory = new JsonFactory();
				// A separate parser over the same text is created only for line mapping; the tree
				// itself comes from JsonUtil.
				parser = jsonFactory.createParser(message);
				jsonNode = JsonUtil.getJson(message);
			}
			lineNumberMap = new JsonLineNumberMapper().mapLineNumber(parser, isYaml); 
		} finally {
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException e) {
					// Failure to close the parser is ignored
				}
			}
		}
		return jsonNode;
	}

	/**
	 * The root has no parent and the empty pointer, which makes storeExpectedElement register it
	 * as rootNode.
	 */
	private void buildJsonNodeStats(JsonNode jsonNode) {
		buildJsonNodeStats(jsonNode, null, JsonPointer.compile(""));
	}

	/*
	 * Collect preliminary JSON coverage data like line numbers and
	 * JsonPointer into the JsonDocumentCoverage target.
	 */
	private void buildJsonNodeStats(JsonNode jsonNode, JsonElementCoverage parent, JsonPointer jsonPointer) {

		JsonElementCoverage child = storeElement(jsonNode, parent, jsonPointer);

		// Recurse through the JSON document structure.
		switch (jsonNode.getNodeType()) {
		case ARRAY:
		{
			for (int index = 0; index < jsonNode.size(); index++) {
				JsonPointer child_ptr = JsonPointer.compile("/"+index);
				buildJsonNodeStats(jsonNode.get(index), child, jsonPointer.append(child_ptr));
			}
		}
		break;
		case OBJECT:
		{
			jsonNode.fields().forEachRemaining(child_node -> {
				JsonPointer child_ptr = JsonPointer.compile("/"+processName(child_node.getKey()));
				buildJsonNodeStats(child_node.getValue(), child, jsonPointer.append(child_ptr));
			});
		}
		break;
		// Other kind of nodes are not needed to continue.
		default:
		}
	}
	
	/**
	 * JSON Pointer escaping: "~" must become "~0" before "/" becomes "~1", or the "~" produced by
	 * "~1" would be escaped again. Example: "a/b~c" becomes "a~1b~0c".
	 */
	private String processName(String name) {
		return name.replace("~", "~0").replace("/", "~1");
	}

	private JsonElementCoverage storeElement(JsonNode jsonNode, JsonElementCoverage parent,
			JsonPointer jsonPointer) {
		if (isExpectedMessage) {
			return storeExpectedElement(parent, jsonPointer);
		} else {
			return storeActualElement(jsonNode, jsonPointer);
		}
	}	
	
	private JsonElementCoverage storeExpectedElement(JsonElementCoverage parent, JsonPointer jsonPointer) {
		// Create a new JsonElementCoverage for every node
		JsonElementCoverage jsonElementCoverage = new JsonElementCoverage(parent, jsonPointer);
		// If it's the root node, then make sure the root node is set for later
		// use (on-demand) in document building for specific test runs 
		if (parent == null) {
			target.setRootNode(jsonElementCoverage);
		}
		// Check if a line number for this JSON pointer exists
		jsonElementCoverage.setLineNumbers(lineNumberMap.get(jsonPointer));

		// Store a reference to the node by JSON pointer, so that actual message
		// coverage can be looked up later
		target.put(jsonPointer, jsonElementCoverage);

		return jsonElementCoverage;
	}

	/**
	 * Returns null when the actual message has a pointer absent from the expected one; such nodes
	 * are still recursed into but never recorded.
	 */
	private JsonElementCoverage storeActualElement(JsonNode jsonNode, JsonPointer jsonPointer) {
		// Retrieve the original default message coverage element, containing e.g. line number
		// information, so it can be updated with the coverage status from the new message
		JsonElementCoverage jsonElementCoverage = target.getNode(jsonPointer);
		// Check if it is a structural node
		if (jsonNode.getNodeType() != JsonNodeType.ARRAY && jsonNode.getNodeType() != JsonNodeType.OBJECT)
		{
			// If it's not structural, then it may have a value, so we need to check
			// it against the value(s) asserted during the test run.
			if (config.valueIsCovered(jsonNode.asText())) {
				// Values are covered only when the config says they were asserted during the run.
				if (jsonElementCoverage != null) {
					jsonElementCoverage.setCoveredByMessage(messageExchange);
					target.makeDirty();
				}
			}
		} else {
			// It's a structural node - it is considered covered if present
			if (jsonElementCoverage != null) {
				jsonElementCoverage.setCoveredByMessage(messageExchange);
				target.makeDirty();
			}
		}
		return jsonElementCoverage;
	}

}
