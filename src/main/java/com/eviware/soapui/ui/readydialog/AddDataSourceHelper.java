/*
 * Builds lists of parameter names from a SOAP or REST request step, and writes data-source
 * property expansions into a request step. getParamsFromRequest turns the request into a
 * form-editor particle tree and walks it depth first, keeping the names of leaf particles. For
 * REST steps, fillRequestPropertiesFromDataSource sets request properties directly. For SOAP steps
 * it parses the request XML with JDOM and collects placeholder leaf elements and attributes. It
 * fills them with expansions of the form ${source#property` and writes the serialized XML back. A
 * target whose name matches a data-source property gets that property; otherwise it takes the
 * property at its position.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class AddDataSourceHelper {
    private static final MessageSupport messages = MessageSupport.getMessages(AddDataSourceHelper.class);
    /**
     * Placeholder value that marks an element or attribute as still needing a value. A value equal
     * to it always makes a node a fill target; an empty value also does when required-only mode is
     * off.
     */
    private static final String requiredElement = "?";
    /**
     * Step property holding the SOAP request XML; it is read before parsing and overwritten with
     * the filled XML.
     */
    private static final String REQUEST_TEST_STEP_PROPERTY_NAME = "Request";

    private AddDataSourceHelper() {
    }


    /**
     * Returns null for a null step and also for a step that is neither a SOAP nor a REST request
     * step, because params then stays null.
     */
    public static List<String> getParamsFromRequest(WsdlTestStep requestStep) throws Exception {
        List<String> params = null;
        if (requestStep == null) {
            return null;
        }
        if (requestStep instanceof WsdlTestRequestStep) {
            params = getParamsFromSOAPRequest((WsdlTestRequestStep) requestStep);
        }
        if (requestStep instanceof RestTestRequestStep) {
            params = getParamsFromRESTRequest((RestTestRequestStep) requestStep);
        }
        return params;
    }

    /**
     * requestProperties is read only in the REST branch. requiredElementsOnly limits SOAP targets
     * to "?" values, and when false also takes empty ones. existingPropertiesOnly limits SOAP
     * filling to name matches and turns off positional filling. Any other step type is left
     * unchanged.
     */
    public static void fillRequestPropertiesFromDataSource(WsdlTestStep request, List<String> requestProperties,
                                                           WsdlDataSourceTestStep dataSourceTestStep,
                                                           boolean requiredElementsOnly, boolean existingPropertiesOnly) throws JDOMException, IOException {
        if (request instanceof RestTestRequestStep) {
            // Stops at the smaller of the two counts. For example, with 3 request parameters and 2
            // data-source properties, only the first 2 parameters are processed.
            for (int i = 0; i < requestProperties.size() && i < dataSourceTestStep.getPropertyCount(); i++) {
                if (!setRESTPropertyWithSameName(request.getProperty(requestProperties.get(i)), dataSourceTestStep)) {
                    // Positional fallback: parameter i gets the data-source property at index i.
                    // For example, source "Data Source" with property 0 "city" gives "${Data
                    // Source#city}".
                    request.setPropertyValue(requestProperties.get(i), getPropertyExpansion(dataSourceTestStep.getName(),
                            dataSourceTestStep.getPropertyNameAt(i)));
                }
            }
        } else if (request instanceof WsdlTestRequestStep) {
            String xml = request.getPropertyValue(REQUEST_TEST_STEP_PROPERTY_NAME);
            SAXBuilder saxBuilder = new SAXBuilder();
            // do not resolve external entities or DTDs from the request content
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Malformed XML throws JDOMException here, before anything in the request has been
            // changed.
            Document doc = saxBuilder.build(new StringReader(xml));
            Element root = doc.getRootElement();
            List<Element> nodeProperties = new ArrayList<Element>();
            List<Attribute> attributesProperties = new ArrayList<Attribute>();
            // Elements and attributes are gathered into separate lists. In positional mode the
            // elements use up data-source indices first, and the attributes continue from where
            // the elements stopped.
            attributesProperties = getWsdlRequestAttributesEx(root, attributesProperties, requiredElementsOnly);
            nodeProperties = getWsdlRequestNodeEx(root, nodeProperties, requiredElementsOnly);
            // In this mode a target with no same-named data-source property keeps its current
            // value.
            if (existingPropertiesOnly) {
                for (Element element : nodeProperties) {
                    setWSDLPropertyWithSameName(element, dataSourceTestStep);
                }
                for (Attribute attribute : attributesProperties) {
                    setWSDLPropertyWithSameName(attribute, dataSourceTestStep);
                }
            } else {
                // One counter is shared by both loops, and it advances even when a target was
                // filled by name. For example, with 3 properties, 2 element targets and 2
                // attribute targets: the elements use 0 and 1, the first attribute uses 2, and the
                // loop stops before the second attribute.
                int dataSourcePropertyIndex = 0;
                for (Element element : nodeProperties) {
                    if (dataSourcePropertyIndex == dataSourceTestStep.getPropertyCount()) {
                        break;
                    }
                    if (!setWSDLPropertyWithSameName(element, dataSourceTestStep)) {
                        element.setText(getPropertyExpansion(dataSourceTestStep.getName(), dataSourceTestStep.getPropertyNameAt(dataSourcePropertyIndex)));
                    }
                    dataSourcePropertyIndex++;
                }
                for (Attribute attribute : attributesProperties) {
                    if (dataSourcePropertyIndex == dataSourceTestStep.getPropertyCount()) {
                        break;
                    }
                    if (!setWSDLPropertyWithSameName(attribute, dataSourceTestStep)) {
                        attribute.setValue(getPropertyExpansion(dataSourceTestStep.getName(), dataSourceTestStep.getPropertyNameAt(dataSourcePropertyIndex)));
                    }
                    dataSourcePropertyIndex++;
                }
            }
            // The whole document is written back with the outputter's default format and replaces
            // the Request property.
            XMLOutputter xmOut = new XMLOutputter();
            String xmlWithProperties = xmOut.outputString(doc);
            request.setPropertyValue(REQUEST_TEST_STEP_PROPERTY_NAME, xmlWithProperties);
        }
    }

    /**
     * Walks every element below the root, but not the root itself, in pre-order: an element's own
     * attributes come before those of its descendants. Matches are appended to the passed list,
     * which is also the return value.
     */
    private static List<Attribute> getWsdlRequestAttributesEx(Element requestRootNode, List<Attribute> attributes, boolean onlyRequired) {
        for (Element child : requestRootNode.getChildren()) {
            for (Attribute attr : child.getAttributes()) {
                if (onlyRequired) {
                    if (attr.getValue().equals(requiredElement)) {
                        attributes.add(attr);
                    }
                } else if (attr.getValue().equals(requiredElement) || attr.getValue().equals("")) {
                    attributes.add(attr);
                }
            }
            if (child.getChildren().size() != 0) {
                getWsdlRequestAttributesEx(child, attributes, onlyRequired);
            }
        }
        return attributes;
    }

    /**
     * Only leaf elements (those with no child elements) can be added; an element that has children
     * is descended into instead. Matches are appended in document order to the passed list.
     */
    private static List<Element> getWsdlRequestNodeEx(Element requestRootNode, List<Element> properties, boolean onlyRequired) {
        for (Element child : requestRootNode.getChildren()) {
            if (child.getChildren().size() != 0) {
                getWsdlRequestNodeEx(child, properties, onlyRequired);
            } else {
                if (onlyRequired) {
                    if (child.getValue().equals(requiredElement)) {
                        properties.add(child);
                    }
                } else if (child.getValue().equals(requiredElement) || child.getValue().equals("")) {
                    properties.add(child);
                }

            }
        }
        return properties;
    }

    /**
     * The current request XML is loaded into the form model before its root particle is read. The
     * REST model is built from the test request alone.
     */
    private static List<String> getParamsFromSOAPRequest(WsdlTestRequestStep testStep) {
        WsdlRequestFormEditorModel model = new WsdlRequestFormEditorModel(testStep.getTestRequest());
        String xml = testStep.getPropertyValue(REQUEST_TEST_STEP_PROPERTY_NAME);
        model.setXml(xml);
        FormEditorParticle particle = model.getRootParticle();
        List<String> params = new ArrayList<String>();
        addParticleToList(params, particle);
        return params;
    }

    private static List<String> getParamsFromRESTRequest(RestTestRequestStep testStep) {
        RestFormEditorModel model = new RestFormEditorModel(testStep.getTestRequest());
        FormEditorParticle particle = model.getRootParticle();
        List<String> params = new ArrayList<String>();
        addParticleToList(params, particle);
        return params;
    }

    /**
     * Sequence and container particles are expanded into their children, and a child named
     * RefCodes or RefCode is skipped together with its subtree. A particle with no children counts
     * as a leaf. Its name is added once, in first-seen order, unless it is the form editor's
     * not-applicable message (compared ignoring case).
     */
    private static void addParticleToList(List<String> params, FormEditorParticle particle) {
        List<FormEditorParticle> particles = new ArrayList<FormEditorParticle>();
        if (particle instanceof SequenceEditorParticle) {
            FormEditorParticle[] pr = ((SequenceEditorParticle) particle).getParticles();
            Collections.addAll(particles, pr);
        } else if (particle instanceof ContainerXmlEditorParticle) {
            for (int i = 0; i < ((ContainerXmlEditorParticle) particle).getCount(); i++) {
                particles.add(((ContainerXmlEditorParticle) particle).get(i));
            }
        }
        if (particles.size() != 0) {
            for (FormEditorParticle childParticle : particles) {
                String name = childParticle.getName();
                if (!name.equals("RefCodes") && !name.equals("RefCode")) {
                    addParticleToList(params, childParticle);
                }
            }
        } else {
            String name = particle.getName();
            if (!params.contains(name) && !name.equalsIgnoreCase("Form editor is not applicable for this request")) {
                params.add(name);
            }
        }

    }

    /**
     * If the data source has a property with the request property's name, the request property is
     * set to that property's expansion and true is returned. Otherwise the request property is
     * left as it is and false is returned.
     */
    private static boolean setRESTPropertyWithSameName(TestProperty requestProperty, WsdlDataSourceTestStep dataSourceTestStep) {
        if (dataSourceTestStep.hasProperty(requestProperty.getName())) {
            requestProperty.setValue(getPropertyExpansion(dataSourceTestStep.getName(), requestProperty.getName()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles a JDOM Element or Attribute, matching on its name without the namespace prefix. Any
     * other object, or a name with no data-source match, returns false and changes nothing.
     */
    private static boolean setWSDLPropertyWithSameName(Object requestPropertyElement, WsdlDataSourceTestStep dataSourceTestStep) {
        if (requestPropertyElement instanceof Element) {
            Element requestProperty = (Element) requestPropertyElement;
            if (dataSourceTestStep.hasProperty(requestProperty.getName())) {
                requestProperty.setText(getPropertyExpansion(dataSourceTestStep.getName(), requestProperty.getName()));
                return true;
            }
        } else if (requestPropertyElement instanceof Attribute) {
            Attribute requestProperty = (Attribute) requestPropertyElement;
            if (dataSourceTestStep.hasProperty(requestProperty.getName())) {
                requestProperty.setValue(getPropertyExpansion(dataSourceTestStep.getName(), requestProperty.getName()));
                return true;
            }
        }

        return false;
    }

    /**
     * For example, source "Data Source" and property "id" give "${Data Source#id}".
     */
    private static String getPropertyExpansion(String dataSourceName, String propertyName) {
        return new StringBuilder("${").append(dataSourceName).append("#").append(propertyName).append("}").toString();
    }


}
