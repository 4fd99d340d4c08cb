/*
 * Assembles the two-step REST refactoring wizard: an operation-transfer step between the old
 * service and the new definition data, followed by RestManualRefactoringPanel. The constructor
 * only stores its arguments. The panels are created each time getWizardDialog is called. PAIRS_KEY
 * names the context entry that the manual step reads.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestTransferOperationsPanel;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RestRefactoringWizard {
    private static final MessageSupport messages = MessageSupport.getMessages(RestRefactoringWizard.class);
    /**
     * Scaled to the screen in getWizardDialog; the manual panel uses the same preferred size.
     */
    public static final int WIZARD_WIDTH = 1000;
    public static final int WIZARD_HEIGHT = 700;
    /**
     * Key shared between the steps through the wizard context.
     */
    public static final String PAIRS_KEY = "pairs";

    private Map<AbstractDefinitionManager.Param, Object> params;
    private AbstractRestService oldService;
    private RestRefactoringData newService;

    public RestRefactoringWizard(AbstractRestService oldService, RestRefactoringData newService, Map<AbstractDefinitionManager.Param, Object> params) {
        this.params = params;
        this.oldService = oldService;
        this.newService = newService;
    }

    public WizardDialog getWizardDialog() {
        Dimension preferredDimension = ScreenHelper.getScaledDimension(WIZARD_WIDTH, WIZARD_HEIGHT);
        // makeWizardPanels builds new panels on every call, so each dialog starts with fresh step
        // state.
        WizardDialog wizardDialog = new WizardDialog(messages.get("RestRefactoringWizard.Caption"), null, preferredDimension,
                makeWizardPanels(), "Learn about Refactoring", "/projects/update/index.html", false, false);

        wizardDialog.setFinishButtonText(messages.get("RestRefactoringWizard.FinishButtonText"));
        // The wizard dialog keeps a fixed size.
        wizardDialog.setResizable(!true);

        return wizardDialog;
    }

    private List<WizardStepPanel> makeWizardPanels() {
        // The manual panel reads PAIRS_KEY from the context on display, so it is placed after the
        // transfer step.
        return Arrays.asList(
                new RestTransferOperationsPanel(oldService, newService),
                new RestManualRefactoringPanel(oldService, params));
    }
}
