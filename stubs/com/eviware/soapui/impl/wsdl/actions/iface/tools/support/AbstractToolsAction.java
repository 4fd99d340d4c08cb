package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XForm;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Base of the actions
 * that run a command-line tool from a form; the forms are the host's and stay unset here.
 */
public abstract class AbstractToolsAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    public static final String TESTSUITE = "TestSuite";
    public static final String TESTCASE = "TestCase";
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

    /** The tool's dialog is the host's; nothing is run here. */
    public void performAction(T target, Object param) {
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
