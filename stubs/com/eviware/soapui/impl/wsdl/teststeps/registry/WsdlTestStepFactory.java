package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;

import javax.swing.ImageIcon;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A factory of one kind of test step, keyed by its type name in the step registry.
 */
public abstract class WsdlTestStepFactory {

    /** Where a new test step was asked for from (for analytics). */
    public enum Source {
        TOOLBAR, MAIN_MENU, NAVIGATOR, CONTEXT_MENU, DRAG_AND_DROP, UNKNOWN
    }

    private final String typeName;
    private final String name;
    private final String description;
    private final String pathToIcon;
    private final boolean promptForName;
    private final int order;

    public WsdlTestStepFactory(String typeName, String name, String description, String pathToIcon) {
        this(typeName, name, description, pathToIcon, true, Integer.MAX_VALUE);
    }

    public WsdlTestStepFactory(String typeName, String name, String description, String pathToIcon, int order) {
        this(typeName, name, description, pathToIcon, true, order);
    }

    public WsdlTestStepFactory(String typeName, String name, String description, String pathToIcon,
                               boolean promptForName, int order) {
        this.typeName = typeName;
        this.name = name;
        this.description = description;
        this.pathToIcon = pathToIcon;
        this.promptForName = promptForName;
        this.order = order;
    }

    public abstract WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest);

    public abstract TestStepConfig createNewTestStep(WsdlTestCase testCase, String name);

    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name, Source source) {
        return createNewTestStep(testCase, name);
    }

    public abstract boolean canCreate();

    public boolean canAddTestStepToTestCase(WsdlTestCase testCase) {
        return checkLicense();
    }

    /** Factories of steps that need a licence override this; a plain factory needs none. */
    protected boolean checkLicense() {
        return true;
    }

    public boolean promptForName() {
        return promptForName;
    }

    public String getType() {
        return typeName;
    }

    public String getTestStepName() {
        return name;
    }

    public String getTestStepDescription() {
        return description;
    }

    public String getTestStepIconPath() {
        return pathToIcon;
    }

    public ImageIcon getTestStepIcon() {
        return pathToIcon == null ? null : UISupport.createImageIcon(pathToIcon);
    }

    public int getOrder() {
        return order;
    }
}
