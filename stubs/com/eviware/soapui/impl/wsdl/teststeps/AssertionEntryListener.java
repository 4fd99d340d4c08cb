package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hears entries added to, removed from and changed in an assertion test step.
 */
public interface AssertionEntryListener {
    void assertionEntryAdded(AssertionEntry entry, AssertionEntryMarker parent);

    void assertionEntryRemoved(AssertionEntry entry, AssertionEntryMarker parent);

    void assertionEntryChanged(AssertionEntry entry);
}
