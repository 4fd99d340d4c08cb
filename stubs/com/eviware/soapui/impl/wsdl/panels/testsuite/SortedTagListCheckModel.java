package com.eviware.soapui.impl.wsdl.panels.testsuite;

import org.japura.gui.model.ListCheckModel;

import java.util.Arrays;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The check model of the tag filter: tags added together are put in alphabetical order.
 */
public class SortedTagListCheckModel extends ListCheckModel {
    @Override
    public void addElement(Object... values) {
        Object[] sorted = values.clone();
        Arrays.sort(sorted, (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
        super.addElement(sorted);
    }
}
