package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.JsonPathFacade;
import com.eviware.soapui.support.JsonUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One transfer of a property transfer step: source and target step, property, path and path language.
 * A transfer reads the source property, selects from it by the source path (XPath and XQuery
 * through Saxon, JSONPath through the JSON reader) and writes the value to the target property,
 * or, with a target path, into the node the target path selects.
 */
public class PropertyTransfer {
    public static final String SOURCE_TYPE_PROPERTY = PropertyTransfer.class.getName() + "@sourceProperty";
    public static final String TARGET_TYPE_PROPERTY = PropertyTransfer.class.getName() + "@targetProperty";
    public static final String SOURCE_PATH_PROPERTY = PropertyTransfer.class.getName() + "@sourcePath";
    public static final String TARGET_PATH_PROPERTY = PropertyTransfer.class.getName() + "@targetPath";
    public static final String SOURCE_STEP_PROPERTY = PropertyTransfer.class.getName() + "@sourceStep";
    public static final String TARGET_STEP_PROPERTY = PropertyTransfer.class.getName() + "@targetStep";
    public static final String SOURCE_PATH_LANGUAGE = PropertyTransfer.class.getName() + "@sourcePathLanguage";
    public static final String TARGET_PATH_LANGUAGE = PropertyTransfer.class.getName() + "@targetPathLanguage";
    public static final String NAME_PROPERTY = PropertyTransfer.class.getName() + "@name";

    private final PropertyTransfersTestStep testStep;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * In this stub these settings are held only in this object, unlike SoapUI, which keeps them in
     * the transfer's config so they are saved with the project.
     */
    private String name;
    private String sourceStepName;
    private String targetStepName;
    private String sourcePropertyName;
    private String targetPropertyName;
    private String sourcePath;
    private String targetPath;
    private PathLanguage sourcePathLanguage = PathLanguage.XPATH;
    private PathLanguage targetPathLanguage = PathLanguage.XPATH;

    public PropertyTransfer(PropertyTransfersTestStep testStep, String name) {
        this.testStep = testStep;
        this.name = name;
    }

    public PropertyTransfersTestStep getTestStep() {
        return testStep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        changes.firePropertyChange(NAME_PROPERTY, old, name);
    }

    public String getSourceStepName() {
        return sourceStepName;
    }

    public void setSourceStepName(String sourceStepName) {
        String old = this.sourceStepName;
        this.sourceStepName = sourceStepName;
        changes.firePropertyChange(SOURCE_STEP_PROPERTY, old, sourceStepName);
    }

    public String getTargetStepName() {
        return targetStepName;
    }

    public void setTargetStepName(String targetStepName) {
        String old = this.targetStepName;
        this.targetStepName = targetStepName;
        changes.firePropertyChange(TARGET_STEP_PROPERTY, old, targetStepName);
    }

    public String getSourcePropertyName() {
        return sourcePropertyName;
    }

    public void setSourcePropertyName(String sourcePropertyName) {
        String old = this.sourcePropertyName;
        this.sourcePropertyName = sourcePropertyName;
        changes.firePropertyChange(SOURCE_TYPE_PROPERTY, old, sourcePropertyName);
    }

    public String getTargetPropertyName() {
        return targetPropertyName;
    }

    public void setTargetPropertyName(String targetPropertyName) {
        String old = this.targetPropertyName;
        this.targetPropertyName = targetPropertyName;
        changes.firePropertyChange(TARGET_TYPE_PROPERTY, old, targetPropertyName);
    }

    private TestProperty lookup(String stepName, String propertyName) {
        if (testStep == null || testStep.getTestCase() == null || stepName == null || propertyName == null) {
            return null;
        }
        com.eviware.soapui.model.testsuite.TestStep step = testStep.getTestCase().getTestStepByName(stepName);
        return step == null ? null : step.getProperty(propertyName);
    }

    public TestProperty getSourceProperty() {
        return lookup(sourceStepName, sourcePropertyName);
    }

    public TestProperty getTargetProperty() {
        return lookup(targetStepName, targetPropertyName);
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        String old = this.sourcePath;
        this.sourcePath = sourcePath;
        changes.firePropertyChange(SOURCE_PATH_PROPERTY, old, sourcePath);
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        String old = this.targetPath;
        this.targetPath = targetPath;
        changes.firePropertyChange(TARGET_PATH_PROPERTY, old, targetPath);
    }

    public PathLanguage getSourcePathLanguage() {
        return sourcePathLanguage;
    }

    public void setSourcePathLanguage(PathLanguage language) {
        PathLanguage old = sourcePathLanguage;
        sourcePathLanguage = language;
        changes.firePropertyChange(SOURCE_PATH_LANGUAGE, old, language);
    }

    public PathLanguage getTargetPathLanguage() {
        return targetPathLanguage;
    }

    public void setTargetPathLanguage(PathLanguage language) {
        PathLanguage old = targetPathLanguage;
        targetPathLanguage = language;
        changes.firePropertyChange(TARGET_PATH_LANGUAGE, old, language);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return name;
    }

    /** Transfers the value and answers it; paths are property-expanded first. */
    public String transferProperties(PropertyExpansionContext context) throws Exception {
        TestProperty source = getSourceProperty();
        TestProperty target = getTargetProperty();
        if (source == null || target == null) {
            throw new IllegalStateException("Missing source or target property of transfer [" + name + "]");
        }
        String value = select(source.getValue(), expand(context, sourcePath), sourcePathLanguage);
        String path = expand(context, targetPath);
        target.setValue(path == null || path.isEmpty() ? value : insert(target.getValue(), path, targetPathLanguage, value));
        return value;
    }

    private static String expand(PropertyExpansionContext context, String text) {
        return context == null || text == null ? text : context.expand(text);
    }

    private static String select(String content, String path, PathLanguage language) throws Exception {
        if (path == null || path.isEmpty() || content == null) {
            return content;
        }
        if (language == PathLanguage.JSONPATH) {
            return new JsonPathFacade(content).readStringValue(path);
        }
        Processor processor = new Processor(false);
        XdmNode document = processor.newDocumentBuilder().build(new StreamSource(new StringReader(content)));
        XdmValue result;
        if (language == PathLanguage.XQUERY) {
            XQueryEvaluator evaluator = processor.newXQueryCompiler().compile(path).load();
            evaluator.setContextItem(document);
            result = evaluator.evaluate();
            return result.size() == 0 ? null : result.toString();
        }
        // Only the first match's string value is kept here, unlike SoapUI, which can move every
        // match when the transfer is set to transfer all values.
        result = processor.newXPathCompiler().evaluate(path, document);
        if (result.size() == 0) {
            return null;
        }
        XdmItem first = result.itemAt(0);
        return first.getStringValue();
    }

    private static String insert(String content, String path, PathLanguage language, String value) throws Exception {
        if (language == PathLanguage.JSONPATH) {
            JsonNode root = JsonUtil.getJson(content);
            int split = Math.max(path.lastIndexOf('.'), path.lastIndexOf('['));
            JsonNode parent = split <= 0 ? root : new JsonPathFacade(content).readObjectValue(path.substring(0, split));
            String last = path.substring(split + 1).replaceAll("[\\]'\"]", "").replace("[", "");
            if (parent instanceof ObjectNode) {
                ((ObjectNode) parent).set(last, new TextNode(value));
            } else if (parent instanceof ArrayNode) {
                ((ArrayNode) parent).set(Integer.parseInt(last), new TextNode(value));
            } else {
                throw new IllegalStateException("No JSON node at [" + path + "]");
            }
            return root.toString();
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(content)));
        Node node = (Node) XPathFactory.newInstance().newXPath().evaluate(path, document, XPathConstants.NODE);
        if (node == null) {
            throw new IllegalStateException("No XML node at [" + path + "]");
        }
        node.setTextContent(value);
        StringWriter writer = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }
}
