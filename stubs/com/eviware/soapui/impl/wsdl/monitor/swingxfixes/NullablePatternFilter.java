package com.eviware.soapui.impl.wsdl.monitor.swingxfixes;

import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A SwingX pattern filter that can also let rows through whose cell is null.
 */
public class NullablePatternFilter extends PatternFilter {
    private boolean acceptNull;

    public NullablePatternFilter() {
        super();
    }

    public NullablePatternFilter(String regularExpr, int matchFlags, int col) {
        super(regularExpr, matchFlags, col);
    }

    public boolean isAcceptNull() {
        return acceptNull;
    }

    public void setAcceptNull(boolean acceptNull) {
        this.acceptNull = acceptNull;
    }

    @Override
    public boolean test(int row) {
        if (acceptNull && adapter != null && adapter.isTestable(getColumnIndex())
                && getInputValue(row, getColumnIndex()) == null) {
            return true;
        }
        return super.test(row);
    }
}
