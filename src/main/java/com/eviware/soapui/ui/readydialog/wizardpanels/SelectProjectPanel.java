/*
 * A wizard step that lets the user pick a project, then stores the choice in the shared wizard
 * context under "SelectedProject" and sends an analytics event chosen by the wizard option given
 * at construction. It is always ready to proceed. It is skipped when the workspace has no open
 * project other than the one that owns the first imported API.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseProjectForDefinitionEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseProjectForUrlEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.actions.file.QuickCreateFunctionalTestAction;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;

public class SelectProjectPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(SelectProjectPanel.class);
    private String wizardOption;


    /**
     * The option string decides which analytics event proceed sends; the layout is set before
     * doBuild builds the content.
     */
    public SelectProjectPanel(String wizardOption) {
        this.wizardOption = wizardOption;
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    @Override
    public String getStepName() {
        return messages.get("SelectProjectPanel.StepName");
    }

    @Override
    public boolean proceed() {
        // The stored value may be null; each event's boolean records whether a project was chosen.
        getContext().put("SelectedProject", selectedProject);

        // An option matching neither constant sends no event, and a null option throws here
        // because equals is called on it.
        if (wizardOption.equals(QuickCreateFunctionalTestAction.DEFINITION_OPTION)) {
            Analytics.getAnalyticsManager().trackEvent(new ChooseProjectForDefinitionEvent(selectedProject != null));
        } else if (wizardOption.equals(QuickCreateFunctionalTestAction.REST_URL_OPTION)) {
            Analytics.getAnalyticsManager().trackEvent(new ChooseProjectForUrlEvent(selectedProject != null));
        }
        return true;
    }

    @Override
    protected Component build() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createSelectProjectPanel(), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public boolean isReadyToProceed() {
        // Always true, so the user can move on without choosing, and proceed then stores whatever
        // selectedProject holds.
        return true;
    }

    @Override
    public boolean shouldBeSkipped() {
        // Assumes the imported collection is non-empty when present; an empty one throws on next().
        Collection<AbstractInterface<?, ?>> importedAPIs = (Collection<AbstractInterface<?, ?>>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        // Only the first imported API's project counts as the generated one; with no imported APIs
        // this is null, so every open project counts.
        Project generatedProject = importedAPIs != null ? importedAPIs.iterator().next().getProject() : null;
        // True when no project is both open and distinct from the generated one; e.g. a workspace
        // whose only open project is the generated one gives true, and so does an empty project
        // list, since noneMatch on an empty stream is true.
        return ApplicationEnvironment
                .getWorkspace()
                .getProjectList()
                .stream()
                .noneMatch(project -> {
                            return project.isOpen() && project != generatedProject;
                        }
                );
    }
}
