/*
 * Flags requests sent with Basic Authentication and escalates when such a request goes over plain
 * HTTP. The assertion reads the auth type and endpoint from the request reached through the
 * response. It gathers its findings into a list and throws them together as one
 * AssertionException, returning "OK" only when nothing was found. The nested Factory registers it
 * under the Security category, passing WeakAuthenticationScan.class to the base factory.
 */
package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.CredentialsConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ErrorLevel;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.security.scan.WeakAuthenticationScan;

import java.util.ArrayList;
import java.util.List;

/**
 * Assertion for basic authorization.
 * <p>
 * The assertion checks if Basic Auth is used due to its downsides. Basic Authentication sends the credentials - user
 * name and password - encoded, but not encrypted, in the HTTP header with every request. It is thus not very secure. In
 * most cases it should be avoided and replaced with a different authentication scheme. In addition, be careful about the
 * protocol used over which Basic Authentication is used.
 */
public class BasicAuthAssertion extends WsdlMessageAssertion implements RequestAssertion {
    public static final String ID = "BasicAuth";
    public static final String LABEL = "Basic Authentication Detection";
    public static final String DESCRIPTION = "Checks if and how Basic Authentication is used.";

    /**
     * Action points are passed as the last argument of each AssertionError raised below, next to
     * the finding message.
     */
    private static final String BASIC_AUTHENTICATION_ACTION_POINT = "Consider a more secure authentication scheme than Basic authentication";
    private static final String NO_ENCRYPTION_ACTION_POINT = "Use HTTPS/TLS rather than unencrypted HTTP";

    public BasicAuthAssertion(TestAssertionConfig assertionConfig, Assertable modelItem) {
        super(assertionConfig, modelItem, true, false, false, false);
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {

        List<AssertionError> assertionErrorList = new ArrayList<>();

        // Only the PREEMPTIVE and GLOBAL_HTTP_SETTINGS types count as Basic Authentication here;
        // any other value, including null, fails both equals calls and leads straight to "OK".
        String authType = messageExchange.getResponse().getRequest().getAuthType();
        if (CredentialsConfig.AuthType.PREEMPTIVE.toString().equals(authType) ||
                CredentialsConfig.AuthType.GLOBAL_HTTP_SETTINGS.toString().equals(authType)) {

            assertionErrorList.add(new AssertionError(ErrorLevel.INFO, "Basic Authentication is used",
                    BASIC_AUTHENTICATION_ACTION_POINT));

            if (usesHttp(messageExchange)) {
                assertionErrorList.add(new AssertionError(ErrorLevel.ERROR,
                        "Basic Authentication is used over a non-secure protocol: HTTP",
                        NO_ENCRYPTION_ACTION_POINT));
            }
        }
        // All findings are thrown at once, so even an INFO-only result ends the assertion with an
        // exception rather than a return value.
        if (!assertionErrorList.isEmpty()) {
            throw new AssertionException(
                    assertionErrorList.toArray(new AssertionError[assertionErrorList.size()]));
        }

        return "OK";
    }

    private boolean usesHttp(MessageExchange messageExchange) {
        return messageExchange.getResponse().getRequest().getEndpoint().startsWith("http://");
    }

    /**
     * Factory hands the ID, label and description constants to the assertion list and creates
     * BasicAuthAssertion instances through the base factory.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, BasicAuthAssertion.class, WeakAuthenticationScan.class);
        }

        @Override
        public String getCategory() {
            return "Security";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return BasicAuthAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION);
        }
    }
}
