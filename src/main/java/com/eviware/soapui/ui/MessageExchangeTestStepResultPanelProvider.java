/*
 * Builds the Swing views for a test step result that carries message exchanges, choosing the
 * layout by how many exchanges it holds. getPanel and getInspectorComponent follow the same
 * three-way split: several exchanges give one tab or inspector section per exchange, each with
 * request and response editors; exactly one exchange uses the inherited single-exchange builders;
 * none falls back to the inherited text area. Both methods call canHandle first, so any other
 * result type ends in an IllegalArgumentException.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.support.MessageExchangeRequestMessageEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeResponseMessageEditor;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class MessageExchangeTestStepResultPanelProvider extends
		TestStepResultPanelProvider {

	private static final MessageSupport messages = MessageSupport
			.getMessages(MessageExchangeTestStepResultPanelProvider.class);

	@Override
	public <T extends TestStepResult> boolean canHandle(T testStepResult) {
		// Accepts only MessageExchangeTestStepResult instances, and the casts in both builders
		// rely on this check having passed.
		return testStepResult instanceof MessageExchangeTestStepResult;
	}

	@Override
	public <T extends TestStepResult> JPanel getPanel(T testStepResult) {
		if (canHandle(testStepResult)) {
			MessageExchangeTestStepResult result = (MessageExchangeTestStepResult) testStepResult;

			// With several exchanges each one becomes its own tab holding a request editor and a
			// response editor, so three exchanges give three tabs.
			if (result.getMessageExchanges().length > 1) {
				JPanel jPanel = new JPanel(new MigLayout("",
						"8[grow,fill]0", "0[grow, fill]0"));
				JTabbedPane tabbedPane = new TabbedPane(JTabbedPane.TOP);
				for (MessageExchange messageExchange : result
						.getMessageExchanges()) {
					JPanel tab = new JPanel(new MigLayout("", "0[grow,fill]0",
							"0[grow, fill]0"));
					tab.add(new MessageExchangeRequestMessageEditor(
							messageExchange, false));
					tab.add(new MessageExchangeResponseMessageEditor(
							messageExchange, false));
					// The tab title comes from the exchange's model item only when a response
					// exists. Otherwise an exchange that is itself a TestStepResult is titled by
					// its test step, and any other exchange gets the fixed title Undefined.
					if (messageExchange.hasResponse()) {
						tab.setName(messageExchange.getModelItem().getName());
					} else {
						if (messageExchange instanceof TestStepResult) {
							tab.setName(((TestStepResult) messageExchange)
									.getTestStep().getName());
						} else {
							tab.setName("Undefined");
						}
					}
					tabbedPane.add(tab);
				}
				jPanel.add(tabbedPane);
				return jPanel;
			} else if (result.getMessageExchanges().length == 1) {
				JPanel container = new JPanel(new MigLayout("",
						"0[grow, fill]0", "0[grow, fill]0"));

				CommonJScrollPane jScrollPane = new CommonJScrollPane();
				JTabbedPane tabbedPane = createTabbedPane(testStepResult,
						result.getMessageExchanges()[0]);
				jScrollPane.add(tabbedPane);
				container.add(tabbedPane);

				return container;
			} else {
				// With no exchanges the result is shown as plain text from the inherited
				// createTextArea, inset 8 pixels on the left and top.
				JPanel jPanel = new JPanel(new MigLayout("",
						"8[grow, fill]0", "8[]0"));
				JTextArea textArea = createTextArea(testStepResult);
				jPanel.add(textArea);
				return jPanel;
			}
		} else {
			// Reached for any result that canHandle rejects, including null, since instanceof is
			// false for null.
			throw new IllegalArgumentException(
					messages.get("MessageExchangeTestStepResultPanelProvider.Error.WrongResultType"));
		}
	}

	@Override
	protected <T extends TestStepResult> JComponent getInspectorComponent(
			T testStepResult) {
		if (canHandle(testStepResult)) {
			MessageExchangeTestStepResult result = (MessageExchangeTestStepResult) testStepResult;
			JPanel panel;
			// Several exchanges each get a nested ExpandablePanelInspector with Request and
			// Response sections. Each one is titled by the exchange's model item name with no
			// hasResponse check, unlike the tab titles in getPanel.
			if (result.getMessageExchanges().length > 1) {
				panel = new JPanel(new MigLayout("", "8[grow,fill]0",
						"0[grow, fill]0"));
				ExpandablePanelInspector inspectorPanel = new ExpandablePanelInspector();
				for (MessageExchange messageExchange : result
						.getMessageExchanges()) {
					ExpandablePanelInspector messageInspector = new ExpandablePanelInspector();
					messageInspector
							.addInspector(new JComponentInspector<MessageExchangeRequestMessageEditor>(
									new MessageExchangeRequestMessageEditor(
											messageExchange, false), "Request",
									"", true));
					messageInspector
							.addInspector(new JComponentInspector<MessageExchangeResponseMessageEditor>(
									new MessageExchangeResponseMessageEditor(
											messageExchange, false),
									"Response", "", true));
					inspectorPanel
							.addInspector(new JComponentInspector<ExpandablePanelInspector>(
									messageInspector, messageExchange
											.getModelItem().getName(), "", true));
				}

				panel.add(inspectorPanel);
			} else if (result.getMessageExchanges().length == 1) {
				panel = new JPanel(new MigLayout("", "0[grow, fill]0",
						"0[grow, fill]0"));

				CommonJScrollPane jScrollPane = new CommonJScrollPane();
				// One exchange reuses the inherited createInspectorPanel, and only its component
				// is placed in the panel.
				JInspectorPanel inspectorPanel = createInspectorPanel(
						testStepResult, result.getMessageExchanges()[0]);

				jScrollPane.add(inspectorPanel.getComponent());
				panel.add(inspectorPanel.getComponent());

			} else {
				panel = new JPanel(new MigLayout("", "8[grow, fill]0", "8[]0"));
				JTextArea textArea = createTextArea(testStepResult);
				panel.add(textArea);
			}
			// All three branches share this final wrapping through the inherited addScrollBars.
			return addScrollBars(panel);
		} else {
			throw new IllegalArgumentException(
					messages.get("MessageExchangeTestStepResultPanelProvider.Error.WrongResultType"));
		}
	}
}
