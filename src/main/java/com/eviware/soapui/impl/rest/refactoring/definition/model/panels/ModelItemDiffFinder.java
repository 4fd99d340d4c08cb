/*
 * Compares a proposed refactoring entry with the existing project item and records each attribute
 * that differs in a ModelItemDiffSummary, keyed by a label such as "Name", "Path" or "Method".
 * findModelItemDiff picks the resource, method or request comparison from the runtime type of the
 * existing item, and each comparison creates one summary that the compare helpers fill in. A
 * helper adds an entry only when its values differ, and each entry stores the old value first and
 * the new value second. Parameters are matched by name and sorted into removed, new and restyled
 * groups.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class ModelItemDiffFinder {

    /**
     * Returns null when either argument is null, when the existing item is not a resource, method
     * or request, or when the chosen comparison finds no difference. A non-null result therefore
     * always has at least one entry in its diff map.
     */
    public static ModelItemDiffSummary findModelItemDiff(RestRefactoringData refactoringData, Object refactoredData) {

        if (refactoringData == null || refactoredData == null)
            return null;

        if (refactoredData instanceof RestResource) {
            // The refactoring data is cast to the type that matches the existing item, so the
            // caller must pass a matching pair; for example, a RestRefactoringMethod passed with a
            // RestResource throws ClassCastException.
            return findResourcesDiff((RestRefactoringResource) refactoringData, (RestResource) refactoredData);
        } else if (refactoredData instanceof RestMethod) {
            return findMethodsDiff((RestRefactoringMethod) refactoringData, (RestMethod) refactoredData);
        } else if (refactoredData instanceof RestRequest) {
            return findRequestsDiff((RestRefactoringRequest) refactoringData, (RestRequest) refactoredData);
        }

        return null;
    }

    /**
     * Resources are compared by name, path and parameters, but not by HTTP method or content.
     */
    private static ModelItemDiffSummary findResourcesDiff(RestRefactoringResource newResource, RestResource oldResource) {

        ModelItemDiffSummary modelItemDiffSummary = new ModelItemDiffSummary(newResource, oldResource);

        compareName(modelItemDiffSummary, newResource, oldResource);
        comparePath(modelItemDiffSummary, newResource, oldResource);
        compareParameters(modelItemDiffSummary, newResource.getParameterList(), oldResource.getParams());
        // An empty map means the resource is unchanged, and null is returned so that callers can
        // skip it.
        if (modelItemDiffSummary.getPairDiffs().isEmpty()) {
            return null;
        } else {
            return modelItemDiffSummary;
        }

    }

    /**
     * Methods are compared by name, HTTP method and parameters; the null-when-empty rule is the
     * same as for resources.
     */
    private static ModelItemDiffSummary findMethodsDiff(RestRefactoringMethod newMethod, RestMethod oldMethod) {
        ModelItemDiffSummary modelItemDiffSummary = new ModelItemDiffSummary(newMethod, oldMethod);

        compareName(modelItemDiffSummary, newMethod, oldMethod);
        compareHttpMethods(modelItemDiffSummary, newMethod, oldMethod);
        compareParameters(modelItemDiffSummary, newMethod.getParameterList(), oldMethod.getParams());

        if (modelItemDiffSummary.getPairDiffs().isEmpty()) {
            return null;
        } else {
            return modelItemDiffSummary;
        }
    }

    /**
     * Requests are compared by name, media type, content and description; their parameters are not
     * compared here.
     */
    private static ModelItemDiffSummary findRequestsDiff(RestRefactoringRequest refactoringRequest, RestRequest restRequest) {
        ModelItemDiffSummary modelItemDiffSummary = new ModelItemDiffSummary(refactoringRequest, restRequest);

        compareName(modelItemDiffSummary, refactoringRequest, restRequest);
        compareMediaTypes(modelItemDiffSummary, refactoringRequest, restRequest);
        compareRequestContents(modelItemDiffSummary, refactoringRequest, restRequest);
        compareDescriptions(modelItemDiffSummary, refactoringRequest, restRequest);

        if (modelItemDiffSummary.getPairDiffs().isEmpty()) {
            return null;
        } else {
            return modelItemDiffSummary;
        }
    }

    /**
     * The comparison calls equals on the new name, so the new name must not be null; the match is
     * exact and case-sensitive.
     */
    private static void compareName(ModelItemDiffSummary diffSummary, RestRefactoringData newData, ModelItem oldData) {
        if (!newData.getName().equals(oldData.getName())) {
            diffSummary.addDiff("Name", new ModelItemDiffSummary.ModelItemDiff(oldData.getName(), newData.getName()));
        }
    }

    /**
     * The new path must not be null, because equals is called on it; the match is exact text.
     */
    private static void comparePath(ModelItemDiffSummary diffSummary, RestRefactoringResource newResource, RestResource oldResource) {
        if (!newResource.getPath().equals(oldResource.getPath())) {
            diffSummary.addDiff("Path", new ModelItemDiffSummary.ModelItemDiff(oldResource.getPath(), newResource.getPath()));
        }
    }

    /**
     * Matching is by name only. For example, with old parameters {id, page} and new ones {id,
     * size}, "Removed Parameters" holds the old property for page with a null new side, and "New
     * Parameters" holds size with a null old side. id appears in both lists, so only the restyle
     * check can report it.
     */
    private static void compareParameters(ModelItemDiffSummary diffSummary, List<RestRefactoringParameter> newParameters, RestParamsPropertyHolder oldParameters) {

        List<String> oldParametersNames = Arrays.asList(oldParameters.getPropertyNames());

        List<String> newParametersNames = newParameters.stream().map(RestRefactoringParameter::getName).collect(Collectors.toList());
        List<RestRefactoringParameter> addedParameters = newParameters.stream()
                .filter(parameter -> !oldParametersNames.contains(parameter.getName()))
                .collect(Collectors.toList());

        List<String> removedParamNames = oldParametersNames.stream()
                .filter(oldParameter -> !newParametersNames.contains(oldParameter))
                .collect(Collectors.toList());

        // The removed entry holds the RestParamProperty objects rather than their names, so a
        // dialog can later show their full attributes.
        List removedParams = oldParameters.getPropertyList().stream().filter(param -> removedParamNames.contains(param.getName())).collect(Collectors.toList());

        if (!removedParams.isEmpty()) {
            diffSummary.addDiff("Removed Parameters", new ModelItemDiffSummary.ModelItemDiff(removedParams, null));
        }

        if (!addedParameters.isEmpty()) {
            diffSummary.addDiff("New Parameters", new ModelItemDiffSummary.ModelItemDiff(null, addedParameters));
        }

        // This check reuses the old name list, so it only considers parameters present on both
        // sides; added and removed parameters never appear as restyled.
        findRestyledParameters(diffSummary, oldParametersNames, oldParameters, newParameters);
    }

    /**
     * The two lists grow together, so position i in the old list and position i in the new list
     * refer to the same parameter name.
     */
    private static void findRestyledParameters(ModelItemDiffSummary diffSummary, List<String> oldParametersNames, RestParamsPropertyHolder oldParameters, List<RestRefactoringParameter> refactoringParameters) {

        List<RestRefactoringParameter> newStyleParams = new LinkedList<>();
        List<RestParamProperty> oldStyleParams = new LinkedList<>();

        for (RestRefactoringParameter parameter : refactoringParameters) {
            if (oldParametersNames.contains(parameter.getName())) {
                // The lookup cannot miss here, because the name was just found among the old
                // property names.
                RestParamProperty property = oldParameters.getProperty(parameter.getName());
                if (hasDifferences(parameter, property)) {
                    newStyleParams.add(parameter);
                    oldStyleParams.add(property);
                }
            }
        }

        if (!newStyleParams.isEmpty() ) {
            diffSummary.addDiff("Restyled Parameters", new ModelItemDiffSummary.ModelItemDiff(oldStyleParams, newStyleParams));
        }

    }

    /**
     * Returns true if either the style or the required flag differs; name and description are not
     * checked. The new style is a string and is compared with the text of the old style enum. For
     * example, the same style with required changing from false to true gives true.
     */
    private static boolean hasDifferences(RestRefactoringParameter newParam, RestParamProperty oldParam) {
        if (newParam.getStyle().equals(oldParam.getStyle().toString()) &&
                newParam.isRequired() == oldParam.getRequired()) {
            return false;
        }
        return true;
    }

    /**
     * equals is called on the existing method's HTTP method, so that value must be non-null.
     */
    private static void compareHttpMethods(ModelItemDiffSummary modelItemDiffSummary, RestRefactoringMethod newMethod, RestMethod oldMethod) {
        RestRequestInterface.HttpMethod oldHttpMethod = oldMethod.getMethod();
        RestRequestInterface.HttpMethod newHttpMethod = newMethod.getMethod();

        if (!oldHttpMethod.equals(newHttpMethod)) {
            modelItemDiffSummary.addDiff("Method", new ModelItemDiffSummary.ModelItemDiff(oldHttpMethod, newHttpMethod));
        }
    }

    /**
     * Unlike name and path, media type, content and description are compared through
     * StringUtils.sameText rather than equals.
     */
    private static void compareMediaTypes(ModelItemDiffSummary modelItemDiffSummary, RestRefactoringRequest refactoringRequest, RestRequest restRequest) {
        if (!StringUtils.sameText(restRequest.getMediaType(), refactoringRequest.getMediaType())) {
            modelItemDiffSummary.addDiff("MediaType", new ModelItemDiffSummary.ModelItemDiff(restRequest.getMediaType(), refactoringRequest.getMediaType()));
        }
    }

    private static void compareRequestContents(ModelItemDiffSummary modelItemDiffSummary, RestRefactoringRequest refactoringRequest, RestRequest restRequest) {
        if (!StringUtils.sameText(restRequest.getRequestContent(), refactoringRequest.getRequestContent())) {
            modelItemDiffSummary.addDiff("Content", new ModelItemDiffSummary.ModelItemDiff(restRequest.getRequestContent(), refactoringRequest.getRequestContent()));
        }
    }

    private static void compareDescriptions(ModelItemDiffSummary modelItemDiffSummary, RestRefactoringRequest refactoringRequest, RestRequest restRequest) {
        // The arguments to sameText come in the opposite order from the other two comparisons, but
        // the diff still stores the existing description as the old value.
        if (!StringUtils.sameText(refactoringRequest.getDescription(), restRequest.getDescription())) {
            modelItemDiffSummary.addDiff("Description", new ModelItemDiffSummary.ModelItemDiff(restRequest.getDescription(), refactoringRequest.getDescription()));
        }
    }


}
