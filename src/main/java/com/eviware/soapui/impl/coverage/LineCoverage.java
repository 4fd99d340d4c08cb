/*
 * Records whether one document line is covered by messages and by assertions, with optional
 * segments inside the line. join merges two lines by OR-ing the flags and uniting the segments.
 * clear resets the flags and empties the segment collection in place.
 */
package com.eviware.soapui.impl.coverage;

import java.util.Collection;
import java.util.HashSet;

/**
 * Keeps track of the coverage state of a row in a document.
 *
 */
public class LineCoverage {
	/**
	 * One shared zero-length array for callers that have no lines.
	 */
	static final LineCoverage[] EMPTY_ARRAY = new LineCoverage[0];
	private boolean covered;
	private boolean assertionCovered;
	private Collection<LineSegmentCoverage> segments;

	public static LineCoverage join(LineCoverage l1, LineCoverage l2) {
		boolean covered= l1.isCovered() || l2.isCovered();
		boolean assertionCovered= l1.isAssertionCovered() || l2.isAssertionCovered();
		// The result's segment set is never null, even when both inputs have none; segments that
		// are equal by equals() are kept once.
		HashSet<LineSegmentCoverage> segments= new HashSet<>();
		if (l1.getSegments() != null) {
			segments.addAll(l1.getSegments());
		}
		if (l2.getSegments() != null) {
			segments.addAll(l2.getSegments());
		}
		return new LineCoverage(covered, assertionCovered, segments);
	}
	public LineCoverage(boolean covered, boolean assertionCovered,
			Collection<LineSegmentCoverage> segments) {
		this.covered = covered;
		this.assertionCovered = assertionCovered;
		// The collection is stored as given, so clear() also empties the caller's collection.
		this.segments = segments;
	}
	@Override
	public String toString() {
		return new StringBuilder("LineCoverage[covered=")
				.append(covered).append(", assertionCovered=")
				.append(assertionCovered).append("]").toString();
	}
	public boolean isCovered() {
		return covered;
	}
	public boolean isAssertionCovered() {
		return assertionCovered;
	}
	public Collection<LineSegmentCoverage> getSegments() {
		return segments;
	}
	public void clear() {
		covered= false;
		assertionCovered= false;
		if (segments != null) {
			segments.clear();
		}
	}
	
}
