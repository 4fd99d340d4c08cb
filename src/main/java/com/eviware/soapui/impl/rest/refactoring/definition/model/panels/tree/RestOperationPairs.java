/*
 * Pairs each item of an existing REST service tree with the item at the same place in a refactored
 * definition, then writes refactored values back into the existing service. storeOperations walks
 * both trees by reflection. It keys old items by a text path of ancestor names and links each new
 * item to the first unclaimed old item with the same path. Leftovers on either side keep a null
 * partner. The later calls read these two maps, and storeOperations never clears them.
 * deleteOldSources skips resources flagged updated, so calling it after the overwrite methods
 * spares resources whose methods or requests were linked.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.ModelItemDiffFinder;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.ModelItemDiffSummary;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.impl.values.XmlValueDisconnectedException;

/**
 * Keeps the pairs of old REST model items and their refactored counterparts in both directions:
 * operationToBinding maps old items to new ones and bindingToOperation maps new items to old ones.
 * An item without a match is stored with a null value.
 */
public class RestOperationPairs implements RestPairAdapter<Object, RestRefactoringData> {
    private static Logger log = LogManager.getLogger(RestOperationPairs.class);
    /**
     * Returned by getObjectName for types it does not handle, such as representations, so those
     * add an empty name segment to a path.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Insertion order follows the tree walk, which stores each item before its children, so loops
     * over either map reach parents before their descendants.
     */
    private LinkedHashMap<Object, RestRefactoringData> operationToBinding = new LinkedHashMap<>();
    /**
     * Holds every new item the walk saw, paired or not, so addNewResources and addChildNodes only
     * replace values of existing keys while iterating it.
     */
    private LinkedHashMap<RestRefactoringData, Object> bindingToOperation = new LinkedHashMap<>();
    private RestTransferOperationsPanel parentPanel;

    public RestOperationPairs(RestTransferOperationsPanel parentPanel) {
        super();
        this.parentPanel = parentPanel;
    }

    /**
     * Empties both maps; storeOperations only adds entries, so call this before pairing another
     * pair of services.
     */
    public void clear() {
        operationToBinding.clear();
        bindingToOperation.clear();
    }

    /**
     * The old walk must come first: it fills nodesMap with path entries that the new walk then
     * claims one by one.
     */
    public void storeOperations(AbstractRestService oldService,
                                RestRefactoringData newService) {
        NodesMap nodesMap = new NodesMap();
        storeChildren(oldService, nodesMap, true);
        storeChildren(newService, nodesMap, false);
        // Old items that no new item claimed are dropped from the lookup here; their
        // operationToBinding value stays null.
        nodesMap.clear();
        log.info("storeOperations: " + this);
    }

    /**
     * True only for same-level pairs: resource with resource, method with method, request with
     * request, representation with representation element. connect relies on this, so any other
     * pairing is ignored without notice.
     */
    public boolean isComparable(Object oldData, Object newData) {
        if ((oldData instanceof RestResource && newData instanceof RestRefactoringResource)
                || (oldData instanceof RestMethod && newData instanceof RestRefactoringMethod)
                || (oldData instanceof RestRequest && newData instanceof RestRefactoringRequest)
                || (oldData instanceof RestRepresentation && newData instanceof RestRefactoringRepresentationElement)) {
            return true;
        }
        return false;
    }

    /**
     * && binds tighter than ||, so the first clause means a null old item with a new resource.
     * Accepted: a new resource under nothing, a service or an old resource; a new method under an
     * old resource; a new request under an old method.
     */
    public boolean isCanAddTo(Object oldData, Object newData) {
        if ((oldData == null)
                && newData instanceof RestRefactoringResource
                || (oldData instanceof AbstractRestService && newData instanceof RestRefactoringResource)
                || (oldData instanceof RestResource && newData instanceof RestRefactoringResource)
                || (oldData instanceof RestResource && newData instanceof RestRefactoringMethod)
                || (oldData instanceof RestMethod && newData instanceof RestRefactoringRequest)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Gives the path segment for an item. Resources use their path, methods the enum constant name
     * of their HTTP verb, and services and requests their name.
     */
    private String getObjectName(Object object) {
        if (object instanceof AbstractRestService) {
            return ((AbstractRestService) object).getName();
        } else if (object instanceof RestRefactoringService) {
            return ((RestRefactoringService) object).getName();
        } else if (object instanceof RestResource) {
            return ((RestResource) object).getPath();
        } else if (object instanceof RestRefactoringResource) {
            return ((RestRefactoringResource) object).getPath();
        } else if (object instanceof RestMethod) {
            return ((RestMethod) object).getMethod().name();
        } else if (object instanceof RestRefactoringMethod) {
            return ((RestRefactoringMethod) object).getMethod().name();
        } else if (object instanceof RestRequest) {
            return ((RestRequest) object).getName();
        } else if (object instanceof RestRefactoringRequest) {
            return ((RestRefactoringRequest) object).getName();
        } else {
            return EMPTY_STRING;
        }
    }

    /**
     * Steps one level up the tree for getPathInfo; services and any type not listed return null,
     * which ends the path.
     */
    private Object getParentObject(Object object) {
        if (object instanceof RestResource) {
            return ((RestResource) object).getParentResource();
        } else if (object instanceof RestRefactoringResource) {
            return ((RestRefactoringResource) object).getParentResource();
        } else if (object instanceof RestMethod) {
            return ((RestMethod) object).getOperation();
        } else if (object instanceof RestRefactoringMethod) {
            return ((RestRefactoringMethod) object).getParentResource();
        } else if (object instanceof RestRequest) {
            return ((RestRequest) object).getRestMethod();
        } else if (object instanceof RestRefactoringRequest) {
            return ((RestRefactoringRequest) object).getParentMethod();
        } else {
            return null;
        }
    }

    /**
     * Appends this item's segment, then recurses into the parent, so the path reads child first.
     * For a request named Request 1 whose parent is method GET, whose parent is resource /users
     * with no further parent, the result is "Tree: <- Request 1 <- GET <- /users". Old and new
     * items match only when every segment is equal.
     */
    private String getPathInfo(Object object, String pathInfo) {
        String result;
        result = pathInfo + " <- " + getObjectName(object);
        Object parentObject = getParentObject(object);
        if (parentObject != null) {
            result = getPathInfo(parentObject, result);
        }
        return result;
    }

    /**
     * On the old side this records the path and an unpaired entry, then descends. On the new side
     * it claims the first old entry with the same path and removes it, so a second new item with a
     * duplicate path pairs with the next old one. A miss gives -1, getItem returns null, and the
     * new item is stored unpaired.
     */
    private void storeChild(Object object, NodesMap oldNodes, boolean isSource) {
        String pathInfo = getPathInfo(object, "Tree:");
        if (isSource) {
            oldNodes.addItem(pathInfo, object);
            operationToBinding.put(object, null);
            storeChildren(object, oldNodes, isSource);
        } else {
            int pathIndex = oldNodes.findPathIndex(pathInfo);
            UpdatedItem nodeItem = oldNodes.getItem(pathIndex);
            if (nodeItem != null) {
                // connect ignores pairs of different kinds, but the claimed entry is removed below
                // either way.
                connect(nodeItem.getObject(), (RestRefactoringData) object);
                oldNodes.removeItem(pathIndex);
            } else {
                bindingToOperation.put((RestRefactoringData) object, null);
            }
            storeChildren(object, oldNodes, isSource);
        }
    }

    /**
     * Finds child lists by name through reflection on the runtime class's public methods. Because
     * && binds tighter than ||, getChildResourceList and getRestMethodList are read on any class.
     * getRequestList is read on any class except exactly RestResource, getOperationList only on
     * RestRefactoringService, and getResourceList only on exactly RestService or RestServiceEx;
     * subclasses fail these equals checks.
     */
    private void storeChildren(Object data, NodesMap oldNodes, boolean isSource) {
        try {
            Class c = data.getClass();
            Method[] methods = c.getMethods();
            for (Method m : methods) {
                if (m.getName().equals("getChildResourceList") || m.getName().equals("getRestMethodList")
                        || m.getName().equals("getRequestList") && !c.equals(RestResource.class)
                        || m.getName().equals("getOperationList") && c.equals(RestRefactoringService.class)
                        || m.getName().equals("getResourceList") && c.equals(RestService.class)
                        || m.getName().equals("getResourceList") && c.equals(RestServiceEx.class)) {
                    // Each matched method is called with no arguments and must return a List; a
                    // null or non-List result throws, and the catch below ends the rest of this
                    // node's walk.
                    for (Object object : (List) m.invoke(data, null)) {
                        // Skips items already held as a partner on the other side; containsValue
                        // scans the whole map, so each check is linear in its size.
                        if ((isSource && !bindingToOperation.containsValue(object))
                                || (!isSource && !operationToBinding.containsValue(object))) {
                            storeChild(object, oldNodes, isSource);
                        }
                    }
                }
            }
        } catch (Exception e) {

            // Failures are only logged; children stored before the failure stay in the maps.
            log.error(e);
        }
    }

    /**
     * Lists every pair in both directions, unpaired ones with null; storeOperations and connect
     * log this text.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("OperationPairs:");
        for (Map.Entry<Object, RestRefactoringData> entry : operationToBinding.entrySet()) {
            Object b = entry.getValue();
            buf.append("\n  operation -> binding: ").append(entry.getKey()
                    .toString()).append(" -> ").append(b != null ? b.toString() : "null");
        }
        for (Map.Entry<RestRefactoringData, Object> entry : bindingToOperation.entrySet()) {
            Object op = entry.getValue();
            buf.append("\n  operation <- binding: ").append(op != null ? op.toString() : "null").append(" <- ")
                    .append(entry.getKey().toString());
        }
        return buf.toString();
    }

    /**
     * Returns the map's live key view, so it shows later changes, and removing through it drops
     * the item from this direction only.
     */
    public Collection<Object> getSourceOperations() {
        return operationToBinding.keySet();
    }

    /**
     * Live key view of every new item seen, paired or not.
     */
    public Collection<RestRefactoringData> getDestinationOperations() {
        return bindingToOperation.keySet();
    }

    /**
     * Null both for an unpaired old item and for an object that was never stored.
     */
    public RestRefactoringData getDestination(Object source) {
        return operationToBinding.get(source);
    }

    /**
     * Null for an unpaired new item and for an unknown one; after addNewResources it can also
     * return that method's private marker object.
     */
    public Object getSource(RestRefactoringData destination) {
        return bindingToOperation.get(destination);
    }

    /**
     * Passes refactoring items through and maps every other object to null.
     */
    public RestRefactoringData adaptDestination(Object object) {
        if (object instanceof RestRefactoringData) {
            return (RestRefactoringData) object;
        } else {
            return null;
        }
    }

    public Object adaptSource(Object object) {
        return object;
    }

    /**
     * Pairs form no hierarchy here; every object reports no children.
     */
    public List<?> getChildren(Object object) {
        return Collections.EMPTY_LIST;
    }

    /**
     * Links both directions only when isComparable accepts the pair. An earlier partner of either
     * item keeps its own entry, so that partner can still point to the item afterwards.
     */
    public void connect(Object oldOperation, RestRefactoringData newOperation) {
        if (isComparable(oldOperation, newOperation)) {
            operationToBinding.put(oldOperation, newOperation);
            bindingToOperation.put(newOperation, oldOperation);
            log.info("connect: " + this);
        }
    }

    /**
     * Acts only if the old item currently has a partner. Both keys stay with null values, so the
     * items show as unpaired rather than disappearing. newOperation is not checked against the old
     * item's actual partner.
     */
    public void disconnect(Object oldOperation, RestRefactoringData newOperation) {
        if (operationToBinding.get(oldOperation) != null) {
            operationToBinding.put(oldOperation, null);
            bindingToOperation.put(newOperation, null);
        }
    }

    /**
     * Builds one summary per new item in walk order, passing the old partner, which is null for
     * unpaired items; null results from ModelItemDiffFinder are dropped.
     */
    public List<ModelItemDiffSummary> updateLinks() {
        List<ModelItemDiffSummary> modelDiffSummary = new LinkedList<>();
        for (Map.Entry<RestRefactoringData, Object> entry : bindingToOperation
                .entrySet()) {
            ModelItemDiffSummary diff = ModelItemDiffFinder.findModelItemDiff(entry.getKey(), entry.getValue());
            if (diff != null) {
                modelDiffSummary.add(diff);
            }
        }
        return modelDiffSummary;
    }

    /**
     * Copies every paired new item into its old partner, then flags both sides, or the resources
     * owning them, as updated. addNewResources and deleteOldSources skip resources carrying that
     * flag.
     */
    public void overwriteAllLinked(AbstractRestService oldService) {
        for (Map.Entry<RestRefactoringData, Object> entry : bindingToOperation.entrySet()) {
            Object oldOperation = entry.getValue();
            if (oldOperation != null) {
                updateOldRestData(oldService, oldOperation, entry.getKey());
                setOperationUpdated(oldOperation);
                setDestinationUpdated(entry.getKey());
            }
        }
    }

    /**
     * Methods and requests flag their owning resource rather than themselves; in this class only
     * resources are checked for the flag.
     */
    private void setOperationUpdated(Object operation) {
        if (operation instanceof RestResource) {
            ((RestResource) operation).setUpdated(true);
        } else if (operation instanceof RestMethod) {
            ((RestMethod) operation).getResource().setUpdated(true);
        } else if (operation instanceof RestRequest) {
            ((RestRequest) operation).getResource().setUpdated(true);
        }
    }

    /**
     * Same rule on the new side, reaching the resource through getParentResource.
     */
    private void setDestinationUpdated(RestRefactoringData destination) {
        if (destination instanceof RestRefactoringResource) {
            ((RestRefactoringResource) destination).setUpdated(true);
        } else if (destination instanceof RestRefactoringMethod) {
            destination.getParentResource().setUpdated(true);
        } else if (destination instanceof RestRefactoringRequest) {
            destination.getParentResource().setUpdated(true);
        }
    }

    /**
     * Overwrites paired old items like overwriteAllLinked, except those refactored by hand. Only
     * the hand-refactored ones get the updated flags.
     */
    public void overwriteRemainingItems(AbstractRestService oldService, List<RestRefactoringData> manuallyRefactoredData) {
        // A copy, so dropping hand-refactored entries leaves bindingToOperation intact for later
        // calls.
        HashMap<RestRefactoringData, Object> needToOverwrite = new HashMap<>(bindingToOperation);
        Iterator<Map.Entry<RestRefactoringData, Object>> iterator = needToOverwrite.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<RestRefactoringData, Object> entry = iterator.next();
            Object oldOperation = entry.getValue();

            if (oldOperation instanceof ModelItem) {
                ModelItem modelItem = (ModelItem) oldOperation;
                // An old item that was refactored by hand is only marked updated, not overwritten;
                // the first matching helper is enough, so the entry is removed only once.
                for (RestRefactoringData refactoringData : manuallyRefactoredData) {
                    if (refactoringData instanceof RestManualRefactoringHelper.RefactoredItem) {
                        RestManualRefactoringHelper.RefactoredItem refactoredItem = (RestManualRefactoringHelper.RefactoredItem) refactoringData;
                        if (StringUtils.sameText(refactoredItem.getOldItem().getId(), modelItem.getId())) {
                            setOperationUpdated(oldOperation);
                            setDestinationUpdated(entry.getKey());
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }

        // Only entries with an old partner are overwritten; unlike overwriteAllLinked, no updated
        // flags are set here.
        for (Map.Entry<RestRefactoringData, Object> entry : needToOverwrite.entrySet()) {
            Object oldOperation = entry.getValue();
            if (oldOperation != null) {
                updateOldRestData(oldService, oldOperation, entry.getKey());
            }
        }
    }

    /**
     * Creates an old resource, with its whole subtree, for each unpaired new resource not flagged
     * updated. Unpaired methods and requests under a paired resource are not created here.
     */
    public void addNewResources(AbstractRestService oldService, boolean createRequests) {
        // Marker stored as the old partner of every item created here. Because it is non-null, the
        // loop skips descendants already created through addChildNodes. Because it matches no
        // model type, updateOldRestData and setOperationUpdated leave it alone in later calls.
        Object delete = new Object();
        for (Map.Entry<RestRefactoringData, Object> entry : bindingToOperation
                .entrySet()) {
            Object oldOperation = entry.getValue();
            if (oldOperation == null) {
                RestRefactoringData refactoringData = entry.getKey();
                if ((refactoringData instanceof RestRefactoringResource) && !((RestRefactoringResource) refactoringData).isUpdated()) {
                    // A null name becomes the empty string; the path comes from the new resource.
                    RestResource oldResource = oldService
                            .addNewResource(refactoringData.getName() == null ? "" : refactoringData.getName(),
                                    ((RestRefactoringResource) refactoringData).getPath());
                    addChildNodes(oldService, oldResource, refactoringData, createRequests, delete);
                    updateOldRestData(oldService, oldResource, refactoringData);
                    // Replacing the value of an existing key is not a structural change, so the
                    // entry-set iteration continues without ConcurrentModificationException.
                    bindingToOperation.put(refactoringData, delete);
                }
            }
        }
    }

    /**
     * Mirrors the new subtree into the old one depth first: child resources and methods under a
     * resource, requests under a method. Each created item gets its children first, then its own
     * values, then the marker.
     */
    private void addChildNodes(AbstractRestService oldService, Object oldData, RestRefactoringData newData,
                               boolean createRequests, Object delete) {
        if (oldData instanceof RestResource) {
            for (RestRefactoringResource r : newData.getChildList(RestRefactoringResource.class)) {
                RestResource rr = ((RestResource) oldData).addNewChildResource(r.getName(), r.getPath());
                addChildNodes(oldService, rr, r, createRequests, delete);

                updateOldRestData(oldService, rr, r);
                bindingToOperation.put(r, delete);
            }
            for (RestRefactoringMethod m : newData.getChildList(RestRefactoringMethod.class)) {
                RestMethod rm = ((RestResource) oldData).addNewMethod(m.getName());
                addChildNodes(oldService, rm, m, createRequests, delete);
                updateOldRestData(oldService, rm, m);
                bindingToOperation.put(m, delete);
            }
        }

        if (oldData instanceof RestMethod) {
            for (RestRefactoringRequest rq : newData.getChildList(RestRefactoringRequest.class)) {
                RestRequest r = ((RestMethod) oldData).addNewRequest(rq.getName());
                // Requests match neither branch, so this recursion adds nothing.
                addChildNodes(oldService, r, rq, createRequests, delete);
                updateOldRestData(oldService, r, rq);
                bindingToOperation.put(rq, delete);
            }
            // With createRequests set, a method without requests gets one default request named
            // Request 1. It is built from a fresh refactoring request and never enters either map.
            if ((newData.getChildList(RestRefactoringRequest.class).size() == 0) && createRequests) {
                RestRefactoringRequest rq = new RestRefactoringRequest("Request 1");
                RestRequest rqOld = ((RestMethod) oldData).addNewRequest(rq.getName());
                updateOldRestData(oldService, rqOld, rq);
            }
        }
    }

    /**
     * Copies values by old item type, casting the new item to the matching refactoring type; a
     * mismatch throws ClassCastException, which the catch logs. Each branch ends by telling the
     * service that the owning resource changed.
     */
    private void updateOldRestData(AbstractRestService oldService, Object oldOperation,
                                   RestRefactoringData newOperation) {
        try {
            if (oldOperation instanceof RestResource) {
                RestResource oldResource = (RestResource) oldOperation;
                RestRefactoringResource newResource = (RestRefactoringResource) newOperation;
                oldResource.setName(newOperation.getName());
                oldResource.setPath(newResource.getPath());
                // Parameters are reconciled by name. Example: old {id, q}, new {id with a style, q
                // without}. id keeps its entry and takes the style. q is removed in the first loop
                // and added back in the second with its default value and no style.
                List<RestRefactoringParameter> newParameterList = newResource.getParameterList();
                List<String> usingParameterNames = new ArrayList<>();

                for (TestProperty oldParameter : oldResource.getPropertyList()) {
                    String oldParameterName = oldParameter.getName();
                    boolean isParameterUpdated = false;
                    for (RestRefactoringParameter newParameter : newParameterList) {
                        if (newParameter.getName().equals(oldParameterName)) {
                            oldParameter.setValue(newParameter.getDefaultValue());
                            // a parameter without style is kept only if another entry with the same name has one
                            if (newParameter.getStyle() != null) {
                                RestParamProperty restProperty = oldResource.getParams().getProperty(oldParameterName);
                                // The style text is upper-cased to match an enum constant. Text
                                // with no such constant throws IllegalArgumentException, which
                                // ends this update at the catch before fireOperationUpdated runs.
                                restProperty.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(newParameter.getStyle().toUpperCase()));
                                usingParameterNames.add(oldParameterName);
                                isParameterUpdated = true;
                                break;
                            }
                        }
                    }
                    if (!isParameterUpdated) {
                        oldResource.removeProperty(oldParameter.getName());
                    }
                }
                // Adds every new parameter not kept above, including ones whose old entry was just
                // removed.
                for (RestRefactoringParameter newParameter : newParameterList) {
                    String newParameterName = newParameter.getName();
                    if (!usingParameterNames.contains(newParameterName)) {
                        RestParamProperty createdParam = oldResource.addProperty(newParameterName);
                        createdParam.setValue(newParameter.getDefaultValue());
                        if (newParameter.getStyle() != null) {
                            createdParam.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(newParameter.getStyle().toUpperCase()));
                        }
                    }
                }

                oldService.fireOperationUpdated(oldResource);
            }
            if (oldOperation instanceof RestMethod) {
                RestMethod oldMethod = (RestMethod) oldOperation;
                RestRefactoringMethod newMethod = (RestRefactoringMethod) newOperation;
                oldMethod.setName(newMethod.getName());
                oldMethod.setMethod(newMethod.getMethod());
                // Method parameters and representations are replaced wholesale rather than merged
                // with the old ones.
                oldMethod.getPropertyList().forEach(testProperty -> oldMethod.removeProperty(testProperty.getName(), false));
                newMethod.getParameterList().forEach(oldMethod::addRefactoringProperty);
                Arrays.asList(oldMethod.getRepresentations()).forEach(oldMethod::removeRepresentation);
                newMethod.getRepresentations().forEach(representationElement -> adjustRepresentation(oldMethod, representationElement));
                oldService.fireOperationUpdated(oldMethod.getResource());
            }
            if (oldOperation instanceof RestRequest) {
                RestRequest oldRequest = (RestRequest) oldOperation;
                RestRefactoringRequest newRequest = (RestRefactoringRequest) newOperation;
                oldRequest.setName(newRequest.getName());
                oldRequest.setDescription(newRequest.getDescription());
                oldRequest.setMediaType(newRequest.getMediaType());
                oldRequest.setRequestContent(newRequest.getRequestContent());
                oldService.fireOperationUpdated(oldRequest.getResource());
            }
        } catch (Exception e) {
            // Changes made before the failing step stay in the old item.
            log.error(e);
        }
    }

    /**
     * Builds an old representation from a new element. A missing type falls back to FAULT when the
     * representation is created. The status code becomes a one-element list, and the element's
     * name becomes the id.
     */
    private void adjustRepresentation(RestMethod oldResource, RestRefactoringRepresentationElement newRepresentationElement) {
        RestRepresentation oldRepresentation = oldResource.addNewRepresentation(newRepresentationElement.getType() != null ? newRepresentationElement.getType() : RestRepresentation.Type.FAULT);
        oldRepresentation.setMediaType(newRepresentationElement.getMediaType());
        oldRepresentation.setDescription(newRepresentationElement.getDescription());
        List<Object> status = new ArrayList<>(Collections.singleton(newRepresentationElement.getStatusCode()));
        oldRepresentation.setStatus(status);
        oldRepresentation.setId(newRepresentationElement.getName());
        oldRepresentation.setSampleContent(newRepresentationElement.getSampleContent());
        oldRepresentation.setType(newRepresentationElement.getType());
    }

    /**
     * Removes unpaired old resources not flagged updated: first each method's requests, then the
     * methods, then the resource itself. Unpaired methods and requests under kept resources stay
     * in place.
     */
    public void deleteOldSources(AbstractRestService oldService) {
        for (Map.Entry<Object, RestRefactoringData> entry : operationToBinding.entrySet()) {
            RestRefactoringData refactoringData = entry.getValue();
            if (refactoringData == null) {
                Object oldOperation = entry.getKey();
                RestResource parent;
                // The catch below handles XMLBeans reporting an item whose XML is already gone.
                // This can happen for a child resource whose ancestor was deleted earlier in this
                // loop, since walk order puts ancestors first; such entries are skipped.
                try {
                    if (oldOperation instanceof RestResource && !((RestResource) oldOperation).isUpdated()) {
                        RestResource resource = ((RestResource) oldOperation);
                        for (RestMethod method : resource.getRestMethodList()) {
                            for (RestRequest request : method.getRequestList()) {
                                method.removeRequest(request);
                            }
                            resource.deleteMethod(method);
                        }
                        parent = resource.getParentResource();
                        // A null parent marks a resource held directly by the service.
                        if (parent == null) {
                            oldService.deleteResource(resource);
                        } else {
                            parent.deleteResource(resource);
                        }
                    }
                } catch (XmlValueDisconnectedException e) {
                }
            }
        }
    }

    /**
     * Pairs an old item with the path string under which storeChild recorded it.
     */
    private class UpdatedItem {
        private String path;
        private Object object;

        public UpdatedItem(String path, Object object) {
            this.path = path;
            this.object = object;
        }

        public String getPath() {
            return path;
        }

        public Object getObject() {
            return object;
        }
    }

    /**
     * Ordered lookup of old items by path, used only during storeOperations. Lookups scan linearly
     * and return the first match, so duplicate paths are claimed in walk order.
     */
    private class NodesMap {
        /**
         * Returned by findPathIndex on a miss; getItem and removeItem treat it as out of range.
         */
        public static final int INVALID_INDEX = -1;
        List<UpdatedItem> sourceNodes = new ArrayList<UpdatedItem>();

        public void clear() {
            sourceNodes.clear();
        }

        public void addItem(String path, Object object) {
            sourceNodes.add(new UpdatedItem(path, object));
        }

        public int findPathIndex(String path) {
            for (int i = 0; i < sourceNodes.size(); i++) {
                if (path.equals(sourceNodes.get(i).getPath())) {
                    return i;
                }
            }
            return INVALID_INDEX;
        }

        /**
         * Out-of-range indexes, including INVALID_INDEX, give null instead of throwing.
         */
        public UpdatedItem getItem(int index) {
            if (index >= 0 && sourceNodes.size() > index) {
                return sourceNodes.get(index);
            }
            return null;
        }

        /**
         * Returns false and changes nothing for an out-of-range index; after a removal, later
         * entries shift down one place.
         */
        public boolean removeItem(int index) {
            if (index >= 0 && sourceNodes.size() > index) {
                sourceNodes.remove(index);
                return true;
            }
            return false;
        }
    }
}
