/*
 * Holds a parameter name and type, both set once in the constructor; getType reports a null type
 * as "string".
 */
package com.eviware.soapui.impl.wsdl.teststeps;

class ParameterData {

    private String parameterName;
    private String parameterType;

    ParameterData(String parameterName, String parameterType) {
        this.parameterName = parameterName;
        this.parameterType = parameterType;
    }

    public String getName() {
        return parameterName;
    }

    public String getType() {
        return parameterType == null ? "string" : this.parameterType;
    }
}
