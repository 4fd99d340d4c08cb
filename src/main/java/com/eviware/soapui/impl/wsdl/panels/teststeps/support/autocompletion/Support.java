/*
 * Abstract class with no methods that exposes seven helper types from the
 * com.eviware.soapui.support package as public static fields. It uses fully qualified type names
 * and no imports, and most fields reuse their type's simple name.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

/**
 * Class for triggering code completion
 */
public abstract class Support {

    public static com.eviware.soapui.support.GroovyUtils GroovyUtils;

    /**
     * This field is named Tools rather than SoapUITools, unlike the other fields, which match
     * their type's simple name.
     */
    public static com.eviware.soapui.support.SoapUITools Tools;

    public static com.eviware.soapui.support.DateUtil DateUtil;

    public static com.eviware.soapui.support.ClassUtils ClassUtils;

    public static com.eviware.soapui.support.JsonUtil JsonUtil;

    public static com.eviware.soapui.support.StringUtils StringUtils;

    public static com.eviware.soapui.support.TimeUtils TimeUtils;
}
