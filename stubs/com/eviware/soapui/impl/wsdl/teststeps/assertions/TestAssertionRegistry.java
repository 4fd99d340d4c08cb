package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.AssertionGroup;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.HTTPHeaderContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.HTTPHeadersEqualsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SchemaComplianceAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.soap.NotSoapFaultAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.soap.SoapResponseAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The registry of assertion factories, keyed by assertion id. It starts with the host's HTTP, SOAP,
 * schema and Swagger compliance assertions; the program adds its own (and replaces those of the same id).
 */
public class TestAssertionRegistry {
    /** Which messages of an assertable its assertions look at. */
    public enum AssertableType {
        REQUEST, RESPONSE, BOTH
    }

    private static TestAssertionRegistry instance;
    private final Map<String, AbstractTestAssertionFactory> factories = new LinkedHashMap<>();
    private final Map<String, String> idsByLabel = new LinkedHashMap<>();

    /**
     * This stub's registry starts with only these nine factories. It does not register the script
     * assertion or the XPath and contains assertions, so canBuildAssertion and buildAssertion give
     * false and null for those types until they are added. SoapUI's own registry registers its
     * full built-in set, including the script assertion, when it is first built.
     */
    private TestAssertionRegistry() {
        addAssertion(new AssertionGroup.Factory());
        addAssertion(new ValidHttpStatusCodesAssertion.Factory());
        addAssertion(new ResponseSLAAssertion.Factory());
        addAssertion(new HTTPHeaderContainsAssertion.Factory());
        addAssertion(new HTTPHeadersEqualsAssertion.Factory());
        addAssertion(new SoapResponseAssertion.Factory());
        addAssertion(new NotSoapFaultAssertion.Factory());
        addAssertion(new SchemaComplianceAssertion.Factory());
        addAssertion(new SwaggerComplianceAssertion.Factory());
    }

    public static synchronized TestAssertionRegistry getInstance() {
        if (instance == null) {
            instance = new TestAssertionRegistry();
        }
        return instance;
    }

    public void addAssertion(AbstractTestAssertionFactory factory) {
        factories.put(factory.getAssertionId(), factory);
        idsByLabel.put(factory.getAssertionLabel(), factory.getAssertionId());
    }

    public void removeAssertion(AbstractTestAssertionFactory factory) {
        factories.remove(factory.getAssertionId());
        idsByLabel.remove(factory.getAssertionLabel());
    }

    public AbstractTestAssertionFactory getFactory(String id) {
        return id == null ? null : factories.get(id);
    }

    public List<AbstractTestAssertionFactory> getFactories() {
        return new ArrayList<>(factories.values());
    }

    public boolean canBuildAssertion(TestAssertionConfig config) {
        return config != null && factories.containsKey(config.getType());
    }

    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        AbstractTestAssertionFactory factory = config == null ? null : factories.get(config.getType());
        return factory == null ? null : factory.buildAssertion(config, assertable);
    }

    public boolean canAssert(String type, Assertable assertable) {
        AbstractTestAssertionFactory factory = getFactory(type);
        return factory != null && factory.canAssert(assertable);
    }

    public boolean canAssert(String type, TestPropertyHolder modelItem, String property) {
        AbstractTestAssertionFactory factory = getFactory(type);
        return factory != null && factory.canAssert(modelItem, property);
    }

    public String getAssertionTypeForName(String name) {
        return idsByLabel.get(name);
    }

    public String getAssertionNameForType(String type) {
        AbstractTestAssertionFactory factory = getFactory(type);
        return factory == null ? null : factory.getAssertionLabel();
    }

    public String[] getAvailableAssertionNames(Assertable assertable) {
        List<String> names = new ArrayList<>();
        for (AbstractTestAssertionFactory factory : factories.values()) {
            if (factory.canAssert(assertable)) {
                names.add(factory.getAssertionLabel());
            }
        }
        return names.toArray(new String[0]);
    }
}
