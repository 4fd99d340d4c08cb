/*
 * Holds plain counters for one model item: how many elements exist, how many are covered and how
 * many are covered by assertions, plus optional per-line coverage. The package-level count methods
 * increment the counters while coverage is built. clearCount resets the covered figures but keeps
 * the element total. Line coverage is stored sparsely in a map keyed by zero-based line and turned
 * into an array on demand; that array is cached until the next setLineCoverage or clear.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class BasicCoverage implements Coverage {

    /**
     * clearCount leaves this total alone, so a rerun only rebuilds the covered figures.
     */
    private int elementCount = 0;
    private int coverage = 0;
    private int assertionCoverage = 0;

    /**
     * Sparse store keyed by zero-based line index; it stays null until the first setLineCoverage.
     */
    private LinkedHashMap<Integer, LineCoverage> lineCoverageMap;
    /**
     * Dense array built from lineCoverageMap; null means stale, and updateLineCoverage rebuilds it
     * on the next read.
     */
    private LineCoverage[] lineCoverageCache;

    private final ModelItem modelItem;
    private final Coverage.Type type;

    public BasicCoverage(ModelItem modelItem, Type type) {
        this.modelItem = modelItem;
        this.type = type;
    }

    /**
     * Picks the type from the model item's class. The first matching instanceof test wins, so an
     * object implementing several of these types gets the earliest one listed.
     */
    public BasicCoverage(ModelItem modelItem) {
        this.modelItem = modelItem;
        if (modelItem instanceof Project) {
            type = Coverage.Type.PROJECT;
        } else if (modelItem instanceof Interface) {
            type = Coverage.Type.INTERFACE;
        } else if (modelItem instanceof Operation) {
            type = Coverage.Type.OPERATION;
        } else if (modelItem instanceof TestSuite) {
            type = Coverage.Type.TESTSUITE;
        } else if (modelItem instanceof TestCase) {
            type = Coverage.Type.TESTCASE;
        } else if (modelItem instanceof RestTestRequestStep) {
            type = Coverage.Type.RESTREQUEST;
        } else if (modelItem instanceof WsdlTestRequestStep) {
            type = Coverage.Type.WSDLREQUEST;
        } else {
            type = Coverage.Type.UNKNOWN;
        }
    }

    /**
     * Snapshots the other coverage's counters and the line array it returns. The map is not
     * copied, so the array is served from the cache.
     */
    public BasicCoverage(Coverage originalCoverage) {
        type = originalCoverage.getType();
        elementCount = originalCoverage.getElementCount();
        coverage = originalCoverage.getCoverageCount();
        lineCoverageCache = originalCoverage.getLineCoverage();
        assertionCoverage = originalCoverage.getAssertionCoverageCount();
        modelItem = originalCoverage.getModelItem();
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public int getElementCount() {
        return elementCount;
    }

    @Override
    public int getCoverageCount() {
        return coverage;
    }

    @Override
    public int getAssertionCoverageCount() {
        return assertionCoverage;
    }

    @Override
    public LineCoverage[] getLineCoverage() {
        updateLineCoverage();
        return lineCoverageCache;
    }

    @Override
    public String toString() {
        // The "#" pattern prints whole numbers with no grouping or decimals. For example, 3
        // covered of 10 with 2 assertion hits gives 3(assertionCoverage=2)/10.
        DecimalFormat floatFormat = new DecimalFormat("#");
        return new StringBuilder(floatFormat.format(coverage))
                .append(assertionCoverage > 0 ? ("(assertionCoverage=" + assertionCoverage + ")") : "")
                .append("/").append(floatFormat.format(elementCount))
                .toString();
    }

    void setLineCoverage(int lineNo, LineCoverage lineCoverage) {
        if (lineCoverageMap == null) {
            lineCoverageMap = new LinkedHashMap<>();
        }
        lineCoverageMap.put(lineNo - 1, lineCoverage);
        lineCoverageCache = null;
    }

    void clear() {
        clearCount();
    }

    /**
     * Resets the covered counts and clears each stored LineCoverage in place; elementCount and the
     * map's keys are kept.
     */
    void clearCount() {
        coverage = 0;
        assertionCoverage = 0;
        if (lineCoverageMap != null) {
            for (LineCoverage lc : lineCoverageMap.values()) {
                lc.clear();
            }
        }
        lineCoverageCache = null;
    }

    void countElement() {
        elementCount++;
    }

    void countCoverage() {
        coverage++;
    }

    void countAssertionCoverage() {
        assertionCoverage++;
    }

    /**
     * Built lazily; with no map at all, the shared EMPTY_ARRAY is cached and returned.
     */
    private void updateLineCoverage() {
        if (lineCoverageCache == null) {
            if (lineCoverageMap != null) {
                lineCoverageCache = buildLineCoverage();
            } else {
                lineCoverageCache = LineCoverage.EMPTY_ARRAY;
            }
        }
    }

    /**
     * Sizes the array by the largest index and leaves null gaps for lines never set. For example,
     * keys 0 and 4 give length 5 with indexes 1 to 3 null.
     */
    private LineCoverage[] buildLineCoverage() {
        int max = 0;
        for (Integer lineNo : lineCoverageMap.keySet()) {
            if (lineNo > max) {
                max = lineNo;
            }
        }
        LineCoverage[] array = new LineCoverage[max + 1];
        for (Integer lineNo : lineCoverageMap.keySet()) {
            array[lineNo] = lineCoverageMap.get(lineNo);
        }
        return array;
    }

    /**
     * There is nothing to prepare, so initialization always reports success.
     */
    @Override
    public boolean initialize() {
        return true;
    }
}
