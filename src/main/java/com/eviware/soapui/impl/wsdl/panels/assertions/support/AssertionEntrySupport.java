/*
 * Resolves the Assertable an assertion entry should check, from a chosen source item and property
 * name. If the source is a WsdlTestStep and the property name starts with "Response", the step
 * itself or its sampler's request is used. In every other case a new AssertionEntrySource wraps
 * the source, the property and the owning assertion step.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;

public class AssertionEntrySupport {

    public static Assertable getAssertable(TestModelItem source, String propertyName, AssertionTestStep assertionTestStep) {

        Object o = null;

        // Short-circuit evaluation means propertyName is only dereferenced when the source is a
        // WsdlTestStep, so a null name with a non-step source does not reach startsWith.
        boolean responseSelected = source instanceof WsdlTestStep && propertyName.startsWith(
                "Response");

        if (responseSelected) {

            // The JDBC and REST multi-configuration steps are tested before SamplerTestStep, so
            // the step itself is used if it would also match a later branch.
            if (source instanceof JdbcRequestTestStep) {
                o = (JdbcRequestTestStep) source;
            } else if (source instanceof RestMultiConfigurationTestStep) {
                o = (Assertable) source;
            } else if (source instanceof SamplerTestStep) {
                o = ((SamplerTestStep) source).getTestRequest();
            } else if (source instanceof Assertable) {
                o = (Assertable) source;
            }

        } else {
            o = new AssertionEntrySource(source, propertyName, assertionTestStep);
        }
        // When a response property is selected but the source matches none of the branches, o is
        // still null and null is returned.
        return (Assertable) o;
    }
}
