package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl.RouteToLiveHttpResponseBuilder;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The XPath dispatch style: an editor for the operation's XPath, whose value on the request names
 * the response (evaluated as the XPath assertions do); a value naming no response gives null, so the
 * operation's default response answers.
 */
public class XPathMockOperationDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse> {
    private final RouteToLiveClientPool routeToLiveClientPool;
    private final RouteToLiveHttpResponseBuilder routeToLiveResponseBuilder;
    private DispatchXPathGroovyEditorModel editorModel;
    private GroovyEditor xpathEditor;
    private JPanel editorComponent;

    public XPathMockOperationDispatcher(MockOperation mockOperation, RouteToLiveClientPool routeToLiveClientPool,
                                        RouteToLiveHttpResponseBuilder routeToLiveResponseBuilder) {
        super(mockOperation);
        this.routeToLiveClientPool = routeToLiveClientPool;
        this.routeToLiveResponseBuilder = routeToLiveResponseBuilder;
    }

    public RouteToLiveClientPool getRouteToLiveClientPool() {
        return routeToLiveClientPool;
    }

    public RouteToLiveHttpResponseBuilder getRouteToLiveResponseBuilder() {
        return routeToLiveResponseBuilder;
    }

    @Override
    public JComponent getEditorComponent() {
        if (editorComponent == null) {
            editorModel = new DispatchXPathGroovyEditorModel(getMockOperation(), getMockOperation().getScript());
            xpathEditor = new GroovyEditor(editorModel);
            JXToolBar bar = UISupport.createSmallToolbar();
            addToolbarActions(editorModel, bar);
            editorComponent = new JPanel(new BorderLayout());
            editorComponent.add(bar, BorderLayout.NORTH);
            editorComponent.add(xpathEditor, BorderLayout.CENTER);
        }
        return editorComponent;
    }

    protected void addToolbarActions(DispatchXPathGroovyEditorModel editorModel, JXToolBar bar) {
    }

    public GroovyEditor getXPathEditor() {
        return xpathEditor;
    }

    @Override
    public void releaseEditorComponent() {
        if (xpathEditor != null) {
            xpathEditor.release();
        }
        xpathEditor = null;
        editorComponent = null;
    }

    @Override
    public GenericMockResponse selectMockResponse(GenericMockRequest request, MockResult result) throws DispatchException {
        String xpath = getMockOperation().getScript();
        // An empty XPath gives null in this stub, so the operation's default response answers;
        // SoapUI's own XPath dispatcher throws a DispatchException for a missing dispatch XPath
        // instead.
        if (!StringUtils.hasContent(xpath)) {
            return null;
        }
        try {
            String value = XPathContainsAssertion.selectXPathValue(request.getRequestContent(), xpath);
            return value == null ? null : getMockOperation().getMockResponseByName(value.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
