/*
 * Wraps a REST parameter as a form content particle in one of two modes, chosen by whether a JSON
 * schema is passed. Without a schema, the parameter's type is looked up among the XmlBeans
 * built-in types and validation always passes. With a schema, a JSON type is resolved from the
 * parameter's data type, and validate checks the current value against the schema, adding one
 * error per message. The required flag and the options come straight from the parameter.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonType;
import com.networknt.schema.ValidationMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractRestParamContentParticle extends AbstractFormEditorParticle {

    private static final Logger log = LoggerFactory.getLogger(AbstractRestParamContentParticle.class);
    private static MessageSupport messages = MessageSupport.getMessages(AbstractRestParamContentParticle.class);

    protected RestParameter param;
    /**
     * jsonType is set only in schema mode and schemaType only in no-schema mode; the other one
     * stays null.
     */
    protected SchemaType schemaType;
    protected JsonType jsonType;
    protected JsonSchema schema;

    protected AbstractRestParamContentParticle(RestParameter param, RootXmlFormEditorParticle parent) {
        this(param, null, parent);
    }

    protected AbstractRestParamContentParticle(RestParameter param, JsonSchema schema, RootXmlFormEditorParticle parent) {
        super(param.getName(), param.getDescription(), parent, FormEditorParticle.Type.CONTENT);
        this.param = param;

        this.schema = schema;

        if (schema == null) {
            // A type name that is not built in falls back to xs:string after a warning.
            schemaType = XmlBeans.getBuiltinTypeSystem().findType(param.getType());
            if (schemaType == null) {
                log.warn(String.format(messages.get("AbstractRestParamContentParticle.Schema.DefaultType"),
                        param.getType().toString()));
                schemaType = XmlString.type;
            }
        } else {
            // The data type string is matched against each JsonType's toString() text, not its
            // constant name; the first match wins, and no match falls back to STRING after a
            // warning.
            Optional<JsonType> jsonTypeOptional = Arrays.asList(JsonType.values()).stream()
                    .filter(type -> type.toString().equals(param.getDataType()))
                    .findFirst();
            if (jsonTypeOptional.isPresent()) {
                jsonType = jsonTypeOptional.get();
            } else {
                log.warn(String.format(messages.get("AbstractRestParamContentParticle.Schema.DefaultType"),
                        param.getDataType().toString()));
                jsonType = JsonType.STRING;
            }
        }
    }


    public SchemaType getSchemaType() {
        return schemaType;
    }

    @Override
    public boolean isRequired() {
        return param.getRequired();
    }

    public boolean isAttribute() {
        return false;
    }

    public String[] getOptions() {
        return param.getOptions();
    }

    public boolean validate(List<ParticleValidationError> errors) {
        if (schema == null){
            return true;
        }

        String originValue = param.getValue();

        // An optional parameter left empty skips the schema check entirely, while a required empty
        // value still goes through validation.
        if (!param.getRequired() && originValue.equals("")) {
            return true;
        }

        // The raw value is passed through formatJsonSimpleType with the resolved jsonType and then
        // parsed, so the schema validates that node rather than the stored string.
        String paramValue = JsonServiceUtils.formatJsonSimpleType(jsonType, originValue);

        JsonNode node = JsonServiceUtils.createJsonNode(paramValue);
        Set<ValidationMessage> validationErrors = schema.validate(node);
        // Errors are appended to the caller's list, which may already hold entries; the return
        // value reflects only this parameter's messages.
        for (ValidationMessage error : validationErrors) {
            errors.add(new JsonParticleValidationError(this, error));
        }
        if (validationErrors.size() == 0) {
            return true;
        }
        return false;
    }

    public String getJsonTypeLabel() {
        return jsonType.toString();
    }

    public JsonType getJsonType(){
        return jsonType;
    }
}
