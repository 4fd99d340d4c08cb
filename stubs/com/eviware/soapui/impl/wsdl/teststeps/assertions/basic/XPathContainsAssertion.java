package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmValue;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.transform.stream.StreamSource;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps an XPath and the content it should select, in the assertion's configuration; evaluates the
 * path through Saxon against the message ("declare namespace p='uri';" in front declares prefixes)
 * and compares the first selected item with the expected content, both property-expanded.
 * Subclasses select with another path language by overriding {@link #selectValue}.
 */
public class XPathContainsAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "XPath Match";
    public static final String LABEL = "XPath Match";
    public static final String DESCRIPTION = "Uses an XPath expression to select content from the target property "
            + "and compares the result to an expected value.";
    private static final Pattern NAMESPACE_DECLARATION =
            Pattern.compile("^\\s*declare\\s+namespace\\s+([\\w.-]+)\\s*=\\s*['\"]([^'\"]*)['\"]\\s*;");

    private String path;
    private String expectedContent;
    private final JUndoableTextArea pathArea = new JUndoableTextArea();
    private final JUndoableTextArea contentArea = new JUndoableTextArea();

    public XPathContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
        if (assertionConfig != null && assertionConfig.getConfiguration() != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(assertionConfig.getConfiguration());
            path = reader.readString("path", null);
            expectedContent = reader.readString("content", null);
            pathArea.setText(path);
            contentArea.setText(expectedContent);
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        pathArea.setText(path);
        setConfiguration(createConfiguration());
    }

    public String getExpectedContent() {
        return expectedContent;
    }

    public void setExpectedContent(String expectedContent) {
        this.expectedContent = expectedContent;
        contentArea.setText(expectedContent);
        setConfiguration(createConfiguration());
    }

    @Override
    protected org.apache.xmlbeans.XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add("path", path).add("content", expectedContent).finish();
    }

    protected XPathContainsAssertion getAssertion() {
        return this;
    }

    protected String getQueryType() {
        return "XPath";
    }

    public JUndoableTextArea getPathArea() {
        return pathArea;
    }

    public JUndoableTextArea getContentArea() {
        return contentArea;
    }

    /**
     * The path editor gets no toolbar actions in this stub, unlike SoapUI, whose XPath editor
     * offers actions such as declaring the current message's namespaces.
     */
    public void addPathEditorActions(JXToolBar toolbar) {
    }

    public void addMatchEditorActions(JXToolBar toolbar) {
        toolbar.add(UISupport.createToolbarButton(new AbstractAction("Select from current") {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectFromCurrent();
            }
        }));
    }

    /** JsonPath kinds read the message as it is; XPath reads it as XML. */
    private boolean isJson() {
        return "JsonPath".equals(getQueryType());
    }

    private String getCurrentContent() {
        Assertable assertable = getAssertable();
        return assertable == null ? null
                : isJson() ? assertable.getAssertableContent() : assertable.getAssertableContentAsXml();
    }

    /** Puts what the path in the path area selects from the current message into the content area. */
    public void selectFromCurrent() {
        String text = pathArea.getText();
        String content = getCurrentContent();
        if (text == null || text.isBlank() || content == null || content.isBlank()) {
            return;
        }
        try {
            contentArea.setText(selectValue(content, text));
        } catch (Exception e) {
            contentArea.setText(e.getMessage());
        }
    }

    /** Shows the path and the expected content for editing; OK keeps them. */
    @Override
    public boolean configure() {
        JPanel panel = new JPanel(new GridLayout(2, 1, 0, 6));
        panel.add(editorPanel("Specify " + getQueryType() + " expression", pathArea, true));
        panel.add(editorPanel("Specify expected result", contentArea, false));
        panel.setPreferredSize(new Dimension(560, 380));
        int answer = JOptionPane.showConfirmDialog(UISupport.getMainFrame(), panel, getName(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            pathArea.setText(path);
            contentArea.setText(expectedContent);
            return false;
        }
        path = pathArea.getText();
        expectedContent = contentArea.getText();
        setConfiguration(createConfiguration());
        return true;
    }

    private JPanel editorPanel(String title, JUndoableTextArea area, boolean pathEditor) {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.add(new JLabel(title));
        if (pathEditor) {
            addPathEditorActions(toolbar);
        } else {
            addMatchEditorActions(toolbar);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        return panel;
    }

    /** The first item the path selects from the content, as text; null when it selects nothing. */
    protected String selectValue(String content, String xpath) throws Exception {
        return selectXPathValue(content, xpath);
    }

    /** As {@link #selectValue}, for others that evaluate an XPath as this assertion does (mock dispatch). */
    public static String selectXPathValue(String content, String xpath) throws Exception {
        Processor processor = new Processor(false);
        XPathCompiler compiler = processor.newXPathCompiler();
        String expression = xpath;
        Matcher matcher = NAMESPACE_DECLARATION.matcher(expression);
        while (matcher.find()) {
            compiler.declareNamespace(matcher.group(1), matcher.group(2));
            expression = expression.substring(matcher.end());
            matcher = NAMESPACE_DECLARATION.matcher(expression);
        }
        XdmNode document = processor.newDocumentBuilder().build(new StreamSource(new StringReader(content)));
        XdmValue result = compiler.evaluate(expression, document);
        if (result.size() == 0) {
            return null;
        }
        XdmItem first = result.itemAt(0);
        if (first instanceof XdmNode node && node.getNodeKind() == XdmNodeKind.ELEMENT) {
            for (XdmNode child : node.children()) {
                if (child.getNodeKind() == XdmNodeKind.ELEMENT) {
                    return node.toString();
                }
            }
        }
        return first.getStringValue();
    }

    /** Whether the selected value meets the expected content. */
    protected boolean matches(String actual, String expected) {
        // The comparison is exact string equality, unlike SoapUI's XPath Match, which can compare
        // XML results with its own options for wildcards, namespace differences and comments.
        return expected.equals(actual);
    }

    protected String getDefaultExpectedContent() {
        return "";
    }

    private String check(String content, PropertyExpansionContext context) throws AssertionException {
        if (path == null || path.isBlank()) {
            throw new AssertionException(new AssertionError("Missing " + getQueryType() + " expression"));
        }
        if (content == null || content.isBlank()) {
            throw new AssertionException(new AssertionError("Missing content for " + getQueryType() + " assertion"));
        }
        String expandedPath = context == null ? path : context.expand(path);
        String expected = expectedContent == null ? getDefaultExpectedContent() : expectedContent;
        expected = context == null ? expected : context.expand(expected);
        String actual;
        try {
            actual = selectValue(content, expandedPath);
        } catch (Exception e) {
            throw new AssertionException(new AssertionError(getQueryType() + " [" + expandedPath + "] failed: " + e.getMessage()));
        }
        if (!matches(actual, expected)) {
            throw new AssertionException(new AssertionError(getQueryType() + " comparison failed for path ["
                    + expandedPath + "], expecting [" + expected + "], actual was [" + actual + "]"));
        }
        return getQueryType() + " matches content [" + actual + "]";
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return check(isJson() ? messageExchange.getResponseContent() : messageExchange.getResponseContentAsXml(), context);
    }

    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return check(isJson() ? messageExchange.getRequestContent() : messageExchange.getRequestContentAsXml(), context);
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return check(source.getPropertyValue(propertyName), context);
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, XPathContainsAssertion.class);
        }
    }
}
