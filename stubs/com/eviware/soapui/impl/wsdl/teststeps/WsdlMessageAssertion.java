package com.eviware.soapui.impl.wsdl.teststeps;

import com.welvitro.analytics.impl.events.editor.assertion.AddSmartAssertionEvent;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.multiconfiguration.AssertionResultsSupport;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.MultipleMessageStatisticsAggregator;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.resolver.ResolveContext;
import org.apache.xmlbeans.XmlObject;

import javax.swing.ImageIcon;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The base of every assertion: keeps its config and its assertable, runs the subclass's
 * internalAssert* check and keeps the status and errors that come out of it.
 */
public abstract class WsdlMessageAssertion extends AbstractModelItem implements PropertyExpansionContainer, TestAssertion {
    public static final String STATUS_PROPERTY = WsdlMessageAssertion.class.getName() + "@status";
    public static final String ERRORS_PROPERTY = WsdlMessageAssertion.class.getName() + "@errors";
    public static final String CONFIGURATION_PROPERTY = WsdlMessageAssertion.class.getName() + "@configuration";
    public static final String DISABLED_PROPERTY = WsdlMessageAssertion.class.getName() + "@disabled";
    public static final String ICON_PROPERTY = WsdlMessageAssertion.class.getName() + "@icon";
    public static final String MESSAGES_STATISTIC_PROPERTY = WsdlMessageAssertion.class.getName() + "@messagesStatistic";

    private TestAssertionConfig assertionConfig;
    private Assertable assertable;
    private final boolean cloneable;
    private final boolean configurable;
    private final boolean allowMultiple;
    private final boolean requiresResponseContent;
    protected AssertionStatus assertionStatus = AssertionStatus.UNKNOWN;
    protected AssertionError[] assertionErrors;
    private MultipleMessageStatisticsAggregator statisticsAggregator;

    protected WsdlMessageAssertion(TestAssertionConfig assertionConfig, Assertable assertable, boolean cloneable,
                                   boolean configurable, boolean multiple, boolean requiresResponseContent) {
        this.assertionConfig = assertionConfig;
        this.assertable = assertable;
        this.cloneable = cloneable;
        this.configurable = configurable;
        this.allowMultiple = multiple;
        this.requiresResponseContent = requiresResponseContent;
    }

    public TestAssertionConfig getConfig() {
        return assertionConfig;
    }

    public void updateConfig(TestAssertionConfig config) {
        this.assertionConfig = config;
    }

    public XmlObject getConfiguration() {
        if (assertionConfig == null) {
            return null;
        }
        if (assertionConfig.getConfiguration() == null) {
            assertionConfig.addNewConfiguration();
        }
        return assertionConfig.getConfiguration();
    }

    /**
     * The stored configuration; with create false, null when none is stored yet.
     */
    public XmlObject getConfiguration(boolean create) {
        if (!create && (assertionConfig == null || assertionConfig.getConfiguration() == null)) {
            return null;
        }
        return getConfiguration();
    }

    /**
     * The analytics event for adding this assertion; assertions without a specific one give null.
     */
    public AddSmartAssertionEvent buildSpecificAddAssertionEvent() {
        return null;
    }

    public void setConfiguration(XmlObject configuration) {
        XmlObject old = getConfiguration();
        assertionConfig.setConfiguration(configuration);
        notifyPropertyChanged(CONFIGURATION_PROPERTY, old, configuration);
    }

    protected XmlObject createConfiguration() {
        return null;
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public void setAssertable(Assertable assertable) {
        this.assertable = assertable;
    }

    public AssertionStatus getStatus() {
        return isDisabled() ? AssertionStatus.UNKNOWN : assertionStatus;
    }

    public AssertionError[] getErrors() {
        return assertionErrors;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public boolean isClonable() {
        return cloneable;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public boolean requiresResponseContent() {
        return requiresResponseContent;
    }

    public boolean configure() {
        return true;
    }

    private void setResult(AssertionStatus status, AssertionError[] errors) {
        AssertionStatus oldStatus = assertionStatus;
        AssertionError[] oldErrors = assertionErrors;
        assertionStatus = status;
        assertionErrors = errors;
        notifyPropertyChanged(STATUS_PROPERTY, oldStatus, status);
        notifyPropertyChanged(ERRORS_PROPERTY, oldErrors, errors);
    }

    private interface Check {
        String run() throws AssertionException;
    }

    private AssertionStatus check(Check check) {
        if (isDisabled()) {
            return AssertionStatus.UNKNOWN;
        }
        try {
            check.run();
            setResult(AssertionStatus.VALID, null);
        } catch (AssertionException e) {
            setResult(AssertionStatus.FAILED, e.getErrors());
        } catch (Throwable e) {
            setResult(AssertionStatus.FAILED, new AssertionError[]{new AssertionError(e.getMessage())});
        }
        return assertionStatus;
    }

    public AssertionStatus assertResponse(MessageExchange messageExchange, SubmitContext context) {
        // This stub runs the check even when the exchange has no response and
        // requiresResponseContent() is true. SoapUI instead fails the assertion in that case
        // without calling internalAssertResponse.
        return check(() -> internalAssertResponse(messageExchange, context));
    }

    public AssertionStatus assertResponse(MessageExchange messageExchange, SubmitContext context,
                                          AssertionResultsSupport assertionResultsSupport) {
        return assertResponse(messageExchange, context);
    }

    public AssertionStatus assertRequest(MessageExchange messageExchange, PropertyExpansionContext context) {
        return check(() -> internalAssertRequest(messageExchange, context));
    }

    public AssertionStatus assertProperty(TestPropertyHolder source, String propertyName,
                                          MessageExchange messageExchange, SubmitContext context) {
        return check(() -> internalAssertProperty(source, propertyName, messageExchange, context));
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return null;
    }

    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return null;
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return null;
    }

    public MultipleMessageStatisticsAggregator getMultipleMessageStatisticsAggregator() {
        return statisticsAggregator;
    }

    public void setMultipleMessageStatisticsAggregator(MultipleMessageStatisticsAggregator aggregator) {
        MultipleMessageStatisticsAggregator old = statisticsAggregator;
        statisticsAggregator = aggregator;
        notifyPropertyChanged(MESSAGES_STATISTIC_PROPERTY, old, aggregator);
    }

    public void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
        setResult(AssertionStatus.UNKNOWN, null);
    }

    public void reset() {
        setResult(AssertionStatus.UNKNOWN, null);
    }

    public String getName() {
        return assertionConfig == null ? null
                : assertionConfig.getName() == null ? assertionConfig.getType() : assertionConfig.getName();
    }

    public void setName(String name) {
        String old = getName();
        assertionConfig.setName(name);
        notifyPropertyChanged(NAME_PROPERTY, old, name);
    }

    public String getLabel() {
        String name = getName();
        return isDisabled() ? name + " (disabled)" : name;
    }

    public String getId() {
        if (assertionConfig != null && assertionConfig.getId() == null) {
            assertionConfig.setId(java.util.UUID.randomUUID().toString());
        }
        return assertionConfig == null ? null : assertionConfig.getId();
    }

    public String getDescription() {
        return assertionConfig == null ? null : assertionConfig.getDescription();
    }

    public boolean isDisabled() {
        return assertionConfig != null && assertionConfig.getDisabled();
    }

    public void setDisabled(boolean disabled) {
        boolean old = isDisabled();
        if (old == disabled) {
            return;
        }
        assertionConfig.setDisabled(disabled);
        notifyPropertyChanged(DISABLED_PROPERTY, old, disabled);
    }

    public boolean isFailed() {
        return getStatus() == AssertionStatus.FAILED;
    }

    public ImageIcon getIcon() {
        // Always null in this stub. SoapUI gives an icon that follows the assertion's disabled
        // state and status.
        return null;
    }

    public ModelItem getParent() {
        return assertable == null ? null : assertable.getModelItem();
    }

    public List<? extends ModelItem> getChildren() {
        return new ArrayList<>();
    }

    public Settings getSettings() {
        ModelItem parent = getParent();
        return parent == null ? null : parent.getSettings();
    }

    public PropertyExpansion[] getPropertyExpansions() {
        return new PropertyExpansion[0];
    }

    public void resolve(ResolveContext<?> context) {
    }

    public void release() {
    }
}
