/*
 * Builds a property expansion from a chosen source property and inserts it into a target component
 * when the action fires. It reads the source property's value, offers the default value when the
 * value is empty, and opens an XPath or JSONPath picker when the value looks like XML or a JSON
 * object or array. The chosen path is shortened and wrapped, together with the property, in either
 * a plain or a scoped expansion, depending on whether the source lies on the model item's current
 * path. setSourceStep and setSourceProperty must be called before the action runs, because
 * actionPerformed dereferences sourceStep without a null check.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.propertyexpansion.ScopedPropertyExpansionImpl;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance is bound to a single model item and target; the source holder and property name are
 * mutable and can be swapped before each invocation.
 */
public class AddPropertyExpansionAction extends AbstractAction {
    private static final Logger logger = LoggerFactory.getLogger(PropertyExpansionPopupListener.class);
    private final ModelItem modelItem;
    private final PropertyExpansionTarget target;
    /**
     * Set through setSourceStep; must be non-null when actionPerformed runs.
     */
    private TestPropertyHolder sourceStep;
    private String sourceProperty;
    /**
     * Used by checkIfPropertyInCurrentPath only when the model item is a test step or a mock
     * response.
     */
    private final TestCase currentTestCase;

    public AddPropertyExpansionAction(ModelItem modelItem, PropertyExpansionTarget target) {
        this.modelItem = modelItem;
        this.target = target;
        TestCase tempTestCase = ModelSupport.getModelItemTestCase(modelItem);
        // Falls back to the navigator's current item when the model item has no test case of its
        // own; the result can still be null, and checkIfPropertyInCurrentPath then treats test suite,
        // test case and step sources of step and mock response items as off the current path.
        currentTestCase = tempTestCase == null ? ModelSupport.getModelItemTestCase(ApplicationEnvironment.getNavigator()
                .getCurrentItem()) : tempTestCase;
    }

    public void setSourceStep(TestPropertyHolder sourceStep) {
        this.sourceStep = sourceStep;
    }

    public void setSourceProperty(String sourceProperty) {
        this.sourceProperty = sourceProperty;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Stays empty when the value is neither XML nor JSON, or when a picker fails, so the
        // expansion is then built without a path.
        String sourceXPath = "";

        String val = sourceStep.getPropertyValue(sourceProperty);

        // A failure in a picker is only logged, and the expansion is still inserted with whatever
        // path was obtained before the failure.
        try {
            if (StringUtils.isNullOrEmpty(val)) {
                String defaultValue = sourceStep.getProperty(sourceProperty).getDefaultValue();
                // The default is applied only when it has content and the user confirms; otherwise
                // val keeps its null or empty value.
                if (StringUtils.hasContent(defaultValue) && UISupport.confirm(
                        "No property value is specified. Do you want to use the default value?", "Get Data")) {
                    val = defaultValue;
                }

            }
            // XML is checked first, so a value that seems to be XML never reaches the JSON check.
            if (XmlUtils.seemsToBeXml(val)) {
                sendAnalytics(PathLanguage.XPATH.toString());

                sourceXPath = UISupport.selectXPath("Select XPath", "Select a target XPath node", val, null);

            } else if (JsonUtil.isObjectOrArray(val)) {
                sendAnalytics(PathLanguage.JSONPATH.toString());

                sourceXPath = UISupport.selectJsonPath("Select JSON", "Select a target JSON value", val, null);
            }
        } catch (Exception e) {
            logger.error("An error occurred when selecting a property value", e);
        }

        // Shortening uses the picked path and the same value the picker was shown, so it runs only
        // when a path was actually chosen.
        if (StringUtils.hasContent(sourceXPath)) {
            sourceXPath = PropertyExpansionUtils.shortenXPathForPropertyExpansion(sourceXPath, val);
        }
        TestProperty property = sourceStep.getProperty(sourceProperty);
        Object expansion;
        // A source on the current path gets a plain expansion; any other source gets a scoped one.
        if (checkIfPropertyInCurrentPath()) {
            expansion = new PropertyExpansionImpl(property, sourceXPath);
        } else {
            expansion = new ScopedPropertyExpansionImpl(property, sourceXPath);
        }
        target.insertPropertyExpansion((PropertyExpansion) expansion, null);
    }

    /**
     * A security scan is checked before a mock service, and any other model item is counted as the
     * SoapUI module.
     */
    private void sendAnalytics(String pathLanguage) {
        if (modelItem instanceof AbstractSecurityScan) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_GETDATA_DIALOG,
                    "PathLanguage", pathLanguage);
        } else if (modelItem instanceof AbstractHttpMockService) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_GETDATA_DIALOG,
                    "PathLanguage", pathLanguage);
        } else {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE_FROM_GETDATA_DIALOG,
                    "PathLanguage", pathLanguage);
        }
    }

    /**
     * Compares ids case-insensitively: with a test case model item of id "a1" and a step source
     * whose test case id is "A1", the result is true. Any pairing not matched below, such as a
     * security scan model item or a source that is not a suite, case or step, returns true.
     */
    private boolean checkIfPropertyInCurrentPath() {
        // Steps and mock responses are compared against currentTestCase, which may come from the
        // navigator instead of the item itself.
        if (modelItem instanceof WsdlTestStep || modelItem instanceof WsdlMockResponse) {
            if (sourceStep instanceof WsdlTestStep) {
                return currentTestCase != null && currentTestCase.getId().equalsIgnoreCase(((WsdlTestStep)sourceStep).getTestCase().getId());
            } else if (sourceStep instanceof WsdlTestCase) {
                return currentTestCase != null && currentTestCase.getId().equalsIgnoreCase(((WsdlTestCase)sourceStep).getId());
            } else if (sourceStep instanceof WsdlTestSuite) {
                // A suite source counts as on the path when it is the suite that contains the
                // current test case.
                return currentTestCase != null && currentTestCase.getTestSuite().getId().equalsIgnoreCase(((WsdlTestSuite)sourceStep).getId());
            }
        } else if (modelItem instanceof WsdlTestCase) {
            if (sourceStep instanceof WsdlTestStep) {
                return modelItem.getId().equalsIgnoreCase(((WsdlTestStep)sourceStep).getTestCase().getId());
            } else if (sourceStep instanceof WsdlTestCase) {
                return modelItem.getId().equalsIgnoreCase(((WsdlTestCase)sourceStep).getId());
            } else if (sourceStep instanceof WsdlTestSuite) {
                return ((WsdlTestCase)modelItem).getTestSuite().getId()
                        .equalsIgnoreCase(((WsdlTestSuite)sourceStep).getId());
            }
        } else if (modelItem instanceof WsdlTestSuite) {
            if (sourceStep instanceof WsdlTestSuite) {
                return modelItem.getId().equalsIgnoreCase(((WsdlTestSuite)sourceStep).getId());
            }
        }
        return true;
    }

}
