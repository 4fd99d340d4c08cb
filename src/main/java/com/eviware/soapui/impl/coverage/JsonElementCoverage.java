package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.support.NodeRange;
import com.fasterxml.jackson.core.JsonPointer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps track of a JSON element coverage.
 *
 */
public class JsonElementCoverage extends CoveredElement {
	// JsonElementCoverage elements for subelems of this JSON element
	private List<JsonElementCoverage> children = new LinkedList<>();
	// Lines in the document
	private NodeRange lineNumbers = null;
	// Pointer to this element
	private JsonPointer jsonPointer;

	/**
	 * Registering with the parent here builds the tree in document order as nodes are created.
	 */
	public JsonElementCoverage(JsonElementCoverage parent, JsonPointer jsonPointer) {
		if (parent != null) {
			parent.children.add(this);
		}
		this.jsonPointer = jsonPointer;
	}

	@Override
	public String toString() {
		return String.format("JsonElementCoverage[pointer=%s, covered=%b]", 
				jsonPointer.toString(), isCovered());
	}

	/**
	 * Children are the JsonElementCoverage instances of the underlying JSON elements.
	 */
	public List<JsonElementCoverage> getChildren() {
		// Read-only view; children are only added through the constructor.
		return Collections.unmodifiableList(children);
	}

	void setLineNumbers(NodeRange nodeRange) {
		this.lineNumbers = nodeRange;
	}

	/**
	 * Returns the range of lines in a document represented by this node.
	 */
	public NodeRange getLineNumbers() {
		return lineNumbers;
	}

}
