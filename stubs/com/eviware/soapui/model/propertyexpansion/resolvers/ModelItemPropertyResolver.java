package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemPropertyResolver implements TraceablePropertyResolver {
    private TestProperty resolvedProperty;

    /**
     * Resolves #Project#name, #TestSuite#name, #TestCase#name, #MockService#name and
     * StepName#name against the model item of the context.
     */
    public String resolveProperty(PropertyExpansionContext context, String name, boolean globalOverride) {
        resolvedProperty = null;
        ModelItem modelItem = context == null ? null : context.getModelItem();
        TestPropertyHolder holder = null;
        String propertyName;
        if (name.startsWith(PropertyExpansion.PROJECT_REFERENCE)) {
            holder = ModelSupport.getModelItemProject(modelItem);
            propertyName = name.substring(PropertyExpansion.PROJECT_REFERENCE.length());
        } else if (name.startsWith(PropertyExpansion.TESTSUITE_REFERENCE)) {
            TestCase testCase = testCaseOf(context, modelItem);
            holder = testCase != null ? testCase.getTestSuite() : ModelSupport.getModelItemTestSuite(modelItem);
            propertyName = name.substring(PropertyExpansion.TESTSUITE_REFERENCE.length());
        } else if (name.startsWith(PropertyExpansion.TESTCASE_REFERENCE)) {
            holder = testCaseOf(context, modelItem);
            propertyName = name.substring(PropertyExpansion.TESTCASE_REFERENCE.length());
        } else if (name.startsWith(PropertyExpansion.MOCKSERVICE_REFERENCE)) {
            holder = findParent(modelItem, MockService.class);
            propertyName = name.substring(PropertyExpansion.MOCKSERVICE_REFERENCE.length());
        } else if (!name.startsWith("#") && name.indexOf('#') > 0) {
            TestCase testCase = testCaseOf(context, modelItem);
            int sep = name.indexOf('#');
            if (testCase != null) {
                holder = testCase.getTestStepByName(name.substring(0, sep));
            }
            propertyName = name.substring(sep + 1);
        } else {
            return null;
        }
        if (holder == null) {
            return null;
        }
        int xpathSep = propertyName.indexOf('#');
        // A name with a path after the property, such as Step#Response#//path, gives null in this
        // stub, while SoapUI evaluates the path against the property's value.
        if (xpathSep >= 0) {
            // an XPath into the value is not evaluated by this stand-in
            return null;
        }
        resolvedProperty = holder.getProperty(propertyName);
        return resolvedProperty == null ? null : resolvedProperty.getValue();
    }

    public TestProperty getResolvedProperty() {
        return resolvedProperty;
    }

    private static TestCase testCaseOf(PropertyExpansionContext context, ModelItem modelItem) {
        if (context instanceof TestCaseRunContext && ((TestCaseRunContext) context).getTestCase() != null) {
            return ((TestCaseRunContext) context).getTestCase();
        }
        if (modelItem instanceof TestStep) {
            return ((TestStep) modelItem).getTestCase();
        }
        if (modelItem instanceof Assertable && ((Assertable) modelItem).getTestStep() != null) {
            // a step's request, sent by its Submit, lies under its method, not under the step
            return ((Assertable) modelItem).getTestStep().getTestCase();
        }
        return ModelSupport.getModelItemTestCase(modelItem);
    }

    private static <T> T findParent(ModelItem modelItem, Class<T> type) {
        while (modelItem != null) {
            if (type.isInstance(modelItem)) {
                return type.cast(modelItem);
            }
            modelItem = modelItem.getParent();
        }
        return null;
    }

    static boolean isProject(ModelItem modelItem) {
        return modelItem instanceof Project;
    }

    static boolean isTestSuite(ModelItem modelItem) {
        return modelItem instanceof TestSuite;
    }
}
