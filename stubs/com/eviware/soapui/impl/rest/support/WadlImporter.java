package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.AbstractRestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.support.CancelException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads a WADL with the JDK's XML parser: the base of its resources gives the endpoint and base
 * path, each resource element a resource (nested ones as child resources) and each method
 * element a method of it, named by its id or else its HTTP method. The param elements of a
 * resource become its parameters, those of a method's request the method's, and the
 * representations of the request and responses the method's representations.
 */
public class WadlImporter {
    private static final String WADL_NS = "http://wadl.dev.java.net/2009/02";

    private final AbstractRestService service;

    public WadlImporter(AbstractRestService service) {
        this.service = service;
    }

    /** Checks that a service has what a WADL update needs: a name. */
    public static void miniRestProjectValidator(AbstractRestService service) throws ReadyApiXmlException {
        if (service == null || service.getName() == null) {
            throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "No REST service to update");
        }
    }

    public RestService initFromWadl(String url) throws ReadyApiXmlException, CancelException {
        Element resources = readResources(url);
        String base = resources.getAttribute("base");
        if (!base.isEmpty()) {
            URI uri = URI.create(base);
            if (uri.getScheme() != null && uri.getAuthority() != null) {
                service.addEndpoint(uri.getScheme() + "://" + uri.getAuthority());
            }
            if (uri.getPath() != null && !uri.getPath().isEmpty() && !"/".equals(uri.getPath())) {
                service.setBasePath(uri.getPath());
            }
        }
        service.setDefinition(url);
        for (Element element : children(resources, "resource")) {
            String path = element.getAttribute("path");
            addResource(service.addNewResource(path, path), element);
        }
        return (RestService) service;
    }

    private void addResource(RestResource resource, Element element) {
        addParams(resource.getParams(), element);
        for (Element method : children(element, "method")) {
            RestMethod restMethod = resource.addNewMethod(methodName(method));
            // A method element that only points elsewhere through href is not followed in this
            // stub. With no name attribute, valueOf("") throws. The platform importer resolves
            // such references.
            restMethod.setMethod(RestRequestInterface.HttpMethod.valueOf(method.getAttribute("name").toUpperCase()));
            for (Element request : children(method, "request")) {
                addParams(restMethod.getParams(), request);
                addRepresentations(restMethod, request, RestRepresentation.Type.REQUEST, null);
            }
            for (Element response : children(method, "response")) {
                String status = response.getAttribute("status");
                addRepresentations(restMethod, response, RestRepresentation.Type.RESPONSE, status.isEmpty() ? null : status);
            }
        }
        for (Element child : children(element, "resource")) {
            String path = child.getAttribute("path");
            addResource(resource.addNewChildResource(path, path), child);
        }
    }

    /** The param elements of a resource or request, with their style (query when none is given). */
    private static void addParams(RestParamsPropertyHolder params, Element parent) {
        for (Element param : children(parent, "param")) {
            RestParamProperty property = params.addProperty(param.getAttribute("name"));
            String style = param.getAttribute("style");
            property.setStyle(style.isEmpty() ? RestParamsPropertyHolder.ParameterStyle.QUERY
                    : RestParamsPropertyHolder.ParameterStyle.valueOf(style.toUpperCase(Locale.ROOT)));
            property.setRequired(Boolean.parseBoolean(param.getAttribute("required")));
            if (param.hasAttribute("default")) {
                property.setDefaultValue(param.getAttribute("default"));
                property.setValue(param.getAttribute("default"));
            }
        }
    }

    private static void addRepresentations(RestMethod method, Element parent, RestRepresentation.Type type, String status) {
        for (Element element : children(parent, "representation")) {
            RestRepresentation representation = method.addNewRepresentation(type);
            representation.setMediaType(element.hasAttribute("mediaType") ? element.getAttribute("mediaType") : null);
            if (status != null) {
                representation.setStatus(new ArrayList<>(List.of(status.split("\\s+"))));
            }
        }
    }

    public RestRefactoringService loadRestRefactorServer(String url, boolean update) throws ReadyApiXmlException {
        Element resources = readResources(url);
        RestRefactoringService result = new RestRefactoringService(service.getName());
        String base = resources.getAttribute("base");
        result.setBasePath(base.isEmpty() ? service.getBasePath() : URI.create(base).getPath());
        if (!base.isEmpty() && URI.create(base).getScheme() != null && URI.create(base).getAuthority() != null) {
            result.getEndpoints().add(URI.create(base).getScheme() + "://" + URI.create(base).getAuthority());
        }
        for (Element element : children(resources, "resource")) {
            addRefactoringResource(result, result, element);
        }
        return result;
    }

    private void addRefactoringResource(RestRefactoringService refactoringService, AbstractRestRefactoringData parent, Element element) {
        RestRefactoringResource resource = new RestRefactoringResource(element.getAttribute("path"));
        resource.setPath(element.getAttribute("path"));
        resource.setInterface(refactoringService);
        parent.add(resource);
        resource.getParameterList().addAll(refactoringParams(element));
        for (Element method : children(element, "method")) {
            RestRefactoringMethod refactoringMethod = new RestRefactoringMethod(methodName(method));
            refactoringMethod.setMethod(RestRequestInterface.HttpMethod.valueOf(method.getAttribute("name").toUpperCase()));
            resource.add(refactoringMethod);
            for (Element request : children(method, "request")) {
                refactoringMethod.getParameterList().addAll(refactoringParams(request));
                addRefactoringRepresentations(refactoringMethod, request, RestRepresentation.Type.REQUEST, null);
            }
            for (Element response : children(method, "response")) {
                String status = response.getAttribute("status");
                addRefactoringRepresentations(refactoringMethod, response, RestRepresentation.Type.RESPONSE, status.isEmpty() ? null : status);
            }
        }
        for (Element child : children(element, "resource")) {
            addRefactoringResource(refactoringService, resource, child);
        }
    }

    /** The param elements of a resource or request as the update reads them (query when no style is given). */
    private static List<RestRefactoringParameter> refactoringParams(Element parent) {
        List<RestRefactoringParameter> result = new ArrayList<>();
        for (Element param : children(parent, "param")) {
            RestRefactoringParameter parameter = new RestRefactoringParameter(param.getAttribute("name"));
            String style = param.getAttribute("style");
            parameter.setStyle(style.isEmpty() ? RestParamsPropertyHolder.ParameterStyle.QUERY.name() : style.toUpperCase(Locale.ROOT));
            parameter.setRequired(Boolean.parseBoolean(param.getAttribute("required")));
            parameter.setDefaultValue(param.hasAttribute("default") ? param.getAttribute("default") : null);
            result.add(parameter);
        }
        return result;
    }

    private static void addRefactoringRepresentations(RestRefactoringMethod method, Element parent, RestRepresentation.Type type,
                                                      String status) {
        for (Element element : children(parent, "representation")) {
            RestRefactoringRepresentationElement representation = new RestRefactoringRepresentationElement();
            representation.setType(type);
            representation.setMediaType(element.hasAttribute("mediaType") ? element.getAttribute("mediaType") : null);
            representation.setStatusCode(status);
            method.addRepresentationElement(representation);
        }
    }

    public AbstractRestService getService() {
        return service;
    }

    private static Element readResources(String url) throws ReadyApiXmlException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            document = builder.parse(url);
        } catch (Exception e) {
            throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "Failed to read WADL from " + url + ": " + e.getMessage(), e);
        }
        Element root = document.getDocumentElement();
        // Only WADL in the 2009 namespace is read here. The platform importer also reads documents
        // in the older 2006 WADL namespace by converting them first.
        if (!"application".equals(root.getLocalName()) || !WADL_NS.equals(root.getNamespaceURI())) {
            throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "Not a WADL document: " + url);
        }
        List<Element> resources = children(root, "resources");
        if (resources.isEmpty()) {
            throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "No resources found in " + url);
        }
        return resources.get(0);
    }

    private static String methodName(Element method) {
        String id = method.getAttribute("id");
        return id.isEmpty() ? method.getAttribute("name").toUpperCase() : id;
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName()) && WADL_NS.equals(node.getNamespaceURI())) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
