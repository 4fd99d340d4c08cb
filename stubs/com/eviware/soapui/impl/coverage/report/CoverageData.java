package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.model.ModelItem;

import java.math.BigInteger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One row of a coverage report: the counts of a coverage element, read by the report templates.
 */
public class CoverageData {
    private final String name;
    private final BigInteger elements;
    private final BigInteger coverage;
    private final BigInteger assertionCoverage;
    private final ModelItem modelItem;
    private final Coverage.Type type;

    public CoverageData(String name, BigInteger elements, BigInteger coverage, BigInteger assertionCoverage,
                        ModelItem modelItem, Coverage.Type type) {
        this.name = name;
        this.elements = elements;
        this.coverage = coverage;
        this.assertionCoverage = assertionCoverage;
        this.modelItem = modelItem;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public BigInteger getElements() {
        return elements;
    }

    public BigInteger getCoverage() {
        return coverage;
    }

    public BigInteger getAssertionCoverage() {
        return assertionCoverage;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public Coverage.Type getType() {
        return type;
    }
}
