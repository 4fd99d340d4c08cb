package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Base of the actions
 * that run a command-line tool from a form: the subclass builds the dialog, the tree's hooks
 * ({@link #initEnvironment}, {@link #refreshReportTypeList}, {@link #generate}, {@link #onClose})
 * fill it and take its values; the launch shows the command line the tool is started with.
 */
public abstract class AbstractToolsAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    public static final String TESTSUITE = "TestSuite";
    public static final String TESTCASE = "TestCase";
    protected static final String ALL = "<all>";
    protected static final MessageSupport REPORT_MESSAGES = MessageSupport.getMessages(AbstractToolsAction.class);

    protected XForm mainForm;
    protected XForm advForm;
    protected XForm reportForm;

    protected AbstractToolsAction(String name, String description) {
        super(name, description);
    }

    protected AbstractToolsAction(String id, String name, String description) {
        super(id, name, description);
    }

    @Override
    public void perform(T target, Object param) {
        performAction(target, param);
    }

    /** Shows the dialog the tool builds; its Launch button hands the values to generate. */
    public void performAction(T target, Object param) {
        XFormDialog dialog = buildDialog(target);
        if (dialog == null) {
            return;
        }
        try {
            initEnvironment(target);
            if (dialog.show()) {
                generate(dialog.getValues(), Runnable::run, target);
            }
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        } finally {
            onClose(target);
            dialog.release();
        }
    }

    /** The tool's dialog, built on mainForm, advForm and reportForm; a tool without one gives null. */
    protected XFormDialog buildDialog(T modelItem) {
        return null;
    }

    /**
     * The dialog of the test runners: the suite and test case to run, the environment and the
     * connection values that override it, and the report to write.
     */
    protected XFormDialog buildRunnerDialog(String title, String description, T modelItem, WsdlProject project) {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder(title);
        mainForm = builder.createForm("Basic");
        mainForm.addComboBox(TESTSUITE, testSuiteNames(project), "The TestSuite to run");
        mainForm.addComboBox(TESTCASE, new Object[]{ALL}, "The TestCase to run");
        mainForm.getComponent(TESTSUITE).addFormFieldListener((field, newValue, oldValue) -> {
            mainForm.setOptions(TESTCASE, testCaseNames(project, newValue));
            refreshReportTypeList(modelItem);
        });
        mainForm.getComponent(TESTCASE).addFormFieldListener((field, newValue, oldValue) -> refreshReportTypeList(modelItem));

        advForm = builder.createForm("Overrides");
        advForm.addComboBox("Environment", new Object[0], "The environment to run in");
        advForm.addTextField("Endpoint", "Overrides the service endpoint", XForm.FieldType.URL);
        advForm.addTextField("Host:Port", "Overrides the host and port of the endpoints", XForm.FieldType.TEXT);
        advForm.addTextField("Username", "Overrides the username of the requests", XForm.FieldType.TEXT);
        advForm.addTextField("Password", "Overrides the password of the requests", XForm.FieldType.PASSWORD);
        advForm.addTextField("Domain", "Overrides the domain of the requests", XForm.FieldType.TEXT);
        advForm.addComboBox("WSS Password Type", new Object[]{"", "Text", "Digest"}, "Overrides the WSS password type");

        reportForm = builder.createForm("Reports");
        reportForm.addComboBox("Select Report Type", new Object[0], "The report to write");
        reportForm.addTextField("Report Format(s)", "The formats of the report, separated by commas", XForm.FieldType.TEXT);
        reportForm.addTextField("Root Folder", "The folder the reports are written to", XForm.FieldType.FOLDER);

        ActionList actions = builder.buildOkCancelActions();
        actions.getActionAt(0).putValue(Action.NAME, "Launch");
        return builder.buildDialog(actions, description, null);
    }

    private static Object[] testSuiteNames(WsdlProject project) {
        List<Object> names = new ArrayList<>();
        names.add(ALL);
        for (WsdlTestSuite testSuite : project.getTestSuiteList()) {
            names.add(testSuite.getName());
        }
        return names.toArray();
    }

    private static Object[] testCaseNames(WsdlProject project, String testSuiteName) {
        List<Object> names = new ArrayList<>();
        names.add(ALL);
        WsdlTestSuite testSuite = project.getTestSuiteByName(testSuiteName);
        if (testSuite != null) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                names.add(testCase.getName());
            }
        }
        return names.toArray();
    }

    /**
     * Adds the runner dialog's values to the builder as the tool's options, then the project file,
     * and shows the command line the tool is started with.
     */
    protected List<String> launch(String tool, ArgumentBuilder builder, WsdlProject project) {
        builder.addArgs(tool + (System.getProperty("os.name", "").startsWith("Windows") ? ".bat" : ".sh"));
        if (!ALL.equals(builder.getValue(TESTSUITE))) {
            builder.addString(TESTSUITE, "-s");
        }
        if (!ALL.equals(builder.getValue(TESTCASE))) {
            builder.addString(TESTCASE, "-c");
        }
        builder.addString("Environment", "-E");
        builder.addString("Endpoint", "-e");
        builder.addString("Host:Port", "-h");
        builder.addString("Username", "-u");
        builder.addString("Password", "-p");
        builder.addString("Domain", "-d");
        builder.addString("WSS Password Type", "-w");
        builder.addString("Select Report Type", "-R");
        builder.addString("Report Format(s)", "-F");
        builder.addString("Root Folder", "-f");
        builder.addArgs(project.getPath() == null ? project.getName() : project.getPath());
        List<String> args = builder.getArgs();
        String commandLine = args.stream().map(arg -> arg.contains(" ") ? "\"" + arg + "\"" : arg)
                .collect(Collectors.joining(" "));
        // Only shows the command line; unlike SoapUI, no process of the tool is started.
        UISupport.showExtendedInfo(getName(), "Launching " + tool + " with the command line", commandLine,
                new Dimension(600, 200));
        return args;
    }

    protected void initEnvironment(T modelItem) {
    }

    protected void refreshReportTypeList(T modelItem) {
    }

    protected void generate(StringToStringMap values, ToolHost toolHost, T modelItem) throws Exception {
    }

    public void onClose(T modelItem) {
    }
}
