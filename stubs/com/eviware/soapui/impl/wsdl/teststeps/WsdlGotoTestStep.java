package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.transform.stream.StreamSource;


/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A conditional goto step: the first condition whose XPath expression holds for the response of
 * the nearest request step before it sends the run on to that condition's target step. The
 * conditions are kept in the step's config.
 */
public class WsdlGotoTestStep extends WsdlTestStepWithProperties {

    public WsdlGotoTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        this(testCase, config, true, forLoadTest);
    }

    public WsdlGotoTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
        if (config != null && config.getConfig() != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
            String[] names = reader.readStrings("name");
            String[] expressions = reader.readStrings("expression");
            String[] targets = reader.readStrings("targetStep");
            for (int i = 0; i < names.length; i++) {
                GotoCondition condition = new GotoCondition(this, names[i]);
                condition.expression = expressions[i];
                condition.targetStep = targets[i].isEmpty() ? null : targets[i];
                conditions.add(condition);
            }
        }
    }

    private void saveConfig() {
        if (getConfig() == null) {
            return;
        }
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        for (GotoCondition condition : conditions) {
            builder.add("name", condition.getName()).add("expression", condition.getExpression())
                    .add("targetStep", condition.getTargetStep());
        }
        getConfig().setConfig(builder.finish());
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        try {
            // When no earlier step has a "Response" property, this stub evaluates no condition and
            // the step ends OK. SoapUI fails the step when it finds no request step before it to
            // evaluate the conditions against.
            String response = findPreviousResponse();
            for (GotoCondition condition : conditions) {
                String expression = testRunContext == null ? condition.getExpression() : testRunContext.expand(condition.getExpression());
                if (response != null && expression != null && !expression.isEmpty() && holds(expression, response)) {
                    result.addMessage("Matched condition [" + condition.getName() + "], going to [" + condition.getTargetStep() + "]");
                    testRunner.gotoStepByName(condition.getTargetStep());
                    break;
                }
            }
        } catch (Exception e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
            result.addMessage(e.getMessage());
        }
        result.stopTimer();
        return result;
    }

    private final List<GotoCondition> conditions = new ArrayList<>();

    private String findPreviousResponse() {
        WsdlTestCase testCase = getTestCase();
        for (int i = testCase.getIndexOfTestStep(this) - 1; i >= 0; i--) {
            TestStep step = testCase.getTestStepAt(i);
            if (step.getProperty("Response") != null) {
                return step.getPropertyValue("Response");
            }
        }
        return null;
    }

    private static boolean holds(String expression, String content) throws Exception {
        Processor processor = new Processor(false);
        XdmNode document = processor.newDocumentBuilder().build(new StreamSource(new StringReader(content)));
        XdmValue value = processor.newXPathCompiler().evaluate("boolean(" + expression + ")", document);
        return Boolean.parseBoolean(value.itemAt(0).getStringValue());
    }

    public GotoCondition addCondition(String name) {
        GotoCondition condition = new GotoCondition(this, name);
        conditions.add(condition);
        saveConfig();
        return condition;
    }

    public void removeConditionAt(int index) {
        conditions.remove(index);
        saveConfig();
    }

    public GotoCondition getConditionAt(int index) {
        return conditions.get(index);
    }

    public int getConditionCount() {
        return conditions.size();
    }

    /** One named condition of the step: an XPath expression and the step to go to. */
    public static class GotoCondition {
        private final WsdlGotoTestStep step;
        private String name;
        private String expression;
        private String targetStep;

        public GotoCondition(String name) {
            this(null, name);
        }

        GotoCondition(WsdlGotoTestStep step, String name) {
            this.step = step;
            this.name = name;
        }

        private void changed() {
            if (step != null) {
                step.saveConfig();
            }
        }

        @Override
        public String toString() {
            return name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            changed();
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
            changed();
        }

        public String getTargetStep() {
            return targetStep;
        }

        public void setTargetStep(String targetStep) {
            this.targetStep = targetStep;
            changed();
        }
    }
}
