/*
 * Walks a tree of XmlElementCoverage nodes recursively, adding element and coverage counts to the
 * inherited counters and recording a LineCoverage for source lines. With no assertion, coverage
 * comes from the test container and from any of its assertions. With an assertion, only that
 * assertion's coverage is counted and elementCovered stays false. The init flag decides whether
 * elements add to the total count.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.NodeRange;

import java.util.LinkedHashSet;
import java.util.List;

public class XmlBasedCoverage extends AbstractCoverage<XmlElementCoverage> {

	protected XmlBasedCoverage(ModelItem modelItem, Type type) {
		super(modelItem, type);
	}

	XmlBasedCoverage(XmlElementCoverage xmlElementCoverage, ResultContainer testContainer, ModelItem modelItem,
			Type type) {
		super(xmlElementCoverage, testContainer, modelItem, type);
	}

	XmlBasedCoverage(XmlElementCoverage xmlElementCoverage, TestAssertion assertion, ModelItem modelItem, Type type) {
		super(xmlElementCoverage, assertion, modelItem, type);
	}

	@Override
	void build(XmlElementCoverage xmlElementCoverage, ResultContainer testContainer, TestAssertion assertion,
			boolean init) {
		// A null root ends the walk without recording anything.
		if (xmlElementCoverage == null)
			return;

		// Ignored elements add no counts or lines, but their children are still visited below.
		if (!xmlElementCoverage.isIgnore()) {
			if (init) {
				// The element counts once, and each of its line segments counts once more. For
				// example, an element with two segments adds 3 to the total.
				countElement();
			}

			boolean elementCovered = false;
			boolean assertionCovered = false;
			if (assertion == null) {
				elementCovered = xmlElementCoverage.isCoveredBy(testContainer);
				assertionCovered = xmlElementCoverage.isCoveredByAnyAssertionIn(testContainer);
			} else {
				assertionCovered = xmlElementCoverage.isCoveredByAssertion(assertion);
			}

			if (elementCovered)
				countCoverage();
			if (assertionCovered)
				countAssertionCoverage();

			LinkedHashSet<LineSegmentCoverage> attributesOnLine = new LinkedHashSet<LineSegmentCoverage>();
			for (LineSegmentCoverage lineSegmentCoverage : xmlElementCoverage.getLineSegments()) {
				if (init) {
					countElement();
				}

				boolean attributeCovered = false;
				boolean attributeAssertionCovered = false;
				if (assertion == null) {
					attributeCovered = lineSegmentCoverage.isCoveredBy(testContainer);
					attributeAssertionCovered = lineSegmentCoverage.isCoveredByAnyAssertionIn(testContainer);
				} else {
					attributeAssertionCovered = lineSegmentCoverage.isCoveredByAssertion(assertion);
				}

				if (attributeCovered)
					countCoverage();

				if (attributeAssertionCovered)
					countAssertionCoverage();

				// The copy holds this pass's covered flags, so the source segment is left
				// unchanged.
				LineSegmentCoverage copy = new LineSegmentCoverage(lineSegmentCoverage.getStart(),
						lineSegmentCoverage.getEnd(), attributeCovered, attributeAssertionCovered);

				attributesOnLine.add(copy);
			}

			Integer startLine = xmlElementCoverage.getStartLine();

			List<NodeRange> lineNumbers = xmlElementCoverage.getLineNumbers();
			if (lineNumbers != null && !lineNumbers.isEmpty()) {
				for (NodeRange range : lineNumbers) {
					for (int lineNo = range.startLine; lineNo <= range.endLine; lineNo++) {
						LineCoverage lineCoverage = new LineCoverage(elementCovered, assertionCovered,
								attributesOnLine);
						setLineCoverage(lineNo, lineCoverage);

						// attribute segments are attached to the first line only
						attributesOnLine = null;
					}
				}
			} else if (startLine != null) {
				// With only a start line known, a line entry is recorded only when the element is
				// not covered.
				if (!elementCovered) {
					LineCoverage lineCoverage = new LineCoverage(elementCovered, assertionCovered, attributesOnLine);
					setLineCoverage(startLine, lineCoverage);
				}
			}
		}

		// The recursion runs for every non-null node, ignored or not.
		for (XmlElementCoverage child : xmlElementCoverage.getChildren()) {
			build(child, testContainer, assertion, init);
		}
	}
}
