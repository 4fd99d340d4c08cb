package com.eviware.soapui.impl.rest.support.handlers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Writes a JSON tree as XML under a root element of the given name (Jackson's XML writer).
 */
public class JsonXmlSerializer {
    private String rootName = "Response";
    private boolean typeHintsEnabled = true;

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getRootName() {
        return rootName;
    }

    /** Kept for the callers; Jackson's writer adds no type hints either way. */
    public void setTypeHintsEnabled(boolean typeHintsEnabled) {
        this.typeHintsEnabled = typeHintsEnabled;
    }

    public boolean isTypeHintsEnabled() {
        return typeHintsEnabled;
    }

    public String write(JsonNode json) {
        try {
            return new XmlMapper().writer().withRootName(rootName).writeValueAsString(json);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
