package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;


/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A conditional goto step; the host condition evaluation is not here.
 */
public class WsdlGotoTestStep extends WsdlTestStepWithProperties {

    public WsdlGotoTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public WsdlGotoTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("Conditions are not available");
        return result;
    }

    private final List<GotoCondition> conditions = new ArrayList<>();

    public GotoCondition addCondition(String name) {
        GotoCondition condition = new GotoCondition(name);
        conditions.add(condition);
        return condition;
    }

    public void removeConditionAt(int index) {
        conditions.remove(index);
    }

    public GotoCondition getConditionAt(int index) {
        return conditions.get(index);
    }

    public int getConditionCount() {
        return conditions.size();
    }

    /** One named condition of the step: an XPath expression and the step to go to. */
    public static class GotoCondition {
        private String name;
        private String expression;
        private String targetStep;

        public GotoCondition(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public String getTargetStep() {
            return targetStep;
        }

        public void setTargetStep(String targetStep) {
            this.targetStep = targetStep;
        }
    }
}
