/*
 * Lists the value types an element can be checked against, each with a string id and a display
 * name that toString returns. createById maps stored ids and createByJsonNodeType maps Jackson
 * JSON node types onto these constants, with NULL as the catch-all in both.
 */
package com.eviware.soapui.assertion.datametadata;

import com.fasterxml.jackson.databind.node.JsonNodeType;

public enum DataType {
    STRING("1", "string"),
    NUMBER("2", "number"),
    BOOLEAN("3", "boolean"),
    NULL("4", "null");

    private String id;
    private String name;

    DataType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Any id other than "1", "2" or "3", including null and "4", yields NULL.
     */
    public static DataType createById(String id) {
        if (STRING.getId().equals(id)) {
            return STRING;
        } else if (NUMBER.getId().equals(id)) {
            return NUMBER;
        } else if (BOOLEAN.getId().equals(id)) {
            return BOOLEAN;
        } else {
            return NULL;
        }
    }

    /**
     * Arrays, objects, binary, missing and POJO nodes all collapse to NULL, so NULL here means no
     * string, number or boolean scalar, not only JSON null. A null argument throws
     * NullPointerException in the switch.
     */
    public static DataType createByJsonNodeType(JsonNodeType jsonNodeType) {
        switch (jsonNodeType) {
            case STRING:
                return STRING;
            case NUMBER:
                return NUMBER;
            case BOOLEAN:
                return BOOLEAN;
            case NULL:
            case ARRAY:
            case BINARY:
            case MISSING:
            case OBJECT:
            case POJO:
            default:
                return NULL;
        }
    }


    public String toString() {
        return name;
    }
}
