/*
 * Aggregates child Coverage objects for one model item. Counts are summed across children, and
 * line coverage is merged index by index. Children enter and leave through add and remove, which
 * ignore null. Every getter recomputes its result on each call rather than caching it.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

import java.util.LinkedList;
import java.util.List;

public class CompositeCoverage<T extends ModelItem> implements Coverage<T> {

    /**
     * The same child can be added twice and is then counted twice.
     */
    private List<Coverage> elements = new LinkedList<>();
    private T modelItem;
    private final Type type;

    public CompositeCoverage(T modelItem, Type type) {
        this.modelItem = modelItem;
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public T getModelItem() {
        return modelItem;
    }

    @Override
    public String toString() {
        return "CompositeCoverage" + elements;
    }

    public void add(Coverage c) {
        if (c != null) {
            elements.add(c);
        }
    }

    public void remove(Coverage c) {
        if (c != null) {
            elements.remove(c);
        }
    }

    public final void removeAll() {
        elements.clear();
    }

    /**
     * Drops only the model item reference; children stay in the list, so counts still work but
     * getModelItem returns null afterwards.
     */
    public void release() {
        modelItem = null;
    }

    @Override
    public int getAssertionCoverageCount() {
        int sum = 0;
        for (Coverage c : elements) {
            sum += c.getAssertionCoverageCount();
        }
        return sum;
    }

    @Override
    public int getCoverageCount() {
        // The zero-child and one-child branches give the same result the loop would.
        if (elements.size() == 0) {
            return 0;
        } else if (elements.size() == 1) {
            return elements.get(0).getCoverageCount();
        }
        int sum = 0;
        for (Coverage c : elements) {
            int count = c.getCoverageCount();
            sum += count;
        }
        return sum;
    }

    @Override
    public int getElementCount() {
        if (elements.size() == 0) {
            return 0;
        } else if (elements.size() == 1) {
            return elements.get(0).getElementCount();
        }
        int sum = 0;
        for (Coverage c : elements) {
            sum += c.getElementCount();
        }
        return sum;
    }

    @Override
    public LineCoverage[] getLineCoverage() {
        // An empty composite returns a fresh zero-length array. With one child, that child's array
        // is returned as is, not copied.
        if (elements.size() == 0) {
            return new LineCoverage[0];
        } else if (elements.size() == 1) {
            return elements.get(0).getLineCoverage();
        }
        // Children returning null are skipped; the merged array is as long as the longest child
        // array.
        List<LineCoverage[]> list = new LinkedList<>();
        int maxLength = 0;
        for (Coverage c : elements) {
            LineCoverage[] lineCoverage = c.getLineCoverage();
            if (lineCoverage != null) {
                list.add(lineCoverage);
                if (lineCoverage.length > maxLength) {
                    maxLength = lineCoverage.length;
                }
            }
        }
        LineCoverage[] array = new LineCoverage[maxLength];
        for (LineCoverage[] lineCoverage : list) {
            for (int i = 0; i < lineCoverage.length; i++) {
                LineCoverage lc = lineCoverage[i];
                if (lc != null) {
                    // The first non-null entry at an index is used directly, and later ones are
                    // combined with LineCoverage.join. For example, entries a, b and c at index 2
                    // give join(join(a, b), c).
                    if (array[i] == null) {
                        array[i] = lc;
                    } else {
                        array[i] = LineCoverage.join(array[i], lc);
                    }
                }
            }
        }
        return array;
    }

    @Override
    public boolean initialize() {
        return true;
    }
}
