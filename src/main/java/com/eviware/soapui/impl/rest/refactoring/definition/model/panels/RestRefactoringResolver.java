/*
 * Writes the user's manual refactoring choices back onto existing REST model items. refactor
 * dispatches each entry in list order by its helper type to the resource, method or request
 * handler; entries of any other type are skipped. Each handler copies only the values that were
 * given onto the old item. Resources and methods also reconcile their parameters through
 * refactorParameter. Each handler ends by firing operationUpdated on the owning service for the
 * affected resource.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.support.StringUtils;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RestRefactoringResolver {
    /**
     * Applies each refactored resource, method or request from the given list to its original model item.
     */
    public static void refactor(List<RestRefactoringData> restRefactoringDataList) {
        for (RestRefactoringData refactoringData : restRefactoringDataList) {
            if (refactoringData instanceof RestManualRefactoringHelper.RefactoredResource) {
                refactorResource((RestManualRefactoringHelper.RefactoredResource) refactoringData);
            } else if (refactoringData instanceof RestManualRefactoringHelper.RefactoredMethod) {
                refactorMethod((RestManualRefactoringHelper.RefactoredMethod) refactoringData);
            } else if (refactoringData instanceof RestManualRefactoringHelper.RefactoredRequest) {
                refactorRequest((RestManualRefactoringHelper.RefactoredRequest) refactoringData);
            }
        }
    }

    private static void refactorResource(RestManualRefactoringHelper.RefactoredResource refactoredResource) {
        RestResource oldResource = (RestResource) refactoredResource.getOldItem();

        // A blank name keeps the existing one.
        if (StringUtils.hasContent(refactoredResource.getName())) {
            oldResource.setName(refactoredResource.getName());
        }
        // Unlike the name, an empty path is applied; only null keeps the old path.
        if (refactoredResource.getPath() != null) {
            oldResource.setPath(refactoredResource.getPath());
        }
        // Parameters are reconciled against the resource's own holder.
        refactorParameter(refactoredResource.getParameterList(), oldResource.getParams());
        oldResource.getService().fireOperationUpdated(oldResource);
    }

    private static void refactorMethod(RestManualRefactoringHelper.RefactoredMethod refactoredMethod) {
        RestMethod oldMethod = (RestMethod) refactoredMethod.getOldItem();

        if (StringUtils.hasContent(refactoredMethod.getName())) {
            oldMethod.setName(refactoredMethod.getName());
        }
        if (refactoredMethod.getMethod() != null) {
            oldMethod.setMethod(refactoredMethod.getMethod());
        }
        // Representations are replaced as a whole only when new ones are given; a null or empty
        // list leaves the old ones.
        if (CollectionUtils.isNotEmpty(refactoredMethod.getRepresentations())) {
            for (RestRepresentation oldRepresentation : oldMethod.getRepresentations()) {
                oldMethod.removeRepresentation(oldRepresentation);
            }
            for (RestRefactoringRepresentationElement newRepresentation : refactoredMethod.getRepresentations()) {
                RestRepresentation representation = oldMethod.addNewRepresentation(newRepresentation.getType());
                // Each new representation carries a single status code, wrapped in a one-element
                // list.
                representation.setStatus(Lists.newArrayList(newRepresentation.getStatusCode()));
                representation.setMediaType(newRepresentation.getMediaType());
                representation.setSampleContent(newRepresentation.getSampleContent());
                representation.setDescription(newRepresentation.getDescription());
            }
        }

        refactorParameter(refactoredMethod.getParameterList(), oldMethod.getParams());
        // Listeners are notified with the method's parent resource, not the method.
        oldMethod.getResource().getService().fireOperationUpdated(oldMethod.getResource());
    }

    private static void refactorRequest(RestManualRefactoringHelper.RefactoredRequest refactoredRequest) {
        RestRequest oldRequest = (RestRequest) refactoredRequest.getOldItem();
        if (StringUtils.hasContent(refactoredRequest.getName())) {
            oldRequest.setName(refactoredRequest.getName());
        }
        // A blank description, media type or content keeps the old value, so these fields cannot
        // be cleared here.
        if (StringUtils.hasContent(refactoredRequest.getDescription())) {
            oldRequest.setDescription(refactoredRequest.getDescription());
        }
        if (StringUtils.hasContent(refactoredRequest.getMediaType())) {
            oldRequest.setMediaType(refactoredRequest.getMediaType());
        }
        if (StringUtils.hasContent(refactoredRequest.getRequestContent())) {
            oldRequest.setRequestContent(refactoredRequest.getRequestContent());
        }

        oldRequest.getResource().getService().fireOperationUpdated(oldRequest.getResource());
    }

    /**
     * Each entry must be a RefactoredParameter. With no linked parameter, the old one is removed
     * by name. Otherwise the old one is updated, after being created first if none exists.
     */
    private static void refactorParameter(List<RestRefactoringParameter> parameterList, RestParamsPropertyHolder holder) {
        RestManualRefactoringHelper.RefactoredParameter refactoredParameter;
        RestParamProperty oldParameter;
        for (RestRefactoringParameter parameter : parameterList) {
            refactoredParameter = (RestManualRefactoringHelper.RefactoredParameter) parameter;
            oldParameter = refactoredParameter.getOldParameter();
            if (refactoredParameter.getLinkedParam() == null) {
                holder.removeProperty(oldParameter.getName());
            } else {
                if (oldParameter == null) {
                    // The new property takes the parameter's name, so the rename check below finds
                    // the names equal.
                    oldParameter = holder.addProperty(parameter.getName());
                }

                if (StringUtils.hasContent(refactoredParameter.getName()) && !refactoredParameter.getName().equals(oldParameter.getName())) {
                    oldParameter.setName(refactoredParameter.getName());
                }
                if (StringUtils.hasContent(refactoredParameter.getDescription())) {
                    oldParameter.setDescription(refactoredParameter.getDescription());
                }
                if (StringUtils.hasContent(refactoredParameter.getStyle())) {
                    // The style is upper-cased to match an enum constant, for example "query"
                    // becomes QUERY. A string that matches no constant makes valueOf throw
                    // IllegalArgumentException.
                    oldParameter.setStyle(RestParamsPropertyHolder.ParameterStyle
                            .valueOf(refactoredParameter.getStyle().toUpperCase()));
                }
                // XOR is true only when the flags differ, for example true against false, so the
                // setter is called only on a change.
                if (refactoredParameter.isRequired() ^ oldParameter.getRequired()) {
                    oldParameter.setRequired(refactoredParameter.isRequired());
                }
                // The default value is always written, even when null or empty, unlike the fields
                // above.
                oldParameter.setValue(refactoredParameter.getDefaultValue());
            }
        }
    }
}
