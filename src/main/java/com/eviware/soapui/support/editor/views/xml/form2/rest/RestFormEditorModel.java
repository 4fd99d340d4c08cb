/*
 * Builds and maintains the form-editor tree for a REST request. getRootParticle creates a root
 * holding one particle per request parameter. It then adds a representation-choice particle when
 * the request has a body and some representations resolve to schema elements, or a single message
 * particle when nothing else was added. The model registers itself for the request's property and
 * test-property events and for its project's interface updates, and each of these rebuilds the
 * tree. setXml also rebuilds it when a representation particle exists. Calling release unregisters
 * all three listeners.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.MessageEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonType;
import com.welvitro.ready.core.Logging;

import io.swagger.models.parameters.AbstractSerializableParameter;
import io.swagger.models.parameters.Parameter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlAnySimpleType;

/**
 * Form editor model for REST requests, showing the request parameters and
 * request representations
 */
public class RestFormEditorModel extends ModelItemFormEditorModel<RestRequestInterface> implements
        PropertyChangeListener, TestPropertyListener {
    /**
     * Rebuilt from scratch on each getRootParticle call, and released and nulled by rebuildEditor.
     */
    private RootXmlFormEditorParticle rootParticle;
    /**
     * Null when the request has no body; getXml and setXml use it to decide whether representation
     * content is involved.
     */
    private RequestRepresentationsChoiceEditorParticle representationsParticle;
    private final ProjectListenerAdapter projectListener = new RestEditorModelProjectListener();
    public final static String ERROR_PARTICLE_NAME = "Form editor is not applicable for this request";

    public RestFormEditorModel(RestRequestInterface restRequest) {
        super(restRequest);

        // These registrations are paired with the removals in release; until release is called,
        // the request and the project keep references to this model.
        restRequest.addPropertyChangeListener(this);
        restRequest.addTestPropertyListener(this);

        restRequest.getOperation().getInterface().getProject().addProjectListener(projectListener);
    }

    @Override
    public FormEditorParticle getRootParticle() {

        // A new root replaces any earlier one without releasing it; rebuildEditor is the path that
        // releases the old tree.
        rootParticle = new RootXmlFormEditorParticle(this);

        // For requests that are not XML based, the Swagger parameter definitions are fetched once
        // and passed to every parameter particle so each can get a JSON schema; XML based requests
        // get plain content particles.
        boolean isXmlBased = JsonServiceUtils.isRequestXmlBased((HttpRequestInterface<?>) getModelItem());
        List<Parameter> swaggerParameters = new ArrayList<>();
        if (!isXmlBased) {
            swaggerParameters = JsonServiceUtils.getSwaggerParameters((HttpRequestInterface<?>) getModelItem());
        }

        RestParamsPropertyHolder params = getModelItem().getParams();
        for (int c = 0; c < params.getPropertyCount(); c++) {
            RestParameter param = params.getPropertyAt(c);

            AbstractFormEditorParticle particle = createRestParamParticle(param, isXmlBased, swaggerParameters);
            rootParticle.add(particle);
        }

        if (getModelItem().hasRequestBody()) {
            List<RestRepresentation> representations = new ArrayList<>();
            AbstractRestService restService = getModelItem().getResource().getService();
            if (restService instanceof RestService) {
                try {
                    SchemaTypeLoader typeLoader = ((RestService) restService).getWadlContext().getSchemaTypeLoader();
                    representations.addAll(Arrays
                            .asList(getModelItem().getRepresentations(RestRepresentation.Type.REQUEST, null)));
                    // Representations whose element is missing, or is not found by the WADL schema
                    // type loader, are dropped. Decrementing c after remove re-checks the item
                    // that shifts into the freed slot: removing index 1 of three items makes the
                    // former index 2 the next one examined.
                    for (int c = 0; c < representations.size(); c++) {
                        if (representations.get(c).getElement() == null
                                || typeLoader.findElement(representations.get(c).getElement()) == null) {
                            representations.remove(c);
                            c--;
                        }
                    }

                } catch (Exception e) {
                    // A failure while loading schemas is logged, and the tree is still built with
                    // whatever representations were collected, so the parameters are shown anyway.
                    Logging.logError(e);
                }

            }
            // The choice particle is added only when at least one representation survived; for a
            // service that is not a RestService the list stays empty.
            if (representations.size() > 0) {
                representationsParticle = new RequestRepresentationsChoiceEditorParticle(getModelItem(), rootParticle);
                rootParticle.add(representationsParticle);
            }
        } else {
            representationsParticle = null;
        }

        // add label for when not applicable
        if (rootParticle.getParticles().length == 0) {
            rootParticle.add(new MessageEditorParticle(
                    new SchemaItem.TypeSchemaItem(XmlAnySimpleType.type, new QName("empty"), 1, 1, false), rootParticle,
                    ERROR_PARTICLE_NAME));
        }

        return rootParticle;
    }

    private AbstractFormEditorParticle createRestParamParticle(RestParameter param, boolean isXmlBased,
            List<Parameter> swaggerParameters) {
        if (isXmlBased) {
            return new RestParamContentParticle(param, rootParticle);
        } else {
            Parameter swaggerParameter = JsonServiceUtils.getSimpleParameter(swaggerParameters, param);
            JsonSchema schema = JsonServiceUtils.createJsonSchema(swaggerParameter);

            // Parameters whose data type equals the JSON array type name get a multi-value
            // particle. The Swagger parameter is passed only when it is an
            // AbstractSerializableParameter, otherwise null, which makes that particle use its
            // defaults for item limits and item type.
            if (param.getDataType().equals(JsonType.ARRAY.toString())) {
                AbstractSerializableParameter serializableParameter = swaggerParameter instanceof AbstractSerializableParameter
                        ? (AbstractSerializableParameter) swaggerParameter
                        : null;
                return new RestParamArrayContentParticle(param, schema, serializableParameter, rootParticle);
            } else {
                return new RestParamContentParticle(param, schema, rootParticle);
            }
        }
    }

    @Override
    public String getXml() {
        // Without a representation particle, the request content is returned as stored.
        return representationsParticle == null ? getModelItem().getRequestContent() : representationsParticle.getXml();
    }

    public String getCashedXml() {
        return getXml();
    }

    @Override
    public void setXml(String xml) {
        // The passed XML is not stored. When representations are shown, the tree is rebuilt so it
        // reloads from the request; otherwise the call has no effect.
        if (representationsParticle != null) {
            rebuildEditor();
        }
    }

    public AttachmentContainer getAttachmentContainer() {
        return getModelItem();
    }

    /**
     * call if model is released
     */

    @Override
    public void release() {
        super.release();
        getModelItem().removePropertyChangeListener(this);
        getModelItem().removeTestPropertyListener(this);
        getModelItem().getOperation().getInterface().getProject().removeProjectListener(projectListener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only method changes and attachment changes trigger a rebuild; other property names are
        // ignored.
        if (evt.getPropertyName().equals("method")) {
            rebuildEditor();
        } else if (evt.getPropertyName().equals(AbstractHttpRequest.ATTACHMENTS_PROPERTY)) {
            rebuildEditor();
        }
    }

    private void rebuildEditor() {
        if (rootParticle != null) {
            // Because getRootParticle builds a new tree on every call, releasing the old one
            // before fireModelChanged leaves no stale particles attached to the request.
            rootParticle.release();
            rootParticle = null;
        }
        fireModelChanged();
    }

    public void propertyAdded(String name) {
        // rebuild entire editor if a property is added
        rebuildEditor();
    }

    public void propertyMoved(String name, int oldIndex, int newIndex) {
        rebuildEditor();
    }

    public void propertyRemoved(String name) {
        rebuildEditor();
    }

    public void propertyRenamed(String oldName, String newName) {
        rebuildEditor();
    }

    /**
     * A value edit leaves the form structure unchanged, so no rebuild happens here; only
     * additions, moves, removals and renames rebuild.
     */
    public void propertyValueChanged(String name, String oldValue, String newValue) {

    }

    private class RestEditorModelProjectListener extends ProjectListenerAdapter {
        public void interfaceUpdated(Interface iface) {
            rebuildEditor();
        }
    }

}
