package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestRunnable extends ModelItem {
    TestRunner run(StringToObjectMap context, boolean async);
}
