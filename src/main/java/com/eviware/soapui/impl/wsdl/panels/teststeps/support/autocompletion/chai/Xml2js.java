/*
 * Offers static parseString, whose empty body never parses xml or calls processResult.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion.chai;

import java.util.function.Function;

public abstract class Xml2js {

    public Xml2js() {};

    public static void parseString(String xml, Function<?, ?> processResult) {};
}
