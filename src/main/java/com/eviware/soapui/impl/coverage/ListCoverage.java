/*
 * Tracks an ordered set of named CoveredElements, one line per name in insertion order. add
 * registers names and setCoveredBy marks them covered by a message exchange. getCoverageCount and
 * getLineCoverage call update, which recounts and rebuilds lineCoverage. getCoverage derives a
 * BasicCoverage for one test container. getElementCount stays 0 until init has been called.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.support.StringUtils;

import java.util.LinkedHashMap;

/**
 * Coverage of a list of named elements, one line per element.
 * Does not keep track of coverage from assertions.
 *
 */
class ListCoverage implements Coverage {
	private String name;
	/**
	 * Insertion order gives each key's line position, so lineCoverage, calculateCoverage and
	 * getText all list the keys in the same order.
	 */
	private LinkedHashMap<String,CoveredElement> elements;
	private LineCoverage[] lineCoverage;
	private int coverageCount;
	private boolean initialized= false;
	private final ModelItem modelItem;

	private final Coverage.Type type;

	public ListCoverage( String name, ModelItem modelItem, Type type ) {
		this.name= name;
		this.modelItem= modelItem;
		this.type= type;
	}

	@Override
	public Type getType() {
		return type;
	}
	@Override
	public ModelItem getModelItem() {
		return modelItem;
	}
	void init() {
		initialized= true;
	}
	public void clear() {
		if (elements != null) {
			for (CoveredElement e : elements.values()) {
				e.clear();
			}
		}
		clearCount();
	}

	/**
	 * Existing LineCoverage objects are reset in place, not replaced.
	 */
	private void clearCount() {
		coverageCount= 0;
		if (lineCoverage != null) {
			for(LineCoverage lc : lineCoverage) {
				if (lc != null) {
					lc.clear();
				}
			}
			return;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(name)
				.append(": ").append(elements)
				.toString();
	}
	public void add( String key ) {
		if (elements == null) {
			elements= new LinkedHashMap<String,CoveredElement>();
		}
		// A repeated key keeps its existing element and that element's coverage.
		if (!elements.containsKey(key)) {
			elements.put( key, new CoveredElement() );
		}
	}


	/**
	 * Nothing happens when no element has been added yet or the key is unknown.
	 */
	public void setCoveredBy( String key, boolean value, MessageExchange testStep ) {
		if (elements != null) {
			CoveredElement covered= elements.get(key);
			if (covered != null) {
				covered.setCoveredByMessage(testStep);
			}
		}
	}

	void update() {
		clearCount();
		if (elements == null) {
			return;
		}
		// The array is reused when its size matches, and every slot is overwritten below; three
		// keys fill slots 0 to 2.
		if (lineCoverage == null || lineCoverage.length != elements.size()) {
			lineCoverage= new LineCoverage[elements.size()];
		}
		int i= 0;
		for (String key : elements.keySet()) {
			CoveredElement value= elements.get(key);
			boolean covered= value.isCoveredBy(null);
			if (covered) {
				coverageCount++;
			}
			// Assertion coverage is always false because this class does not track assertions.
			lineCoverage[i]= new LineCoverage(covered, false, null);
			i++;
		}
	}

	public Coverage getCoverage(ResultContainer testContainer) {
		// With no elements or no container, the list itself is returned.
		if (elements == null || testContainer == null) {
			return this;
		}
		BasicCoverage coverage= new BasicCoverage(testContainer.getModelItem());
		calculateCoverage(testContainer, coverage);
		return coverage;
	}

	private void calculateCoverage(ResultContainer testContainer,
			BasicCoverage coverage) {
		if (elements == null) {
			return;
		}
		int lineNo= 0;
		for (String key : elements.keySet()) {
			lineNo++;
			CoveredElement value= elements.get(key);
			boolean covered= value.isCoveredBy(testContainer);
			coverage.countElement();
			if (covered) {
				coverage.countCoverage();
			}
			LineCoverage lc= new LineCoverage(covered, false, null);
			coverage.setLineCoverage(lineNo, lc);
		}
	}

	public String getText() {
		if (elements == null) {
			return "<No elements>";
		}
		// Keys are joined with newlines and there is no trailing newline, which matches the line
		// numbering.
		StringBuffer buf= new StringBuffer();
		for (String key : elements.keySet()) {
			if (buf.length() > 0) {
				buf.append( StringUtils.NEWLINE );
			}
			buf.append(key);
		}
		return buf.toString();
	}

	@Override
	public int getAssertionCoverageCount() {
		return 0;
	}

	@Override
	public int getCoverageCount() {
		update();
		return coverageCount;
	}

	@Override
	public int getElementCount() {
		// Before init this returns 0 even when elements have been added.
		if (!initialized) {
			return 0;
		}
		return elements != null ? elements.size() : 0;
	}

	@Override
	public LineCoverage[] getLineCoverage() {
		update();
		return lineCoverage;
	}

	@Override
	public boolean initialize() {
		// Always true, so FormatCoverage always reads this list's counts.
		return true;
	}

}
