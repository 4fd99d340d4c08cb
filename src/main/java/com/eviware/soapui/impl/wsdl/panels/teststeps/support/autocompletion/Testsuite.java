/*
 * Abstract class that exposes a TestRunner and a TestRunContext as public static fields named
 * exactly like their types.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;

public abstract class Testsuite {

    /**
     * Inside this class, the simple name TestRunner in an expression resolves to this field,
     * because Java prefers a variable over a type with the same name.
     */
    public static TestRunner TestRunner;
    public static TestRunContext TestRunContext;
}
