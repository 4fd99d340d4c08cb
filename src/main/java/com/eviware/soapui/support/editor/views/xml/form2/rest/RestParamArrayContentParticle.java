/*
 * Edits one array-typed REST parameter as a list of separate values. The constructor splits the
 * stored parameter value using a delimiter chosen from the Swagger collection format. Every add,
 * set or remove rejoins the list with that delimiter and writes it back to the parameter, so the
 * two stay in step. Validation turns the list into a JSON array and checks it against the
 * parameter's JSON schema, while the Swagger parameter also supplies the item count limits and the
 * item type.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonType;
import com.networknt.schema.ValidationMessage;
import com.welvitro.swagger.SwaggerCollectionFormat;

import io.swagger.models.parameters.AbstractSerializableParameter;
import io.swagger.models.properties.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class RestParamArrayContentParticle extends AbstractRestParamContentParticle
        implements MultipleContentEditorParticle {
    private static MessageSupport messages = MessageSupport.getMessages(RestParamArrayContentParticle.class);

    /**
     * Holds the split values; after each change made through this particle, the parameter value is
     * rewritten from this list.
     */
    private List<String> paramValues = new ArrayList<>();
    private AbstractSerializableParameter swaggerParameter;
    /**
     * Computed once in the constructor and used for joining; splitting uses getDelimiterForRegEx
     * instead.
     */
    private String delimiter;

    protected RestParamArrayContentParticle(RestParameter param, RootXmlFormEditorParticle parent) {
        this(param, null, null, parent);
    }

    protected RestParamArrayContentParticle(RestParameter param, JsonSchema schema, RootXmlFormEditorParticle parent) {
        this(param, schema, null, parent);
    }

    protected RestParamArrayContentParticle(RestParameter param, JsonSchema schema,
            AbstractSerializableParameter parameter, RootXmlFormEditorParticle parent) {
        super(param, schema, parent);
        swaggerParameter = parameter;
        delimiter = getDelimiter(getCollectionFormat());
        // An empty value yields an empty list rather than one empty entry. String.split drops
        // trailing empty strings, so "a,b," gives two values.
        if (!param.getValue().equals("")) {
            paramValues.addAll(Arrays.asList(param.getValue().split(getDelimiterForRegEx())));
        }
    }

    private String getDelimiterForRegEx() {
        // For the pipes format the delimiter is escaped with a backslash; any other delimiter is
        // wrapped with Pattern.quote so regex characters in it match literally.
        if (getCollectionFormat().equals(SwaggerCollectionFormat.PIPES.toString())) {
            return new StringBuilder().append("\\").append(SwaggerCollectionFormat.PIPES.getDelimiter()).toString();
        }
        return Pattern.quote(delimiter);
    }

    private String getCollectionFormat() {
        return swaggerParameter != null && swaggerParameter.getCollectionFormat() != null
                ? swaggerParameter.getCollectionFormat()
                : SwaggerCollectionFormat.CSV.getDelimiter();
    }

    private String getDelimiter(String collectionFormat) {
        if (collectionFormat == null) {
            return SwaggerCollectionFormat.CSV.getDelimiter();
        }

        if (collectionFormat.equals(SwaggerCollectionFormat.CSV.toString())) {
            return SwaggerCollectionFormat.CSV.getDelimiter();
        } else if (collectionFormat.equals(SwaggerCollectionFormat.SSV.toString())) {
            return SwaggerCollectionFormat.SSV.getDelimiter();
        } else if (collectionFormat.equals(SwaggerCollectionFormat.TSV.toString())) {
            return SwaggerCollectionFormat.TSV.getDelimiter();
        } else if (collectionFormat.equals(SwaggerCollectionFormat.PIPES.toString())) {
            return SwaggerCollectionFormat.PIPES.getDelimiter();
        } else if (collectionFormat.equals(SwaggerCollectionFormat.MULTI.toString())) {
            // For the multi format the joiner also repeats the parameter name. Values x and y for
            // a parameter named id join as x, the multi delimiter, "id=", then y.
            return new StringBuilder().append(SwaggerCollectionFormat.MULTI.getDelimiter()).append(param.getName())
                    .append("=").toString();
        } else {
            // Unrecognised format names fall back to the CSV delimiter.
            return SwaggerCollectionFormat.CSV.getDelimiter();
        }
    }

    private String paramValuesToString() {
        return paramValues.stream().collect(Collectors.joining(delimiter));
    }

    public String[] getValues() {
        return paramValues.toArray(new String[0]);
    }

    public int getValueCount() {
        return paramValues.size();
    }

    public String getValueAt(int index) {
        return paramValues.get(index);
    }

    @Override
    public void setValueAt(int index, String value) {
        // set and remove throw IndexOutOfBoundsException for an index outside the list before the
        // parameter is written.
        paramValues.set(index, value);
        param.setValue(paramValuesToString());
    }

    @Override
    public void removeValueAt(int index) {
        paramValues.remove(index);
        param.setValue(paramValuesToString());
    }

    @Override
    public void addValue(String value) {
        paramValues.add(value);
        param.setValue(paramValuesToString());
    }

    @Override
    public int getMaxValues() {
        // Without a Swagger parameter or maxItems there is no upper limit; getMinValues likewise
        // defaults to 1.
        return swaggerParameter != null && swaggerParameter.getMaxItems() != null
                ? swaggerParameter.getMaxItems().intValue()
                : Integer.MAX_VALUE;
    }

    public int getMinValues() {
        return (swaggerParameter != null && swaggerParameter.getMinItems() != null
                ? swaggerParameter.getMinItems().intValue()
                : 1);
    }

    private String getJsonArray() {
        String jsonArray = paramValues.stream().map((String value) -> {
            // Numeric values stay bare only when the item type is not string. With integer items,
            // ["3", "x"] becomes an array whose first element is the number 3 and whose second is
            // x passed through getJsonValueInQuotes; with string items, both go through that
            // method.
            if (!isStringItemType() && StringUtils.isNumeric(value)) {
                return value;
            } else {
                return JsonServiceUtils.getJsonValueInQuotes(value);
            }
        }).collect(Collectors.joining(",", "[", "]"));

        return jsonArray;
    }

    private boolean isStringItemType() {
        // Missing Swagger data or a missing items definition means the values are treated as
        // strings.
        if (swaggerParameter == null) {
            return true;
        }
        Property items = swaggerParameter.getItems();
        if (items == null) {
            return true;
        }
        return items.getType().equals(JsonType.STRING.toString());
    }

    public boolean validate(List<ParticleValidationError> errors) {
        // Without a schema there is nothing to check against, so the particle always passes.
        if (schema == null) {
            return true;
        }

        // An empty list passes when the parameter is optional; a required one gets a single
        // plain-message error.
        if (paramValues.isEmpty()) {
            if (!param.getRequired()) {
                return true;
            } else {
                errors.add(new SimpleJsonParticleValidationError(this,
                        messages.get("RestParamArrayContentParticle.Validate.EmptyArray")));
                return false;
            }
        } else {
            JsonNode node = JsonServiceUtils.createJsonNode(getJsonArray());
            // Each schema violation becomes its own error entry, and the result is true only when
            // there were none.
            Set<ValidationMessage> validationErrors = schema.validate(node);
            for (ValidationMessage error : validationErrors) {
                errors.add(new JsonParticleValidationError(this, error));
            }

            if (validationErrors.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String getJsonTypeLabel() {
        // The label is the inherited jsonType, a space, then the item type, with string used when
        // the item type is unknown.
        String arrayType = isStringItemType() ? JsonType.STRING.toString() : swaggerParameter.getItems().getType();
        return new StringBuilder().append(jsonType).append(" ").append(arrayType).toString();
    }

}
