package com.eviware.soapui.impl.coverage;

/**
 * Keeps track of the coverage state of a segment of a row, such as a 
 * single XML attribute.
 *
 */
public class LineSegmentCoverage extends CoveredElement {
	private int start;
	private int end;

	LineSegmentCoverage(int start, int end, boolean covered, boolean assertionCovered) {
		super(covered, assertionCovered);
		this.start= start;
		this.end= end;
	}

	/**
	 * Spans the attribute name, a following "=", and for a single value the quoted value up to the
	 * next quote of either kind. If the name is absent, start is -1.
	 */
	public LineSegmentCoverage(String line, String attributeName, boolean multiValue) {
		int length= line.length();
		start= line.indexOf(attributeName);
		end= start + attributeName.length();
		// The name ends the line, so nothing follows to extend over.
		if (end >= length) {
			return;
		}
		char c= line.charAt(end);
		if (c == '=') {
			end++;
		}
		if (end >= length) {
			return;
		}
		if (!multiValue) {
			c= line.charAt(end);
			// Extend the segment over a quoted value up to the closing quote
			if (c == '\'' || c == '"') {
				end++;
				// With no closing quote, the segment runs to the end of the line.
				while (end < length) {
					char character= line.charAt(end);
					if (character == '\'' || character == '"') {
						return;
					} else {
						end++;
					}
				}
			}
		}
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return new StringBuilder("LineSegmentCoverage [")
						.append(start).append("-").append(end)
						.append("=").append(isCovered())
						.append(isAssertionCovered() ? "+assertionCovered" : "")
						.append("]").toString();
	}
	
}
