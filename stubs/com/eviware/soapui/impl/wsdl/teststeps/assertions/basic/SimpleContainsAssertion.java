package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.impl.swing.JTextAreaFormField;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks that the message contains the configured token, its property expansions expanded against
 * the run's context. The token is kept in the assertion's configuration and edited in the dialog
 * that buildDialog() makes.
 */
public class SimpleContainsAssertion extends WsdlMessageAssertion {
    public static final String ID = "Simple Contains";
    public static final String LABEL = "Contains";

    protected JTextAreaFormField contentField;
    private XFormDialog dialog;
    private String token;

    public SimpleContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
        XmlObject configuration = getConfiguration(false);
        if (configuration != null) {
            token = new XmlObjectConfigurationReader(configuration).readString("token", null);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        setConfiguration(createConfiguration());
    }

    @Override
    protected XmlObject createConfiguration() {
        return new XmlObjectConfigurationBuilder().add("token", token).finish();
    }

    @Override
    public boolean configure() {
        if (dialog == null) {
            buildDialog();
        }
        contentField.setValue(token);
        if (!dialog.show()) {
            return false;
        }
        setToken(contentField.getValue());
        return true;
    }

    protected void buildDialog() {
        XFormDialogBuilder builder = XFormFactory.createDialogBuilder("Contains Assertion");
        contentField = (JTextAreaFormField) builder.createForm("Basic").addTextField("Content",
                "Content to check for", XForm.FieldType.TEXTAREA);
        dialog = builder.buildDialog(builder.buildOkCancelActions(), "Specify options", null);
    }

    private String check(String content, SubmitContext context) throws AssertionException {
        String token = PropertyExpander.expandProperties(context, this.token);
        if (token == null || token.isEmpty()) {
            throw new AssertionException(new AssertionError("Missing token to search for"));
        }
        // The match is a plain case-sensitive substring test, unlike SoapUI's Contains assertion,
        // which also offers options to ignore case and to treat the token as a regular expression.
        if (content == null || !content.contains(token)) {
            throw new AssertionException(new AssertionError("Missing token [" + token + "] in content"));
        }
        return "Content contains token [" + token + "]";
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return check(messageExchange.getResponseContent(), context);
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return check(source.getPropertyValue(propertyName), context);
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            this(ID, LABEL, SimpleContainsAssertion.class);
        }

        public Factory(String id, String label, Class<? extends WsdlMessageAssertion> assertionClass) {
            super(id, label, assertionClass);
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return true;
        }
    }
}
