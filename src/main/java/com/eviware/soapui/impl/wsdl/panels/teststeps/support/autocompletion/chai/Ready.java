/*
 * Offers a static test method whose empty body never invokes testBody.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.chai;

import java.util.function.Function;

public abstract class Ready {

    public Ready() {};

    public static void test(String testName, Function<?, ?> testBody) {};
}
