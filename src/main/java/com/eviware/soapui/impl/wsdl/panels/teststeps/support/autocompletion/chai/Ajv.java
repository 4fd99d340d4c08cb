/*
 * Offers static compile and validate methods with empty bodies; compile always returns null, so
 * its result cannot be used.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.chai;

@SuppressWarnings("Duplicates")
public abstract class Ajv {
    public Ajv() {
    }

    ;

    public static Ajv compile(String schema) {
        return null;
    }

    ;

    public static void validate(String schema, String data) {
    }

    ;

    public static void validate(String data) {
    }

    ;
}
