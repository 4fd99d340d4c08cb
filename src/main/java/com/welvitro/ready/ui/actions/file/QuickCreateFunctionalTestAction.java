/*
 * Quick-start flow for a new functional test: the base class shows the QuickStartDialog built
 * here, then asks for a WizardDialog for the chosen option. The option list depends on the
 * workspace, with the existing-API choice offered only when an enabled project has interfaces.
 * Each option maps to a fixed sequence of wizard panels, the URL option takes a shorter path when
 * inspection data is passed in, and each path records its own analytics event.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.wizardpanels.AssertionsPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.DefinitionTestCaseGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.ExistingAPIGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.ExistingAPIPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.RestTestCaseGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.SelectProjectPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.SpecifyEndpointPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.URISetupPanel;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.events.wowwizard.functional.CreateFromDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.CreateFromEndpointEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.CreateFromExistingEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ui.ImportDefinitionPanel;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.QuickStartOption;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QuickCreateFunctionalTestAction extends AbstractQuickStartAction {
    private final static MessageSupport messages = MessageSupport.getMessages(QuickCreateFunctionalTestAction.class);
    /**
     * The localized labels double as option identifiers: makeWizardPanels matches the selected
     * option against them with equals, so they must stay distinct.
     */
    public static final String DEFINITION_OPTION = messages.get("QuickCreateFunctionalTestAction.Definitions");
    public static final String REST_URL_OPTION = messages.get("QuickCreateFunctionalTestAction.URL");
    public static final String EXISTING_API = messages.get("QuickCreateFunctionalTestAction.ExistingAPI");
    /**
     * Licence service for the SoapUIPro module, handed to every QuickStartDialog built here.
     */
    private final LicenseManagerService licenseManagerService = LicenseManagerServiceFactory.getInstance()
            .getLicenseManagerServiceForModule(LicensedModule.SoapUIPro);

    public QuickCreateFunctionalTestAction() {
        this(messages.get("QuickCreateFunctionalTestAction.Caption"));
    }

    public QuickCreateFunctionalTestAction(String title) {
        // The icon path is turned into the small icon by the base constructor.
        super(title, "/functional_test_icon.png");
    }

    @Override
    protected void sendAnalytics() {
        // Called once per actionPerformed, before the dialog loop, so restarting the wizard does
        // not record a second start.
        Analytics.trackAction(AnalyticsManager.Category.ACTION, ReadyApiActions.START_QUICK_NEW_FUNCTIONAL_TEST_WIZARD);
    }

    protected QuickStartDialog getQuickStartDialog() {
        List<QuickStartOption> options;

        // Three options when some enabled project has at least one interface, otherwise only the
        // definition and URL options.
        if (hasProjectsWithAPI()) {
            options = Arrays.asList(new QuickStartOption( DEFINITION_OPTION, messages.get("QuickCreateFunctionalTestAction.Definitions.Description") ),
                    new QuickStartOption( REST_URL_OPTION, messages.get("QuickCreateFunctionalTestAction.URL.Description") ),
                    new QuickStartOption( EXISTING_API, messages.get("QuickCreateFunctionalTestAction.ExistingAPI.Description") ));
        } else {
            options = Arrays.asList(new QuickStartOption( DEFINITION_OPTION, messages.get("QuickCreateFunctionalTestAction.Definitions.Description") ),
                    new QuickStartOption( REST_URL_OPTION, messages.get("QuickCreateFunctionalTestAction.URL.Description") ));
        }

        QuickStartDialog dialog = new QuickStartDialog("New Functional Test", options,
                "Learn about creating a test", "/soapui/tutorial/your-first-test/create-project.html", licenseManagerService, messages.get("QuickCreateFunctionalTestAction.Wizard.Description") );
        // Packed here so it is sized to its options before the base class shows it.
        dialog.pack();
        return dialog;
    }

    /**
     * Used by the base-class loop; with no inspection data the URL option always begins with the
     * URI setup panel.
     */
    public WizardDialog getWizardDialog( String selectedOption ) {
        return getWizardDialog(selectedOption, null);
    }

    public WizardDialog getWizardDialog( String selectedOption, Map<String, Object> inspectionData ) {
        Dimension size;

        // Mac gets a taller dialog, 960x750 against 960x700, both scaled by ScreenHelper.
        if (UISupport.isMac()) {
            size = ScreenHelper.getScaledDimension(960, 750);
        } else {
            size = ScreenHelper.getScaledDimension(960, 700);
        }

        // The subtitle is the option label, a space, then the bundle suffix; inspectionData is
        // also passed on to the dialog.
        return new WizardDialog("New Functional Test", String.format("%s %s", selectedOption, messages.get("QuickCreateFunctionalTestAction.Wizard.TitleSuffix")), size, makeWizardPanels(selectedOption, inspectionData),
                "Learn about creating a test", "/soapui/tutorial/your-first-test/create-project.html", inspectionData);
    }

    private boolean calledFromInspectionPage( Map<String, Object> inspectionData ) {
        // True only for a non-null map containing the key, whatever its value, so a null value
        // still counts.
        if (inspectionData != null && inspectionData.containsKey("InspectionData")) return true;

        return false;
    }

    private List<WizardStepPanel> makeWizardPanels(String selectedOption, Map<String, Object> inspectionData) {
        boolean inspectionData1 = calledFromInspectionPage(inspectionData);

        if (DEFINITION_OPTION.equals( selectedOption ))
        {
            // Definition path of five panels; the event is tracked each time the panel list is
            // built, not when the wizard finishes.
            com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromDefinitionEvent());
            return Arrays.asList(new WizardStepPanel[]{new ImportDefinitionPanel(ModuleType.SOAPUI_NG), new SpecifyEndpointPanel(), new SelectProjectPanel(DEFINITION_OPTION),
                    new AssertionsPanel(DEFINITION_OPTION), new DefinitionTestCaseGeneratorPanel() });
        }
        else if (REST_URL_OPTION.equals(selectedOption)) {
            // Requires non-empty "URLs" and "Methods" lists whose first entries are a String and
            // an HttpMethod; otherwise the casts or get(0) throw before any panel is built.
            if (inspectionData1){
                List urls = (List) inspectionData.get("URLs");
                List methods = (List) inspectionData.get("Methods");
                Analytics.trackAction(ReadyApiActions.EXPLORE_API_CREATE_TEST, "HTTPMethod", ((RestRequestInterface.HttpMethod) methods.get(0)).name(), "Endpoint", (String) urls.get(0));
                // Project selection is offered only if an enabled project exists; otherwise the
                // wizard starts at assertions.
                if (hasProjects()) {
                    return Arrays.asList(new SelectProjectPanel(REST_URL_OPTION),
                            new AssertionsPanel(REST_URL_OPTION), new RestTestCaseGeneratorPanel());
                }
                else {
                    return Arrays.asList(new AssertionsPanel(REST_URL_OPTION), new RestTestCaseGeneratorPanel());
                }
            }
            else {
                // Without inspection data the user enters the URI first, giving four panels.
                com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromEndpointEvent());
                return Arrays.asList(new URISetupPanel(ModuleType.SOAPUI_NG), new SelectProjectPanel(REST_URL_OPTION),
                        new AssertionsPanel(REST_URL_OPTION), new RestTestCaseGeneratorPanel());
            }

        }

        else if (EXISTING_API.equals(selectedOption)) {
            com.welvitro.analytics.Analytics.getAnalyticsManager().trackEvent(new CreateFromExistingEvent());
            // Existing-API path of two panels.
            return Arrays.asList(new ExistingAPIPanel(), new ExistingAPIGeneratorPanel());
        }

        // Any other string, including null, ends here; it throws Error rather than Exception, so
        // catch (Exception) blocks will not handle it.
        throw new Error(String.format(messages.get("QuickCreateFunctionalTestAction.Error.UnknownOption"), selectedOption));
    }

    private boolean hasProjectsWithAPI() {
        // Disabled projects are ignored, and an empty workspace gives false.
        return ApplicationEnvironment.getWorkspace().getProjectList().stream()
                .anyMatch(p -> !p.isDisabled() && !p.getInterfaceList().isEmpty());
    }

    private boolean hasProjects() {
        // Same filter as hasProjectsWithAPI, without requiring interfaces.
        return ApplicationEnvironment.getWorkspace().getProjectList().stream().anyMatch(p -> !p.isDisabled());
    }
}
