/*
 * Extends the mock response test step panel with a toolbar button that picks the query XPath from
 * a dialog. The dialog works on the last received mock request, or on a generated sample request
 * when none exists. After an XPath is chosen, the user may also copy the value it selects from
 * that request into the match field.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRequest;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ProWsdlMockResponseStepDesktopPanel extends WsdlMockResponseStepDesktopPanel {

    public ProWsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep mockResponseStep) {
        super(mockResponseStep);
    }

    @Override
    protected JXToolBar buildQueryMatchToolbar() {
        // The XPath button goes after an unrelated gap at the end of the inherited query/match
        // toolbar.
        JXToolBar toolbar = super.buildQueryMatchToolbar();
        toolbar.addUnrelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new SelectQueryXPathAction()));
        return toolbar;
    }
    /**
     * Action behind the toolbar button. It reads and writes the query and match of the step shown
     * by this panel.
     */
    private class SelectQueryXPathAction extends AbstractAction {
        public SelectQueryXPathAction() {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon("/select_xpath.gif"));
            putValue(Action.SHORT_DESCRIPTION, "Prompts to select the query XPath expression");
        }

        public void actionPerformed(ActionEvent e) {
            // The last result's mock request content is used when both exist. Otherwise a request
            // is generated from the operation. The boolean argument passed to createRequest
            // decides how the generated request is built.
            String value = ((WsdlMockResponseTestStep)getModelItem()).getLastResult() != null && ((WsdlMockResponseTestStep)getModelItem()).getLastResult().getMockRequest() != null ? ((WsdlMockRequest)((WsdlMockResponseTestStep)getModelItem()).getLastResult().getMockRequest()).getRequestContent() :
                ((WsdlMockResponseTestStep)getModelItem()).getOperation().createRequest( true );
            try {

                // Parsing only checks that the content is XML; if it isn't, the exception goes to
                // the catch below and an error shows the value.
                XmlUtils.createXmlObject( value );

                // The analytics event records that the path dialog opened, for the XPath language
                // and this panel as source.
                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                    "PathLanguage",
                    PathLanguage.XPATH.toString(), "Source", "SOAPVirtResponseStepDesktopPanel");

                // The dialog starts from the step's current query.
                String xpath = NodePathSelectDialog.selectNodePath("Select Source XPath", "Select XPath expression for Query", value,
                    ((WsdlMockResponseTestStep)getModelItem()).getQuery(), PathLanguage.XPATH);
                // A null result leaves the query unchanged.
                if (xpath != null) {
                    ((WsdlMockResponseTestStep)getModelItem()).setQuery(xpath);
                    // The match is only offered when a real received request exists. A generated
                    // sample would give no meaningful value, so the user must also confirm.
                    if (((WsdlMockResponseTestStep)getModelItem()).getLastResult() != null
                        && ((WsdlMockResponseTestStep)getModelItem()).getLastResult().getMockRequest() != null
                        && UISupport.confirm("Select matching value from request into Match?", "Set XPath")) {
                        ((WsdlMockResponseTestStep)getModelItem()).setMatch(XmlUtils.getXPathValue(value, xpath));
                    }
                }
            } catch (Exception e1) {
                // Any failure while parsing, selecting or evaluating ends up here, including
                // failures from the XPath value lookup.
                UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
            }
        }
    }
}
