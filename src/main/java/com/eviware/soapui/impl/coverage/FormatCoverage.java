/*
 * Turns a Coverage into display strings. The constructor reads the coverage, element and assertion
 * counts once, only after initialize() returns true; a null coverage or a false result marks the
 * object as unknown, and every method then returns "?". The percent methods divide by the element
 * count. coverageFraction prints covered over total, and setAssertionsOnly must be called before
 * it to select assertion counts alone.
 */
package com.eviware.soapui.impl.coverage;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatCoverage {
	private static NumberFormat percentFormat= NumberFormat.getPercentInstance();
	/**
	 * The "#" pattern prints whole numbers with no decimals, e.g. 12 gives "12".
	 */
	private static DecimalFormat floatFormat= new DecimalFormat("#");
	private boolean isNull= false;

	private int coverageCount;
	private int elementCount;
	private int assertionCoverageCount;
	private boolean assertionsOnly= false;

	public FormatCoverage( Coverage coverage) {
		if (coverage != null) {
			if (coverage.initialize()) {
				isNull= false;
				coverageCount= coverage.getCoverageCount();
				elementCount= coverage.getElementCount();
				assertionCoverageCount= coverage.getAssertionCoverageCount();
			} else {
				isNull= true;
			}
		} else {
			isNull= true;
		}
	}
	public void setAssertionsOnly( boolean assertionsOnly ) {
		this.assertionsOnly= assertionsOnly;
	}
	public String coveragePercent() {
		if (isNull) {
			return "?";
		}
		if (elementCount == 0) {
			return "N/A";
		}
		// For example, 3 covered of 4 elements gives 0.75, shown as "75%" in an English locale.
		float coverageFloat= ((float) coverageCount) / ((float) elementCount);
		return percentFormat.format(coverageFloat);
	}
	public String assertionsPercent() {
		if (isNull) {
			return "?";
		}
		if (elementCount == 0) {
			return "";
		}
		float assertionCoverageFloat= ((float) assertionCoverageCount) / ((float) elementCount);
		return " ("+percentFormat.format(assertionCoverageFloat)+")";
	}

	public String coverageFraction() {
		if (isNull) {
			return "?";
		}
		int coverage;
		if (assertionsOnly) {
			coverage= assertionCoverageCount;
		} else {
			// The larger count is shown, e.g. 3 covered and 5 assertion-covered of 8 gives "5/8".
			coverage= Math.max(coverageCount, assertionCoverageCount);
		}

		return floatFormat.format(coverage)+"/"+floatFormat.format(elementCount);
	}
	
}
