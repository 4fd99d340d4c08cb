/*
 * Base for managers that load an external REST definition into a tree of refactoring nodes and
 * open a wizard that compares it with an existing service. Subclasses fill newService in
 * initialize, either from an importer or through init, which walks a model tree via reflective
 * child-list getters. showRefactoringDialog can first add default requests to that tree, using the
 * same reflective walk, and then passes service, tree and params to the wizard. initialize must
 * therefore run before the dialog is shown.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestRefactoringWizard;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;
import com.welvitro.ready.ui.WizardDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDefinitionManager {

    private static final String DEFAULT_REQUEST_NAME = "Request";
    private static final String DEFAULT_MEDIA_TYPE = "application/json";

    /**
     * Keys of the params map; both start as true, and the map is handed to the wizard together
     * with the trees.
     */
    public enum Param{
        createDefaultRequests,
        createBackupCopy
    }

    Logger log = LogManager.getLogger(getClass());

	protected AbstractRestService service;
	protected RestRefactoringData newService;
    protected String uri;

	protected AbstractDefinitionManager() {
		super();
	}

	/**
	 * Only stores the service and location and always returns true; subclasses call it first, then
	 * build newService and return false on failure.
	 */
	public boolean initialize(AbstractRestService rs, String uri) {
        this.service = rs;
        this.uri = uri;
		return true;
	}

	/**
	 * Subclasses call this directly when loading fails, which drops the stored service and
	 * location; newService is left as it is.
	 */
	@Override
	public void finalize() {
		service = null;
		uri = null;
	}

    /**
     * Defaults are set in an instance initializer of an anonymous map subclass. ConcurrentHashMap
     * rejects null, so addParam with a null value throws NullPointerException.
     */
    protected Map<Param, Object> params = new ConcurrentHashMap<Param, Object>(){
        {
            put(Param.createDefaultRequests, true);
            put(Param.createBackupCopy, true);
        }
    };

    /**
     * Walks the refactoring tree depth-first. A RestRefactoringMethod whose request list exists
     * but is empty gets one request per REQUEST representation, or a single fallback request.
     * Failures are logged and wrapped again at each recursion level on the way up.
     */
    private void addDefaultRequests(Object root) throws ReadyApiException{
        try {
            Class c = root.getClass();
            Method[] methods = c.getMethods();

            for(Method method : methods){
                // Only the three child-list getters are followed; passing a null argument array
                // calls them with no arguments.
                if(isAppropriateMethod(method)){
                    List childs = (List)method.invoke(root, null);
                    for(Object childResource : childs){
                        // The class must match exactly, so subclasses receive no default requests,
                        // although the recursion below still descends into them.
                        if (childResource.getClass().equals(RestRefactoringMethod.class)) {
                            RestRefactoringMethod rm = (RestRefactoringMethod)childResource;
                            List<RestRefactoringRequest> rl = rm.getRequestList();
                            if(rl != null && rl.size() == 0){
                                List<RestRefactoringRepresentationElement> representationElements = rm.getRepresentations();
                                if(representationElements != null && representationElements.size() > 0) {
                                    int requestNumber = 0;
                                    // Only REQUEST representations are numbered. For [REQUEST,
                                    // RESPONSE, REQUEST] this gives Request 1 and Request 2, each
                                    // copying the method description, media type and sample
                                    // content.
                                    for(RestRefactoringRepresentationElement representationElement : representationElements){
                                        RestRepresentation.Type type = representationElement.getType();
                                        if(type == RestRepresentation.Type.REQUEST){
                                            ++requestNumber;
                                            RestRefactoringRequest request = new RestRefactoringRequest(DEFAULT_REQUEST_NAME + " " + requestNumber);
                                            request.setDescription(rm.getDescription());
                                            request.setMediaType(representationElement.getMediaType());
                                            request.setRequestContent(representationElement.getSampleContent());
                                            rm.add(request);
                                        }
                                    }
                                }
                                // Checks the same list reference again; if it is still empty,
                                // Request 1 is added with the interface media type, or
                                // application/json when that is blank.
                                if(rl.size() == 0){
                                    RestRefactoringRequest request = new RestRefactoringRequest(DEFAULT_REQUEST_NAME + " " + 1);
                                    String mediaType = rm.getInterface().getMediaType();
                                    request.setMediaType(StringUtils.hasContent(mediaType) ? mediaType : DEFAULT_MEDIA_TYPE);
                                    rm.add(request);
                                }
                            }
                        }
                        addDefaultRequests(childResource);
                    }
                }
            }
        }
        catch (Exception e){
            log.error(e);
            throw new ReadyApiException(e);
        }
    }

    public Object addParam(Param name, Object value){
        return params.put(name, value);
    }

    public abstract void updateDefinition() throws ReadyApiException;
    public abstract void importDefinition() throws ReadyApiException;
    public abstract void exportDefinition() throws ReadyApiException;

    /**
     * When enabled, default requests are added first so that the wizard already shows them; a
     * non-Boolean value for createDefaultRequests makes the cast fail. Returns true whenever
     * nothing throws.
     */
    public boolean showRefactoringDialog() throws ReadyApiException{
        if((Boolean)params.get(Param.createDefaultRequests)){
            addDefaultRequests(newService);
        }
        RestRefactoringWizard wizard = new RestRefactoringWizard(service, newService, params);
        WizardDialog wizardDialog = wizard.getWizardDialog();
        wizardDialog.setResizable(false);
        UISupport.showDialog(wizardDialog);
        return true;
    }

	/**
	 * Mirrors the model tree under root into refactoringRoot, creating one node per child returned
	 * by the child-list getters and recursing with that node as the new parent. A null
	 * refactoringRoot stops the descent.
	 */
	protected void init(Object root, RestRefactoringData refactoringRoot) throws Exception {
        try {
            if(refactoringRoot == null){
                return;
            }
            Class c = root.getClass();
            Method[] methods = c.getMethods();

            for(Method method : methods){
                if(isAppropriateMethod(method)){
                    List childs = (List)method.invoke(root, null);
                    for(Object childResource : childs){
                        RestRefactoringData newRefactoringRoot = null;
                        Class clazz = childResource.getClass();
                        // Classes must match exactly; a resource directly under a service node is
                        // also linked to that service as its interface.
                        if (clazz.equals(RestResource.class)) {
                            newRefactoringRoot = new RestRefactoringResource((RestResource)childResource);
                            if (refactoringRoot instanceof RestRefactoringService)
                                ((RestRefactoringResource)newRefactoringRoot).setInterface((RestRefactoringService)refactoringRoot);
                        }
                        if (clazz.equals(RestMethod.class)) {
                            newRefactoringRoot = new RestRefactoringMethod((RestMethod)childResource);
                        }
                        if (clazz.equals(RestRequest.class)) {
                            newRefactoringRoot = new RestRefactoringRequest((RestRequest)childResource);
                        }
                        // For a child of any other class newRefactoringRoot stays null, so the
                        // recursive call returns at the null check and that branch is not
                        // mirrored.
                        refactoringRoot.add(newRefactoringRoot);
                        init(childResource, newRefactoringRoot);
                    }
                }
            }
        }
        catch (Exception e){
            log.error(e);
            // The error is logged and rewrapped as a plain Exception at every level it passes
            // through.
            throw new Exception(e);
        }
	}

    /**
     * Matches by name alone among the public methods from getMethods, inherited ones included.
     */
    private boolean isAppropriateMethod(Method method){
        String methodName = method.getName();
        return methodName.equals("getChildResourceList") || methodName.equals("getOperationList") || methodName.equals("getRestMethodList");
    }
}
