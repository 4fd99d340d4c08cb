/*
 * Finds a password in an outgoing request and checks it against configurable Passay rules,
 * reporting weak or empty passwords as warnings. The search goes through the request credentials,
 * the XML body, the headers and then the request parameters, and stops at the first source that
 * yields a value; if none does, the assertion passes. Rule configuration lives in a
 * WeakPasswordAssertionSettings object that reads the stored configuration when created, edits it
 * in configure and hands it back through setConfiguration. The nested Factory registers the
 * assertion under the Security category, passing WeakAuthenticationScan.class to the base factory.
 */
package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.http.HttpRequest;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.submit.RestMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ErrorLevel;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.security.scan.WeakAuthenticationScan;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.ObjectUtils;
import org.passay.PasswordData;
import org.passay.PasswordValidator;
import org.passay.RuleResult;
import org.passay.RuleResultDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Assertion for password quality. The password found in the request is checked against the rules from the
 * assertion settings using the Passay library.
 */
public class WeakPasswordAssertion extends WsdlMessageAssertion implements RequestAssertion {
    public static final String ID = "WeakPassword";
    public static final String LABEL = "Weak Password Detection";
    public static final String DESCRIPTION = "Checks the strength of credentials used in the request.";
    /**
     * Lowercase key used for the request header lookup and as one of the names tried for XML
     * elements and parameters.
     */
    private static final String PASSWORD_KEYWORD = "password";
    /**
     * Field initializers run after the superclass constructor, so getConfiguration already returns
     * the stored configuration when the settings object is created here.
     */
    private final WeakPasswordAssertionSettings settings = new WeakPasswordAssertionSettings(getConfiguration());
    private static final Logger log = LoggerFactory.getLogger(WeakPasswordAssertion.class);

    public WeakPasswordAssertion(TestAssertionConfig assertionConfig, Assertable modelItem) {
        super(assertionConfig, modelItem, true, true, false, false);
        // Writing the settings' configuration back makes the stored XML match the configuration
        // the settings object will validate against.
        setConfiguration(settings.getConfiguration());
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {

        // When no password is found the Optional is empty, which maps to an empty list and so to
        // "OK"; otherwise validate supplies the findings.
        List<AssertionError> assertionErrorList = getPasswordFromMessage(messageExchange).map(this::validate).orElseGet(ArrayList::new);

        if (!assertionErrorList.isEmpty()) {
            throw new AssertionException(
                    assertionErrorList.toArray(new AssertionError[assertionErrorList.size()]));
        }

        return "OK";
    }

    private List<AssertionError> validate(String password) {
        List<AssertionError> assertionErrorList = new ArrayList<>();
        try {
            // The validator is rebuilt from settings.getRules() on every call, so rule changes
            // made through configure apply on the next run.
            PasswordValidator validator = new PasswordValidator(settings.getRules());
            PasswordData passwordData = new PasswordData(password);
            RuleResult result = validator.validate(passwordData);
            if (!result.isValid()) {
                // An empty password gets its own message, but only when the rules reject it; a
                // rule set that accepts empty strings lets it pass.
                if (password.isEmpty()) {
                    assertionErrorList.add(
                            new AssertionError(ErrorLevel.WARNING, "Weak Password Assertion failed: password is empty!",
                                            "You should avoid blank passwords"));
                } else {
                    // The message quotes the password and appends every failed rule, joined by
                    // formatDetails.
                    assertionErrorList.add(new AssertionError(ErrorLevel.WARNING, "Weak Password Assertion failed for password: \""
                        + password + "\"" + "\nDetails: " + formatDetails(result.getDetails()),
                        "You probably want to use a stronger password"));
                }
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException while building or running the validator becomes a
            // configuration error entry instead of escaping the assertion.
            assertionErrorList.add(new AssertionError("Configuration error: " + e.getMessage()));
        }
        return assertionErrorList;
    }

    private String formatDetails(List<RuleResultDetail> result) {
        StringBuilder builder = new StringBuilder();
        // Each detail is prefixed with "<br>", so two failures render as "<br>first<br>second",
        // with a leading break.
        result.forEach(detail -> builder.append("<br>").append(detail.toString()));

        return builder.toString();
    }



    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context) {

        // The request-side check inspects nothing and always returns "OK"; password checking
        // happens in internalAssertResponse, which reaches the request through the response.
        return "OK";
    }

    @Override
    public boolean configure() {
        // The configuration is written back only when the settings dialog reports success, so the
        // stored config stays untouched on cancel.
        boolean result = settings.configureSettings();
        if (result) {
            setConfiguration(settings.getConfiguration());
        }
        return result;
    }


    /*
     * Looks for the password in the request credentials, the XML content, the headers and the request parameters
     */
    private Optional<String> getPasswordFromMessage(MessageExchange messageExchange) {
        String password = null;
        // The request is taken from the response, so every later source describes the request that
        // produced this response.
        Request request = messageExchange.getResponse().getRequest();

        String authType = request.getAuthType();
        // Credentials are used only when an auth type is set and is not NO_AUTHORIZATION; if the
        // request's password is null, the later sources are still tried.
        if (authType != null && !authType.equals(CredentialsConfig.AuthType.NO_AUTHORIZATION.toString())) {
            password = request.getPassword();
        }

        if (password == null) {
            String xml = messageExchange.getRequestContentAsXml();
            if (!StringUtils.isNullOrEmpty(xml)) {
                password = extractPasswordFromXml(xml);
            }
        }

        if (password == null) {
            StringToStringsMap requestHeaders = messageExchange.getRequestHeaders();
            if (requestHeaders != null) {
                // The string "null" serves as the lookup default and is turned back into a real
                // null, so an absent header lets the parameter search run.
                password = requestHeaders.get(PASSWORD_KEYWORD, "null");
                if (password.equals("null")) {
                    password = null;
                }
            }
        }

        if (password == null) {
            // For a REST exchange carrying a REST request the result is returned at once, found or
            // not, so the HttpRequest branch below is reached only by other request kinds.
            if (messageExchange instanceof RestMessageExchange && request instanceof RestRequestInterface) {
                password = extractPasswordFromRestParams(((RestMessageExchange) messageExchange).getRestRequest().getParams()); // REST
                return Optional.ofNullable(password);
            }
            if (request instanceof HttpRequest) {
                HttpRequest httpRequest = (HttpRequest) request;
                password = extractPasswordFromRestParams(httpRequest.getParams());
            }
        }

        return Optional.ofNullable(password);
    }

    private String extractPasswordFromXml(String xml) {

        String result = null;
        try {
            Document doc = XmlUtils.parseXml(xml);
            XPath xpath = XPathFactory.newInstance().newXPath();
            // firstNonNull picks by name order, so Password beats password, which beats passwd,
            // and so on; all seven lookups are evaluated before the choice is made. An element
            // that is present but empty yields "", which is non-null and wins over later names.
            result = ObjectUtils.firstNonNull(
                    findValue(doc, xpath, "Password"),
                    findValue(doc, xpath, PASSWORD_KEYWORD),
                    findValue(doc, xpath, "passwd"),
                    findValue(doc, xpath, "pwd"),
                    findValue(doc, xpath, "PASSWORD"),
                    findValue(doc, xpath, "PASSWD"),
                    findValue(doc, xpath, "PWD")
            );
        } catch (IOException e) {
            // Leave result as null
        }

        return result;
    }

    private String extractPasswordFromRestParams(RestParamsPropertyHolder params) {

        RestParamProperty result = null;
        // Names are tried in the same order as the XML element names, and the first non-null
        // property is taken even when its value is empty, so later names are not consulted.
        result = (RestParamProperty) ObjectUtils.firstNonNull(
                params.get("Password"),
                params.get(PASSWORD_KEYWORD),
                params.get("passwd"),
                params.get("pwd"),
                params.get("PASSWORD"),
                params.get("PASSWD"),
                params.get("PWD")
        );
        String pwString = result == null ? null : result.getValue();
        // An empty or missing value becomes null, so an empty parameter counts as no password and
        // the assertion passes.
        return Strings.isNullOrEmpty(pwString) ? null : pwString;
    }

    private String findValue(Document doc, XPath xpath, String paramName) {

        // local-name() matches the element whatever its namespace prefix, and evaluating with NODE
        // returns only the first match in document order.
        String xpathExpression = "//*[local-name()='" + paramName + "']";
        Node valueNode = null;
        try {
            XPathExpression expr = xpath.compile(xpathExpression);
            valueNode = (Node) expr.evaluate(doc, XPathConstants.NODE);
            if (valueNode == null) {
                return null;
            }
        } catch (XPathExpressionException e) {
            log.error("Problem in XPath expression when trying to find password", e);
            return null;
        }
        // getTextContent joins the text of the node and all its descendants, so any markup nested
        // inside the element is flattened into the password.
        return valueNode.getTextContent();
    }

    /**
     * Factory hands the ID, label and description constants to the assertion list and creates
     * WeakPasswordAssertion instances through the base factory.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, WeakPasswordAssertion.class, WeakAuthenticationScan.class);
        }

        @Override
        public String getCategory() {
            return "Security";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return WeakPasswordAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION);
        }
    }
}
