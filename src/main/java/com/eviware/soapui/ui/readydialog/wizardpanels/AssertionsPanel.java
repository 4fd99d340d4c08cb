/*
 * Builds the wizard step that offers response assertions for the functional tests being generated,
 * and the offer depends on how the tests are sourced. Each time the step is shown, onDisplay
 * clears the container and refills the shared assertions list from the first imported API or from
 * the REST URL option. It then builds a panel for that list and copies settings from any list
 * stored earlier in the wizard context. proceed checks the selected items and stores the whole
 * list under ASSERTIONS_CONTEXT_KEY only when all of them pass, and beforeBack drops that entry.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.CommonAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.HTTPValidStatusCodesItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.NotSOAPFaultAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.ResponseSLAAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.SchemaComplianceAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.SwaggerComplianceAssertionItem;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseAssertionForDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseAssertionsForUrlEvent;
import com.welvitro.ready.ui.ImportDefinitionPanel;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.actions.file.QuickCreateFunctionalTestAction;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AssertionsPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(AssertionsPanel.class);

    /**
     * Items of the current offer, in display order; each create*Panel method refills it, proceed
     * saves it whole to the context, and an empty list makes the step skipped.
     */
    private List<CommonAssertionItem> assertions = new ArrayList<CommonAssertionItem>();
    /**
     * Holder whose content is swapped on every display: onDisplay empties it and then adds at most
     * one freshly built panel.
     */
    private JPanel panelContainer;
    private final String wizardOption;
    /**
     * Last built assertions panel; a non-null value means the assertions list belongs to it and
     * has to be cleared before a new offer is built.
     */
    private JPanel assertionsPanel = null;

    public AssertionsPanel(String wizardOption) {
        this.wizardOption = wizardOption;
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    @Override
    public void onDisplay() {
        // Old content goes first; if neither the option nor the interface type matches a branch,
        // the container stays empty.
        panelContainer.removeAll();
        if (wizardOption.equals(QuickCreateFunctionalTestAction.DEFINITION_OPTION)) {
            Collection<Interface> coll = (Collection<Interface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
            // Only the first imported API decides the offer, so further imports are ignored here,
            // and an empty collection makes get(0) throw.
            Interface iface = new ArrayList<Interface>(coll).get(0);
            if (iface instanceof WsdlInterface) {
                panelContainer.add(createSOAPAssertionsPanel());
            } else if (iface instanceof AbstractRestService) {
                // REST services get the Swagger compliance item only when their definition type
                // matches one of the two specification identifiers; otherwise they get general
                // schema compliance.
                if (hasSwaggerDefinitionType(iface)) {
                    panelContainer.add(createCommonAssertionsPanel(ComplianceAssertionType.SWAGGER));
                } else {
                    panelContainer.add(createCommonAssertionsPanel(ComplianceAssertionType.GENERAL));
                }
            } else if (iface instanceof GraphQLService) {
                panelContainer.add(createCommonAssertionsPanel(ComplianceAssertionType.GRAPHQL));
            }
        } else if (wizardOption.equals(QuickCreateFunctionalTestAction.REST_URL_OPTION)) {
            panelContainer.add(createEndpointPanel());
        }
    }

    /**
     * Returns false for REST services that are not RestServiceEx, and true only when the
     * definition type equals one of the two identifiers compared below.
     */
    private boolean hasSwaggerDefinitionType(Interface iface) {
        RestServiceEx service;
        if(!(iface instanceof RestServiceEx)) {
            return false;
        } else {
            service = (RestServiceEx) iface;
        }
        if (!service.getDefinitionType().equals("https://swagger.io/swagger2/specification")
                && !service.getDefinitionType().equals("https://swagger.io/openapiv3/specification")) {
            return false;
        }

        return true;
    }

    @Override
    public String getStepName() {
        return messages.get("AssertionsPanel.StepName");
    }


    @Override
    public void beforeBack() {
        // Dropping the stored list means a later display restores nothing from it, so going back
        // and then forward again shows default settings and selection.
        if (getContext().containsKey(ASSERTIONS_CONTEXT_KEY)) {
            getContext().remove(ASSERTIONS_CONTEXT_KEY);
        }
    }

    @Override
    public boolean proceed() {
        boolean result = true;
        boolean assertionsAdded = false;
        // Collects every item, selected or not, because updateFromContext later restores both
        // settings and the selection flag from this list.
        List<CommonAssertionItem> activeAssertions = new ArrayList<CommonAssertionItem>();
        for (CommonAssertionItem item : assertions) {
            activeAssertions.add(item);
            if (item.isSelected()) {
                assertionsAdded = true;
                // Only selected items are verified, and the loop keeps going after a failure so
                // that each selected item is checked. Example: with three items where only the
                // second is selected and invalid, result is false and assertionsAdded is true.
                if (!item.verifyParams()) {
                    result = false;
                }
            }
        }
        // The context is written only on success, so a failed attempt leaves any list stored
        // earlier untouched.
        if (result) {
            getContext().put(ASSERTIONS_CONTEXT_KEY, activeAssertions);
        }
        // Tracked on every attempt, failed or not, and the event records only whether any item was
        // selected.
        if (wizardOption.equals(QuickCreateFunctionalTestAction.DEFINITION_OPTION)) {
            Analytics.getAnalyticsManager().trackEvent(new ChooseAssertionForDefinitionEvent(assertionsAdded));
        } else if (wizardOption.equals(QuickCreateFunctionalTestAction.REST_URL_OPTION)) {
            Analytics.getAnalyticsManager().trackEvent(new ChooseAssertionsForUrlEvent(assertionsAdded));
        }
        return result;
    }

    @Override
    public boolean shouldBeSkipped() {
        // The list is empty from construction until onDisplay builds an offer, so before that this
        // returns true.
        return assertions.size() <= 0;
    }

    @Override
    protected Component build() {
        // Zero insets on both axes let the swapped-in panel fill the whole center area.
        panelContainer = new JPanel(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        // Placeholder until onDisplay; at construction assertionsPanel is still null, so the clear
        // done inside does nothing.
        panelContainer.add(createEmptyPanel());

        MigLayout topLayout = new MigLayout("", "60[grow,fill]40", "0[]0");
        MigLayout centerLayout = new MigLayout("", "40[grow,fill]40", "0[grow,fill]0");
        JPanel assertionsArea = new JPanel(centerLayout);
        assertionsArea.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);

        JPanel titlePanel = new JPanel(topLayout);
        titlePanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        JLabel titleLabel = new JLabel(messages.get("AssertionsPanel.ChooseAssertions.Label"));
        titleLabel.setFont(titleLabel.getFont().deriveFont(14f));
        titlePanel.add(titleLabel);

        assertionsArea.add(titlePanel, "dock north");
        assertionsArea.add(panelContainer, "dock center");
        return assertionsArea;
    }

    private JPanel createEmptyPanel() {
        clearAssertionsPanel();
        return new JPanel();
    }

    private void clearAssertionsPanel() {
        // Clearing depends on a previously built panel; every create*Panel calls this first so
        // that a new offer never appends to the previous one.
        if (assertionsPanel != null) {
            assertions.clear();
            assertionsPanel = null;
        }
    }

    private JPanel createAssertionsPanel() {
        assertionsPanel = new JPanel();
        assertionsPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        assertionsPanel.setLayout(new MigLayout("wrap 1, left", "16[grow, fill]8", "0[]0"));

        JPanel assertionsListPanel = new JPanel();
        assertionsListPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        assertionsListPanel.setLayout(new MigLayout("wrap 1, left", "0[grow, fill]0", "8[]0"));

        assertionsPanel.add(assertionsListPanel);

        // The list has to be filled before this runs, because items added afterwards get no
        // component here.
        for (CommonAssertionItem item : assertions) {
            assertionsListPanel.add(item.getComponent());
        }

        return assertionsPanel;
    }

    // Restores settings and selection from assertions stored in the context earlier
    private void updateFromContext() {
        if (!getContext().containsKey(ASSERTIONS_CONTEXT_KEY)) {
            return;
        }
        List<CommonAssertionItem> existingAssertions = (List<CommonAssertionItem>) getContext().get(ASSERTIONS_CONTEXT_KEY);
        for (CommonAssertionItem newItem : assertions) {
            for (CommonAssertionItem oldItem : existingAssertions) {
                // Items match on exact runtime class, so each kind of assertion takes its state
                // from the stored item of the same kind. Stored kinds missing from the new offer
                // are ignored, and if a kind is stored twice the last one wins.
                if (newItem.getClass() == oldItem.getClass()) {
                    newItem.copyFrom(oldItem);
                    newItem.setSelected(oldItem.isSelected());
                }
            }
        }
    }

    private JPanel createSOAPAssertionsPanel() {
        clearAssertionsPanel();
        assertions.add(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"));
        assertions.add(new SchemaComplianceAssertionItem("Schema Compliance"));
        assertions.add(new ResponseSLAAssertionItem("Response SLA Assertion"));
        assertions.add(new NotSOAPFaultAssertionItem("Not SOAP Fault"));
        JPanel newPanel = createAssertionsPanel();
        newPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        // Restoring runs after the new items and their components exist, copying state onto those
        // items.
        updateFromContext();
        return newPanel;
    }

    private enum ComplianceAssertionType {
        GENERAL, SWAGGER, GRAPHQL
    }

    private JPanel createCommonAssertionsPanel(ComplianceAssertionType complianceAssertionType) {
        clearAssertionsPanel();
        assertions.add(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"));
        switch (complianceAssertionType) {
            case GENERAL:
                assertions.add(new SchemaComplianceAssertionItem("Schema Compliance"));
                break;
            case SWAGGER:
                // Requires the definition URL to be present in the context, because toString is
                // called on the stored value.
                assertions.add(new SwaggerComplianceAssertionItem("Swagger Compliance Assertion", getContext().get(ImportDefinitionPanel.DEFINITION_URL_KEY).toString()));
                break;
            // GRAPHQL lands here, which leaves an offer of two items: valid status codes and
            // response SLA.
            default:
                break;
        }
        assertions.add(new ResponseSLAAssertionItem("Response SLA Assertion"));
        JPanel newPanel = createAssertionsPanel();
        newPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        updateFromContext();
        return newPanel;
    }

    private JPanel createEndpointPanel() {
        clearAssertionsPanel();
        // The REST URL option offers just these two items and no compliance check.
        assertions.add(new HTTPValidStatusCodesItem("Valid HTTP Status Codes"));
        assertions.add(new ResponseSLAAssertionItem("Response SLA Assertion"));
        JPanel newPanel = createAssertionsPanel();
        newPanel.setBackground(GlobalStyles.Wizard.BACKGROUND_COLOR);
        updateFromContext();
        return newPanel;
    }

    @Override
    public boolean isReadyToProceed() {
        // Always true; checking of parameters happens in proceed instead.
        return true;
    }
}
