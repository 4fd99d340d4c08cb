package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.request.AbstractWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a SOAP test step: the request panel with an assertions inspector beside it.
 */
public class WsdlTestRequestDesktopPanel extends AbstractWsdlRequestDesktopPanel<WsdlTestRequestStep, WsdlTestRequest> implements SubmitListener {
    // set from init(), which the base constructor calls, so no initializers here
    protected JInspectorPanel inspectorPanel;
    protected JComponentInspector<?> assertionInspector;
    protected AssertionsPanel assertionsPanel;
    private ModelItem navigatorModelItem;

    public WsdlTestRequestDesktopPanel(WsdlTestRequestStep testStep) {
        this(testStep, testStep);
    }

    public WsdlTestRequestDesktopPanel(WsdlTestRequestStep testStep, ModelItem navigatorModelItem) {
        super(testStep, testStep.getTestRequest());
        this.navigatorModelItem = navigatorModelItem;
    }

    @Override
    protected void init(WsdlTestRequest request) {
        super.init(request);
        assertionsPanel = buildAssertionsPanel((Assertable) request);
        inspectorPanel = JInspectorPanelFactory.build(new JPanel());
        assertionInspector = inspectorPanel.addInspector(
                new JComponentInspector<JComponent>(assertionsPanel, "Assertions", "Assertions of this request", true));
        add(inspectorPanel.getComponent(), BorderLayout.EAST);
    }

    protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
        return new AssertionsPanel(assertable, true, null, null, null, null);
    }

    protected void insertButtons(JPanel toolbar) {
    }

    @Override
    public ModelItem getNavigatorModelItem() {
        return navigatorModelItem == null ? getModelItem() : navigatorModelItem;
    }

    @Override
    protected boolean release() {
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        return super.release();
    }
}
