/*
 * Walks a tree of JsonElementCoverage nodes depth first, adding element, coverage and assertion
 * counts and per-line coverage to the state inherited from AbstractCoverage. A JsonBasedCoverage
 * built for one test container reports only that container's results.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.NodeRange;

/**
 * Coverage feature for JSON encoded messages.
 *
 */
public class JsonBasedCoverage extends AbstractCoverage<JsonElementCoverage> {

	protected JsonBasedCoverage(ModelItem modelItem, Type type) {
		super(modelItem, type);
	}

	JsonBasedCoverage(JsonElementCoverage jsonElementCoverage,
			ResultContainer testContainer, ModelItem modelItem, Type type) {
		super(jsonElementCoverage, testContainer, modelItem, type);
	}

	@Override
	void build(JsonElementCoverage jsonElementCoverage,
			ResultContainer testContainer, TestAssertion assertion, boolean init) {
		if (jsonElementCoverage == null) {
			return;
		}
		// Elements are counted only when init is true, so later rebuilds with init false do not
		// add them again.
		if (init) {
			countElement();
		}
		boolean elementCovered = false;
		boolean assertionCovered = false;

		// With an assertion given, only assertion coverage is checked, so elementCovered stays
		// false and countCoverage is not called.
		if (assertion == null) {
			elementCovered = jsonElementCoverage.isCoveredBy(testContainer);
			assertionCovered = jsonElementCoverage.isCoveredByAnyAssertionIn(testContainer);
		} else {
			assertionCovered = jsonElementCoverage.isCoveredByAssertion(assertion);
		}
		if (elementCovered) {
			countCoverage();
		}
		if (assertionCovered) {
			countAssertionCoverage();
		}
		NodeRange lineNumbers = jsonElementCoverage.getLineNumbers();
		if (lineNumbers != null) {
			for (int lineNo = lineNumbers.startLine; lineNo <= lineNumbers.endLine; lineNo++) {
				LineCoverage lineCoverage = new LineCoverage(elementCovered, assertionCovered, null);
				setLineCoverage(lineNo, lineCoverage);
			}
		}
		for (JsonElementCoverage child : jsonElementCoverage.getChildren()) {
			build(child, testContainer, assertion, init);
		}
	}
}
