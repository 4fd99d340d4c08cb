/*
 * Builds Swing views for a test step result that also implements MessageExchange. getPanel and
 * getInspectorComponent both call canHandle, cast the result, then choose a layout by whether the
 * response content is empty. With content, a tabbed pane or inspector panel fills the container;
 * without it, only a text area is shown. Any other result type gets an IllegalArgumentException
 * with a localized message.
 */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.ui.TestStepResultPanelProvider;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Provides UI element associated with MessageExchangeTestStepResult
 *
 * @see com.eviware.soapui.ui.TestStepResultPanelProvider
 */
public class MessageExchangeImplementationPanelProvider extends TestStepResultPanelProvider {
    private static final MessageSupport messages = MessageSupport.getMessages( MessageExchangeImplementationPanelProvider.class );

    /**
     * A result qualifies only when its object implements both TestStepResult and MessageExchange.
     */
    @Override
    public <T extends TestStepResult> boolean canHandle(T testStepResult) {
        return testStepResult instanceof MessageExchange;
    }

    @Override
    public <T extends TestStepResult> JPanel getPanel(T testStepResult) {
        if (canHandle(testStepResult)) {
            MessageExchange result = (MessageExchange) testStepResult;

            JPanel container = new JPanel();

            // isEmpty is true for null as well as "", so a result with no response at all takes
            // the text-area branch.
            if (!StringUtils.isEmpty(result.getResponseContent())) {
                // Zero gaps with grow and fill let the single cell take the container's full width
                // and height.
                container.setLayout(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
                JTabbedPane tabbedPane = createTabbedPane(testStepResult, result);
                container.add(tabbedPane);
            } else {
                // An 8 pixel gap pads the text area from the left and top; the row does not grow,
                // so the area keeps its preferred height.
                container.setLayout(new MigLayout("", "8[grow, fill]0", "8[]0"));
                JTextArea textArea = createTextArea(testStepResult);
                container.add(textArea);
            }

            return container;
        } else {
            throw new IllegalArgumentException(
                    messages.get("MessageExchangeImplementationPanelProvider.Error.WrongResultType")
            );
        }
    }

    @Override
    protected <T extends TestStepResult> JComponent getInspectorComponent(T testStepResult) {
        if (canHandle(testStepResult)) {
            MessageExchange result = (MessageExchange) testStepResult;

            JPanel panel = new JPanel();

            if (!StringUtils.isEmpty(result.getResponseContent())) {
                panel.setLayout(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
                JInspectorPanel inspectorPanel = createInspectorPanel(testStepResult, result);
                panel.add(inspectorPanel.getComponent());
            } else {
                panel.setLayout(new MigLayout("", "8[grow, fill]0", "8[]0"));
                JTextArea textArea = createTextArea(testStepResult);
                panel.add(textArea);
            }

            // Unlike getPanel, this variant wraps the panel with the inherited addScrollBars
            // before returning it.
            return addScrollBars(panel);
        } else {
            throw new IllegalArgumentException(
                    messages.get("MessageExchangeImplementationPanelProvider.Error.WrongResultType")
            );
        }
    }
}
