/*
 * Offers the request representations of a REST request as choices and keeps one of them active as
 * an editable particle. The constructor picks the starting representation for the request's
 * current media type, preferring one whose element matches the root of the current body.
 * initOptions then builds the name-to-representation map that getAvailableParticleNames and
 * setCurrent use. initCurrent turns the chosen representation into either an XML form particle
 * backed by a DOM element or a file attachment particle, and getXml serializes that element.
 * Changing the choice rewrites the request's media type and body.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.handlers.JsonXmlSerializer;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlEditorParticleFactory;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorParticle;
import com.eviware.soapui.support.xml.XmlUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequestRepresentationsChoiceEditorParticle extends AbstractFormEditorParticle implements
		ChoiceEditorParticle {

	private static Logger logger = LogManager.getLogger(RequestRepresentationsChoiceEditorParticle.class);

	private RestRequestInterface restRequest;

	/**
	 * currentParticle, currentRepresentation and domElement describe the same selection and are
	 * reset together by initCurrent; currentName is the matching key in options.
	 */
	private FormEditorParticle currentParticle;
	private RestRepresentation currentRepresentation;

	private String currentName;
	private XmlEditorParticleFactory xmlEditorParticleFactory = new XmlEditorParticleFactory();
	private Element domElement;

	private Map<String, RestRepresentation> options = new HashMap<>();

	public RequestRepresentationsChoiceEditorParticle(RestRequestInterface request, FormEditorParticle parent) {

		super("Representation", "The Resource Representation to send", parent, FormEditorParticle.Type.CHOICE);

		this.restRequest = request;
		// With no media type, nothing is preselected, and initOptions then leaves currentName
		// null.
		if (StringUtils.hasContent(request.getMediaType())) {
			RestRepresentation[] representations = restRequest.getRepresentations(
					RestRepresentation.Type.REQUEST, request.getMediaType());
			if (representations.length == 1) {
				initCurrent(representations[0]);
			} else if (representations.length > 1) {
				// Representations without an element cannot be matched by root QName and are
				// skipped; the first one whose element equals the body's root element wins.
				for (RestRepresentation representation : representations) {
					if (representation.getElement() == null)
						continue;
					String requestContent = getRequestContentAsXml(representation);
					if (XmlUtils.seemsToBeXml(requestContent)) {
						try {
							Document document = XmlUtils.parseXml(requestContent);
							domElement = document.getDocumentElement();

							if (XmlUtils.createQName(domElement).equals(representation.getElement())) {
								initCurrent(representation);
								break;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// If no body matched, the first representation for the media type is used.
				if (currentRepresentation == null) {
					initCurrent(representations[0]);
				}
			}
		}

		initOptions();
	}

	/**
	 * Turns a JSON body into XML whose root is named after the given representation's element local
	 * part, so it can be compared by QName. Any other media type, or a failed conversion, returns the
	 * raw content.
	 */
	private String getRequestContentAsXml() {
		return getRequestContentAsXml(currentRepresentation);
	}

	private String getRequestContentAsXml(RestRepresentation representation) {
		// The prefix test also accepts media types with parameters, such as "application/json;
		// charset=utf-8"; other types return the body unchanged.
		if (restRequest.getMediaType().startsWith("application/json")) {
			try {
				JsonNode jsonBody = JsonUtil.parseTrimmedText(restRequest.getRequestContent());

				JsonXmlSerializer jsonXmlSerializer = new JsonXmlSerializer();
				jsonXmlSerializer.setRootName(representation.getElement().getLocalPart());

				return jsonXmlSerializer.write(jsonBody);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}

		return restRequest.getRequestContent();
	}

	private void initOptions() {
		options.clear();

		for (RestRepresentation representation : restRequest.getRepresentations(RestRepresentation.Type.REQUEST)) {
			// Keys are the media type alone, or the media type plus the element's QName text, e.g.
			// "application/xml [{urn:shop}order]"; a repeated key keeps the later representation.
			String name = representation.getMediaType();
			if (representation.getElement() != null)
				name += " [" + representation.getElement() + "]";

			options.put(name, representation);

			// currentName becomes the key of the representation with the same media type and the
			// same element, where two absent elements count as equal.
			if (currentRepresentation != null
					&& currentRepresentation.getMediaType().equals(representation.getMediaType())
					&& ((currentRepresentation.getElement() == null && representation.getElement() == null) || (currentRepresentation
							.getElement() != null && currentRepresentation.getElement().equals(
							representation.getElement())))) {
				currentName = name;
			}
		}
	}

	private FormEditorParticle initCurrent(RestRepresentation representation) {
		// Earlier selection state is dropped only when a particle had been built; a null
		// representation then returns null with no particle.
		if (currentParticle != null) {
			currentParticle = null;
			currentRepresentation = null;
			domElement = null;
		}

		if (representation == null)
			return null;

		currentRepresentation = representation;

		// Only an element-typed representation of a RestService gets an XML form; every other
		// representation becomes an attachment list.
		if (currentRepresentation.getElement() != null
				&& restRequest.getResource().getService() instanceof RestService) {

			try {
				SchemaTypeLoader typeLoader = ((RestService) restRequest.getResource().getService())
						.getWadlContext().getSchemaTypeLoader();

				// An element that the WADL schema does not define leaves currentParticle null.
				SchemaGlobalElement element = typeLoader.findElement(currentRepresentation.getElement());
				if (element != null) {
					String requestContent = getRequestContentAsXml();
					// When the body looks like XML and its root QName equals the representation's
					// element, it is edited in place; a mismatch leads to a fresh document holding
					// only that root element.
					if (XmlUtils.seemsToBeXml(requestContent)) {
						Document document = XmlUtils.parseXml(requestContent);
						domElement = document.getDocumentElement();
						if (!XmlUtils.createQName(domElement).equals(currentRepresentation.getElement())) {
							domElement = null;
						}
					}

					if (domElement == null) {
						Document document = XmlUtils.createDocument(currentRepresentation.getElement());
						domElement = document.getDocumentElement();
					}

					// The dummy parent supplies only the editor model; every other member of it is
					// an empty stub.
					currentParticle = xmlEditorParticleFactory.buildEditorParticle(new SchemaItem.FieldSchemaItem(
							element), domElement, new DummyXmlFormEditorParticle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			currentParticle = new RestBodyAttachmentContentParticle(restRequest, currentRepresentation, this);
		}

		return currentParticle;
	}

	public String getCurrent() {
		return currentName;
	}

	public FormEditorParticle getCurrentParticle() {
		return currentParticle;
	}

	public FormEditorParticle setCurrent(String particleName) {
		// Reselecting the current name, or passing null, returns the existing particle without
		// touching the request.
		if (particleName == null || particleName.equals(currentName))
			return currentParticle;

		RestRepresentation representation = options.get(particleName);
		// A known choice overwrites the request's media type and replaces its body with the
		// representation's default content.
		if (representation != null) {
			restRequest.setMediaType(representation.getMediaType());
			restRequest.setRequestContent(representation.getDefaultContent());
		}

		// An unknown name is still stored as current, and initCurrent(null) then returns null.
		currentName = particleName;

		return initCurrent(representation);
	}

	public String[] getAvailableParticleNames() {
		// The names come from a HashMap, so their order is unspecified.
		return options.keySet().toArray(new String[options.size()]);
	}

	public boolean isRequired() {
		return true;
	}

	protected XmlFormEditorParticle[] getChildren() {
		return new XmlFormEditorParticle[0];
	}

	private class DummyXmlFormEditorParticle implements XmlFormEditorParticle {
		public String getName() {
			return null;
		}

		public String getTypeName() {
			return null;
		}

		public String getDescription() {
			return null;
		}

		public Type getType() {
			return null;
		}

		public boolean isRequired() {
			return false;
		}

		public XmlFormEditorParticle getParent() {
			return null;
		}

		public Node getDomNode(boolean create) {
			return null;
		}

		public FormEditorModel getEditorModel() {
			// Delegates to the outer particle so that the XML particle built on this parent
			// reaches the same form editor model.
			return RequestRepresentationsChoiceEditorParticle.this.getEditorModel();
		}

		public boolean validate(List<ParticleValidationError> errorList) {
			return false;
		}

		public void release() {
		}

		public boolean isComplex(FormEditorParticle particle) {
			return false;
		}

		public FormEditorParticle[] getParticles() {
			return new FormEditorParticle[0];
		}

		public SchemaItem getSchemaItem() {
			return null;
		}

		public Node createChildNode(XmlFormEditorParticle childParticle) {
			return null;
		}

		public Node getRefNodeForInsert() {
			return null;
		}

		public void removeDomNode() {
		}

		public void dump(PrintWriter writer, String prefix) {
		}

		public void beforeSave() {
		}
	}

	public Node getDomNode(boolean create) {
		return null;
	}

	public void release() {
	}

	public SchemaItem getSchemaItem() {
		return null;
	}

	public Node createChildNode(XmlFormEditorParticle childParticle) {
		return null;
	}

	public Node getRefNodeForInsert() {
		return null;
	}

	public void removeDomNode() {
	}

	public void beforeSave() {
	}

	/**
	 * Returns the DOM element chosen by initCurrent as text, or an empty string when no element is
	 * held.
	 */
	public String getXml() {
		if (domElement != null) {
			return XmlUtils.serialize(domElement, false);
		} else
			return "";
	}
}
