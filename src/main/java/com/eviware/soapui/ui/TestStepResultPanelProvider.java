/*
 * Builds Swing views of one test step result: a plain summary text panel, a scrolled inspector
 * panel, a tabbed view and an expandable-section view of its message exchange. The text views come
 * from createTextArea, which composes one sentence from the step name, its status, any error and
 * its messages. The tabbed and expandable builders follow the same pipeline: request and response
 * editors over a message exchange, then Messages, XPath Assertions and Properties sections, each
 * added only when it has content. getAssertedXPaths and getProperties supply the table data for
 * the last two sections, and canHandle gates the public builders.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeRequestMessageEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeResponseMessageEditor;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.swing.TextPaneFactory;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TestStepResultPanelProvider {

    private final static MessageSupport messages = MessageSupport.getMessages(TestStepResultPanelProvider.class);
    private static final Logger log = LogManager.getLogger(TestStepResultPanelProvider.class);
    /**
     * These section titles serve both as visible tab or inspector labels and as the keys later
     * passed to setCurrentInspector, so renaming one changes which section opens first as well.
     */
    private static final String REQUEST_SECTION = "Request";
    private static final String RESPONSE_SECTION = "Response";
    private static final String MESSAGE_EXCHANGE_SECTION = "Message Exchange";

    /**
     * Accepts any non-null result, so the IllegalArgumentException branches in getPanel,
     * getInspector and getInspectorComponent are reached only for null input.
     */
    public <T extends TestStepResult> boolean canHandle(T testStepResult) {
        if (testStepResult != null) {
            return true;
        }
        return false;
    }

    /**
     * Puts the summary text, without scrolling, in a MigLayout panel with 8-pixel top and left
     * insets and one column that grows to fill the width, so the wrapped text reflows as the panel
     * is resized.
     */
    public <T extends TestStepResult> JPanel getPanel(T testStepResult) {
        if (canHandle(testStepResult)) {
            JPanel resultPanel = new JPanel(new MigLayout("", "8[grow, fill]0", "8[]0"));
            JTextArea resultArea = createTextArea(testStepResult);
            resultPanel.add(resultArea);
            return resultPanel;
        }
        throw new IllegalArgumentException(messages.get("TestStepResultPanelProvider.Error.WrongResultType"));
    }

    /**
     * Wraps the result in a read-only inspector labelled with the test step name; the anonymous
     * class captures testStepResult, and every method reads it from there.
     */
    public <T extends TestStepResult> InspectorPanel getInspector(T testStepResult) {
        if (canHandle(testStepResult)) {
            return new InspectorPanel() {

                @Override
                public Object getSource() {
                    return testStepResult;
                }

                @Override
                public void release() {
                }

                // Calls getInspectorComponent on each invocation, so each call builds a fresh
                // scrolled panel rather than returning a cached one.
                @Override
                public JComponent getComponent() {
                    return getInspectorComponent(testStepResult);
                }

                @Override
                public String getLabel() {
                    return testStepResult.getTestStep().getName();
                }

                @Override
                public void setLabel(String label) {
                }

                @Override
                public boolean isLabelEditable() {
                    return false;
                }

                @Override
                public Color getBackgroundColor() {
                    return null;
                }
            };
        }
        throw new IllegalArgumentException(messages.get("TestStepResultPanelProvider.Error.WrongResultType"));
    }

    /**
     * The vertical scrollbar is always shown and the horizontal one only when content is wider
     * than the view; the empty border removes the scroll pane's frame so it blends into its
     * container.
     */
    protected JComponent addScrollBars(JPanel panel) {
        CommonJScrollPane scrollPane = new CommonJScrollPane(panel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    /**
     * Same layout and text as getPanel, but passed through addScrollBars so long messages can be
     * scrolled inside an inspector.
     */
    protected <T extends TestStepResult> JComponent getInspectorComponent(T testStepResult) {
        if (canHandle(testStepResult)) {
            JPanel resultPanel = new JPanel(new MigLayout("", "8[grow, fill]0", "8[]0"));
            JTextArea resultArea = createTextArea(testStepResult);
            resultPanel.add(resultArea);
            return addScrollBars(resultPanel);
        }
        throw new IllegalArgumentException(messages.get("TestStepResultPanelProvider.Error.WrongResultType"));
    }

    /**
     * Results of type ComparedTestStepResult switch both message builders to comparison mode:
     * different editor headers in the tabbed view and no panel at all in the expandable view.
     */
    protected boolean isComparisonView(TestStepResult testStepResult) {
        return testStepResult instanceof ComparedTestStepResult;
    }

    protected <T extends TestStepResult> JTabbedPane createTabbedPane(T testStepResult,
            MessageExchange messageExchange) {
        JTabbedPane tabPane = new TabbedPane();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        MessageExchangeRequestMessageEditor messageExchangeRequestMessageEditor = new MessageExchangeRequestMessageEditor(
                messageExchange, false);
        MessageExchangeResponseMessageEditor messageExchangeResponseMessageEditor = new MessageExchangeResponseMessageEditor(
                messageExchange, false);
        // In comparison mode the left editor is headed Current and the right one Baseline;
        // otherwise they are headed Request and Response.
        if (isComparisonView(testStepResult)) {
            messageExchangeRequestMessageEditor.setEditorHeader("Current");
            messageExchangeResponseMessageEditor.setEditorHeader("Baseline");
        } else {
            messageExchangeRequestMessageEditor.setEditorHeader(REQUEST_SECTION);
            messageExchangeResponseMessageEditor.setEditorHeader(RESPONSE_SECTION);
        }
        splitPane.add(messageExchangeRequestMessageEditor);
        splitPane.add(messageExchangeResponseMessageEditor);
        // A resize weight of 0.5 hands extra or lost width to both editors equally, so the two
        // halves stay balanced as the window changes size.
        splitPane.setResizeWeight(0.5d);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        if (isComparisonView(testStepResult)) {
            tabPane.addTab("Diff", splitPane);
        } else {
            tabPane.addTab(MESSAGE_EXCHANGE_SECTION, splitPane);
        }

        // The Messages tab is added only when the result carries at least one message; each
        // message is appended on its own line.
        if (testStepResult.getMessages().length > 0) {
            JPanel messagePanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
            JTextPane messageArea = TextPaneFactory.createSimple();
            messageArea.setEditable(false);

            SimpleAttributeSet attributes = new SimpleAttributeSet();
            // Ten points of space above each paragraph visually separate consecutive messages;
            // passing false merges this with the pane's existing paragraph attributes instead of
            // replacing them.
            StyleConstants.setSpaceAbove(attributes, 10);
            messageArea.setParagraphAttributes(attributes, false);

            StyledDocument doc = messageArea.getStyledDocument();
            try {
                for (String message : testStepResult.getMessages()) {
                    // Inserting at the document's current length appends, and null attributes
                    // leave the text in the default style.
                    doc.insertString(doc.getLength(), message + "\n", null);
                }
            } catch (BadLocationException e) {
                log.error(e.getMessage(), e);
            }
            messagePanel.add(messageArea);
            tabPane.add("Messages", messagePanel);
        }

        // Request-side assertions come first, then response-side ones; the tab appears only when
        // at least one exists.
        List<AssertedXPath> assertedXPaths = getAssertedXPaths(messageExchange);
        if (assertedXPaths.size() > 0) {
            JPanel xPathPanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
            // The model is created with exactly one row per XPath and two columns so setValueAt
            // can fill cells by index; for three XPaths, rows 0 to 2 receive label and path.
            DefaultTableModel dm = new DefaultTableModel(assertedXPaths.size(), 2);
            dm.setColumnIdentifiers(new String[] { "Label", "XPath" });
            JTable resultTable = JTableFactory.getInstance().makeJTable(dm);
            for (int i = 0; i < assertedXPaths.size(); i++) {
                dm.setValueAt(assertedXPaths.get(i).getLabel(), i, 0);
                dm.setValueAt(assertedXPaths.get(i).getPath(), i, 1);
            }

            CommonJScrollPane scrollPane = new CommonJScrollPane(resultTable);
            xPathPanel.add(scrollPane);
            tabPane.add("XPath Assertions", xPathPanel);
        }
        // Whether the Properties tab appears depends on the exchange's properties being non-null,
        // while its rows come from getProperties on the test step result.
        if (messageExchange.getProperties() != null) {
            JPanel resultPanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
            StringToStringMapTableModel mapModel = new StringToStringMapTableModel(getProperties(testStepResult),
                    "Name", "Value", false);
            JTable mapTable = JTableFactory.getInstance().makeJTable(mapModel);
            CommonJScrollPane scrollPane = new CommonJScrollPane(mapTable);
            resultPanel.add(scrollPane);
            tabPane.addTab("Properties", resultPanel);
        }
        return tabPane;
    }

    /**
     * Expandable counterpart of createTabbedPane; for comparison results it returns null before
     * adding anything, so callers must handle a null panel.
     */
    protected <T extends TestStepResult> JInspectorPanel createInspectorPanel(T testStepResult,
            MessageExchange messageExchange) {
        ExpandablePanelInspector inspectorPanel = new ExpandablePanelInspector();
        ExpandablePanelInspector messageExchangePanel = new ExpandablePanelInspector();

        MessageExchangeRequestMessageEditor messageExchangeRequestMessageEditor = new MessageExchangeRequestMessageEditor(
                messageExchange, false);
        MessageExchangeResponseMessageEditor messageExchangeResponseMessageEditor = new MessageExchangeResponseMessageEditor(
                messageExchange, false);
        if (isComparisonView(testStepResult)) {
            return null;
        } else {
            // Editor headers are cleared because each editor sits under an inspector titled
            // Request or Response, which already names it.
            messageExchangeRequestMessageEditor.setEditorHeader(null);
            messageExchangeResponseMessageEditor.setEditorHeader(null);
            messageExchangePanel.addInspector(new JComponentInspector<MessageExchangeRequestMessageEditor>(
                    messageExchangeRequestMessageEditor, REQUEST_SECTION, "", true));
            messageExchangePanel.addInspector(new JComponentInspector<MessageExchangeResponseMessageEditor>(
                    messageExchangeResponseMessageEditor, RESPONSE_SECTION, "", true));
        }
        // The Request subsection starts open; the 13-pixel left inset indents the nested sections
        // beneath their parent heading, and the later sections use the same inset.
        messageExchangePanel.setCurrentInspector(REQUEST_SECTION);
        messageExchangePanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));

        inspectorPanel.addInspector(new JComponentInspector<ExpandablePanelInspector>(messageExchangePanel,
                MESSAGE_EXCHANGE_SECTION, "", true));

        if (testStepResult.getMessages().length > 0) {
            JPanel messagePanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
            messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
            // A plain JTextArea is used here, so messages are simply newline-separated without the
            // paragraph spacing used in the tabbed view.
            JTextArea messageArea = new JTextArea();

            for (String message : testStepResult.getMessages()) {
                messageArea.append(message + "\n");
            }
            messageArea.setEditable(false);
            messagePanel.add(messageArea);
            inspectorPanel.addInspector(new JComponentInspector<JPanel>(messagePanel, "Messages", "", true));
        }

        List<AssertedXPath> assertedXPaths = getAssertedXPaths(messageExchange);
        if (assertedXPaths.size() > 0) {
            JPanel xPathPanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
            xPathPanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
            // Same table construction as in the tabbed view: a fixed row count equal to the number
            // of XPaths, filled cell by cell with label and path.
            DefaultTableModel dm = new DefaultTableModel(assertedXPaths.size(), 2);
            dm.setColumnIdentifiers(new String[] { "Label", "XPath" });
            JTable resultTable = JTableFactory.getInstance().makeJTable(dm);
            for (int i = 0; i < assertedXPaths.size(); i++) {
                dm.setValueAt(assertedXPaths.get(i).getLabel(), i, 0);
                dm.setValueAt(assertedXPaths.get(i).getPath(), i, 1);
            }

            CommonJScrollPane scrollPane = new CommonJScrollPane(resultTable);
            xPathPanel.add(scrollPane);
            inspectorPanel.addInspector(new JComponentInspector<JPanel>(xPathPanel, "XPath Assertions", "", true));
        }
        // As in the tabbed view, the presence check reads the exchange while the table rows come
        // from the test step result.
        if (messageExchange.getProperties() != null) {
            JPanel resultPanel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
            resultPanel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 0));
            StringToStringMapTableModel mapModel = new StringToStringMapTableModel(getProperties(testStepResult),
                    "Name", "Value", false);
            JTable mapTable = JTableFactory.getInstance().makeJTable(mapModel);
            CommonJScrollPane scrollPane = new CommonJScrollPane(mapTable);
            resultPanel.add(scrollPane);
            inspectorPanel.addInspector(new JComponentInspector<JPanel>(resultPanel, "Properties", "", true));
        }
        // The Message Exchange section is opened by default, after every other section has been
        // added.
        inspectorPanel.setCurrentInspector(MESSAGE_EXCHANGE_SECTION);
        return inspectorPanel;
    }

    /**
     * Never returns null: an empty list comes back when the container implements neither
     * asserted-exchange interface or both arrays are null or empty. A container implementing both
     * contributes request XPaths first, then response XPaths, with duplicates kept.
     */
    protected List<AssertedXPath> getAssertedXPaths(MessageContainer messageContainer) {
        List<AssertedXPath> assertedXPathList = new ArrayList<>();
        if (messageContainer instanceof RequestAssertedMessageExchange) {
            AssertedXPath[] requestAssertedXPaths = ((RequestAssertedMessageExchange) messageContainer)
                    .getAssertedXPathsForRequest();
            if (requestAssertedXPaths != null && requestAssertedXPaths.length > 0) {
                assertedXPathList.addAll(Arrays.asList(requestAssertedXPaths));
            }
        }
        if (messageContainer instanceof ResponseAssertedMessageExchange) {
            AssertedXPath[] responseAssertedXPaths = ((ResponseAssertedMessageExchange) messageContainer)
                    .getAssertedXPathsForResponse();
            if (responseAssertedXPaths != null && responseAssertedXPaths.length > 0) {
                assertedXPathList.addAll(Arrays.asList(responseAssertedXPaths));
            }
        }
        return assertedXPathList;
    }

    /**
     * Copies the container's properties into a new map and adds Timestamp and Time Taken entries,
     * which overwrite any same-named keys. When the result is not a MessageContainer or its
     * properties are null, an empty map is returned without those two entries.
     */
    protected <T extends TestStepResult> StringToStringMap getProperties(T testStepResult) {
        StringToStringMap results = new StringToStringMap();
        if (testStepResult instanceof MessageContainer) {
            MessageContainer messageContainer = (MessageContainer) testStepResult;
            StringToStringMap properties = messageContainer.getProperties();
            if (properties != null) {
                results.putAll(properties);
                // The stored timestamp is given to Date as milliseconds since the epoch and
                // formatted down to milliseconds.
                results.put("Timestamp", DateUtil.formatSimpleWithMillis(new Date(messageContainer.getTimestamp())));
                results.put("Time Taken", String.valueOf(messageContainer.getTimeTaken()));
            }
        }
        return results;
    }

    protected <T extends TestStepResult> JTextArea createTextArea(T testStepResult) {
        // Configured as wrapping, word-boundary, read-only, non-focusable and transparent text, so
        // it reads as a label showing the panel's background.
        JTextArea resultArea = new JTextArea();

        resultArea.setLineWrap(true);
        resultArea.setWrapStyleWord(true);
        resultArea.setEditable(false);
        resultArea.setFocusable(false);
        resultArea.setOpaque(false);
        // With messages, any error comes first and then each message, each followed by a newline;
        // for error e and messages a and b the text ends with status, a space, then e, a, b on
        // separate lines.
        if (testStepResult.getMessages().length > 0) {
            StringBuffer buf = new StringBuffer();
            if (testStepResult.getError() != null) {
                buf.append(testStepResult.getError().toString()).append("\n");
            }
            for (String s : testStepResult.getMessages()) {
                buf.append(s + "\n");
            }
            resultArea.setText("Test Step Result: Step [" + testStepResult.getTestStep().getName()
                    + "] ran with assertion status [" + testStepResult.getStatus() + "] " + buf.toString());
        } else {
            // Without messages, the error text is appended directly after the status with no
            // trailing newline; with neither error nor messages the text ends with the bracketed
            // status and a space.
            if (testStepResult.getError() != null) {
                resultArea.setText("Test Step Result: Step [" + testStepResult.getTestStep().getName()
                        + "] ran with assertion status [" + testStepResult.getStatus() + "] "
                        + testStepResult.getError().toString());
            } else
                resultArea.setText("Test Step Result: Step [" + testStepResult.getTestStep().getName()
                        + "] ran with assertion status [" + testStepResult.getStatus() + "] ");
        }
        return resultArea;
    }
}
