/*
 * Holds coverage for one expected JSON or YAML document. init hands the default message to
 * JsonDocumentCoverageBuilder, which registers each element by JsonPointer in nodes, sets rootNode
 * and calls countElements for the first build. setActualMessage runs the builder over a received
 * message, marks matching nodes covered and sets dirty. The count and line getters call update,
 * which rebuilds the totals from rootNode only while dirty. getCoverage derives a separate
 * JsonBasedCoverage for one test container.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.fasterxml.jackson.core.JsonPointer;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Coverage feature for JSON encoded messages.
 *
 */
public class JsonDocumentCoverage extends JsonBasedCoverage implements
		DocumentCoverage {
	// Contains the expected message
	private String defaultMessage;
	// Reference to the root of a coverage result that can be built on-demand
	private JsonElementCoverage rootNode;
	// Lookup of JsonElementCoverage by JsonPointer, containing storage of 
	// the expected message and updated coverage data for the actual message
	private LinkedHashMap<JsonPointer,JsonElementCoverage> nodes = new LinkedHashMap<>();
	// Keeps track of whether coverage data for the actual message has been
	// applied
	private boolean dirty = true;

	public JsonDocumentCoverage( ModelItem modelItem, Type type) {
		super(modelItem, type);
		this.defaultMessage = "";
	}

	/**
	 * init has to run before any actual message, because buildActual finds elements by pointer in
	 * nodes and skips pointers it does not find.
	 */
	@Override
	public void init(String message,
			CoverageConfig config) throws Exception {
		this.defaultMessage = message;
		JsonDocumentCoverageBuilder builder = new JsonDocumentCoverageBuilder(this, config);
		builder.buildDefault(message);
	}

	@Override
	public Coverage getCoverage(ResultContainer testContainer) {
		if (testContainer == null) {
			return this;
		}
		return buildCoverage(testContainer);
	}

	@Override
	public String getDefaultMessage() {
		return defaultMessage;
	}

	@Override
	public void setActualMessage(String message,
			MessageExchange testStep, CoverageConfig config) throws Exception {
		JsonDocumentCoverageBuilder builder = new JsonDocumentCoverageBuilder(this, config);
		try {
			builder.buildActual(message, testStep, config);
		} catch (IOException e) {
			if (config.isIgnoreFailures()) {
				clear();
			}
		}
	}

	@Override
	public boolean updateAssertionCoverage(MessageExchange messageExchange,
			String messageContent, AssertedXPath assertedXPath,
			CoverageConfig config) {
		// Always returns false, so XPath assertions never change JSON coverage here.
		return false;
	}

	@Override
	public void clear() {
		// This resets the inherited state and then the flags of every registered element.
		super.clear();
		for(JsonElementCoverage jsonElementCoverage:nodes.values()) {
			jsonElementCoverage.clear();
		}
	}

	@Override
	public int getCoverageCount() {
		update();
		return super.getCoverageCount();
	}

	@Override
	public int getElementCount() {
		update();
		return super.getElementCount();
	}

	@Override
	public LineCoverage[] getLineCoverage() {
		update();
		return super.getLineCoverage();
	}

	JsonBasedCoverage buildCoverage(ResultContainer testContainer) {
		return new JsonBasedCoverage(rootNode, testContainer, getModelItem(), getType());
	}

	/**
	 * put sets dirty on every element while the builder runs; this first build counts the elements
	 * and then clears dirty.
	 */
	private void init() {
		build(rootNode, null, null, true);
		dirty= false;
	}

	private void update() {
		if (dirty) {
			// Counts are zeroed before the rebuild so that covered lines are not added twice.
			clearCount();
			build(rootNode, null, null, false);
			dirty = false;
		}
	}

	void setRootNode(JsonElementCoverage element) {
		this.rootNode = element;
	}

	void countElements() {
		init();
	}

	void put(JsonPointer pointer, JsonElementCoverage jsonElementCoverage) {
		nodes.put(pointer, jsonElementCoverage);
		// A new element makes the cached counts stale.
		dirty  = true;
	}

	JsonElementCoverage getNode(JsonPointer pointer) {
		return nodes.get(pointer);
	}

	void makeDirty() {
		dirty = true;
	}
}
