/*
 * Second wizard step of REST definition refactoring: when shown, it takes the operation pairs from
 * the shared wizard context and asks them which items differ. It then fills a Swing container with
 * either a JavaFX list of per-item editing panels or a gray "nothing to resolve" label. Panels are
 * built for resources first, then methods, then requests, and each is nested inside its parent's
 * panel when that parent already has one. On proceed, the edits gathered from those panels are
 * applied through RestRefactoringResolver, then new resources are added, old sources deleted and
 * listeners notified. onDisplay must run before proceed, since proceed uses the pairs and the
 * manual flag it sets.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationPairs;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.dashboard.JavaFXUtils;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.apache.commons.collections.CollectionUtils;

public class RestManualRefactoringPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(RestManualRefactoringPanel.class);
    private Map<AbstractDefinitionManager.Param, Object> params;
    private AbstractRestService oldService;
    private VBox modelItemList;

    /**
     * Panels keyed by model item id; filled by addToRootOrAppendToParent and read back in
     * proceedManualRefactoringPanel. A second panel with an id already present replaces the first
     * in the map, though both stay in the view.
     */
    private HashMap<String, ModelItemRefactoringPanel> refactoringPanelHashMap = new HashMap<>();
    /**
     * Filled from every registered panel's data when proceeding on the manual path, then handed to
     * the pairs and to the resolver.
     */
    private List<RestRefactoringData> refactoredData = new LinkedList<>();
    private JPanel container;
    private RestOperationPairs operationPairs;
    /**
     * Set in onDisplay only when differences exist; it decides which overwrite path proceed takes.
     */
    private boolean wasManualRefactoring = false;
    /**
     * Held as a field so the later FX-thread task in getManualRefactoringPanel can attach it to
     * the JFXPanel.
     */
    private Scene scene;

    public RestManualRefactoringPanel(AbstractRestService oldService, Map<AbstractDefinitionManager.Param, Object> params) {
        this.params = params;
        this.oldService = oldService;
        this.setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    @Override
    public void onDisplay() {
        // Reads the pairs that an earlier step stored under PAIRS_KEY; proceed works on this same
        // object.
        operationPairs = (RestOperationPairs) getContext().get(RestRefactoringWizard.PAIRS_KEY);
        // A null or empty result selects the label branch below.
        List<ModelItemDiffSummary> diffs = operationPairs.updateLinks();
        if (CollectionUtils.isNotEmpty(diffs)) {
            // The JavaFX panel is built on the FX thread and added on the Swing thread, while the
            // flag is set right away so that proceed picks the manual path.
            Platform.runLater(() -> {
                JFXPanel manualPanel = getManualRefactoringPanel(diffs);
                SwingUtilities.invokeLater(() -> {
                    this.container.add(manualPanel, BorderLayout.CENTER);
                    this.container.revalidate();
                    this.container.repaint();
                });
            });
            wasManualRefactoring = true;
        } else {
            // With no differences a centred gray label is shown and wasManualRefactoring stays
            // false, so proceed overwrites all linked items.
            this.container.add(getNothingToResolvePanel(), BorderLayout.CENTER);
        }
    }

    @Override
    public boolean isReadyToProceed() {
        // This step never blocks moving on; the user does not need to resolve anything first.
        return true;
    }

    @Override
    public String getStepName() {
        return "Step2";
    }

    @Override
    public boolean proceed() {
        // The manual path applies panel edits first; otherwise every linked item is overwritten as
        // a whole.
        if (wasManualRefactoring) {
            proceedManualRefactoringPanel();
        } else {
            proceedNothingToUpdate();
        }

        // Runs on both paths after the overwrites; the createDefaultRequests entry from params is
        // cast to Boolean and forwarded.
        operationPairs.addNewResources(oldService, (Boolean) params.get(AbstractDefinitionManager.Param.createDefaultRequests));
        operationPairs.deleteOldSources(oldService);
        // Listeners are told about the updated interface once new resources are added and old
        // sources deleted.
        oldService.getProject().fireInterfaceUpdated((AbstractInterface) oldService);
        // Records completion of a refactoring with the definition type REST.
        Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_COMPLETE, new String[]{"DefinitionType", "REST"});

        return true;
    }

    @Override
    protected Component build() {
        // The container starts empty; onDisplay adds the centre content later, which is why it is
        // kept as a field.
        container = new JPanel(new BorderLayout());
        container.setBorder(new LineBorder(Color.LIGHT_GRAY));
        return container;
    }

    private JFXPanel getManualRefactoringPanel(List<ModelItemDiffSummary> diffSummaries) {
        BorderPane root = new BorderPane();
        // Same size as RestRefactoringWizard's WIZARD_WIDTH and WIZARD_HEIGHT.
        root.setPrefSize(1000, 700);
        // addToRootOrAppendToParent adds top-level panels to this list, so it must exist before
        // buildContent runs.
        modelItemList = new VBox();
        modelItemList.setSpacing(25);
        modelItemList.setFillWidth(true);
        modelItemList.setAlignment(Pos.CENTER);

        ScrollPane rootScroll = new ScrollPane(modelItemList);
        rootScroll.getStyleClass().add("dashboard-panel-scroll");
        rootScroll.setFitToWidth(true);
        root.setCenter(rootScroll);
        this.scene = new Scene(root);

        // Same stylesheet as RestRefactoringBaseDialog, resolved from the class path.
        String css = getClass().getResource(GlobalStyles.RefactoringDefinition.RestRefactoringCss).toExternalForm();
        this.scene.getStylesheets().add(css);

        JFXPanel panel = JavaFXUtils.createStyledContainer();
        // The scene is attached in a later FX task, while buildContent below fills the VBox that
        // is already inside the scene.
        Platform.runLater(() -> panel.setScene(this.scene));

        buildContent(diffSummaries);
        return panel;
    }

    private JLabel getNothingToResolvePanel() {
        JLabel label = new JLabel(messages.get("RestManualRefactoringPanel.NothingToResolveLabelText"));
        label.setForeground(Color.GRAY);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    private void buildContent(List<ModelItemDiffSummary> diffSummaries) {
        // Three passes by the old item's type, resources, then methods, then requests, so a
        // parent's panel is already in the map when a child looks it up. Items of any other type
        // get no panel.
        List<ModelItemDiffSummary> refactoredResources = diffSummaries.stream().filter(diff -> diff.getOldOperation() instanceof RestResource).collect(Collectors.toList());
        for (ModelItemDiffSummary diffSummary : refactoredResources) {
            addToRootOrAppendToParent(new ResourceRefactoringPanel(diffSummary));
        }
        List<ModelItemDiffSummary> refactoredMethods = diffSummaries.stream().filter(diff -> diff.getOldOperation() instanceof RestMethod).collect(Collectors.toList());
        for (ModelItemDiffSummary diffSummary : refactoredMethods) {
            addToRootOrAppendToParent(new MethodRefactoringPanel(diffSummary));
        }
        List<ModelItemDiffSummary> refactoredRequests = diffSummaries.stream().filter(diff -> diff.getOldOperation() instanceof RestRequest).collect(Collectors.toList());
        for (ModelItemDiffSummary diffSummary : refactoredRequests) {
            addToRootOrAppendToParent(new RequestRefactoringPanel(diffSummary));
        }
    }

    private void addToRootOrAppendToParent(ModelItemRefactoringPanel refactoringPanel) {
        // Registered before the parent lookup. Example: a resource panel with id R has no parent
        // in the map and goes to the root list; a method panel whose parent id is R is then
        // appended inside R's panel.
        this.refactoringPanelHashMap.put(refactoringPanel.getModelItemId(), refactoringPanel);
        if (refactoringPanelHashMap.containsKey(refactoringPanel.getParentModelItemId())) {
            refactoringPanelHashMap.get(refactoringPanel.getParentModelItemId()).append(refactoringPanel);
        } else {
            modelItemList.getChildren().add(refactoringPanel);
        }
    }

    private void proceedManualRefactoringPanel() {
        // Collected in HashMap iteration order, not display order.
        for (ModelItemRefactoringPanel panel : refactoringPanelHashMap.values()) {
            refactoredData.add(panel.getRefactoredData());
        }

        // overwriteRemainingItems runs before the resolver applies the edits; if nothing was
        // collected it falls back to overwriting all linked items, as on the plain path.
        if (CollectionUtils.isNotEmpty(refactoredData)) {
            operationPairs.overwriteRemainingItems(oldService, refactoredData);
            RestRefactoringResolver.refactor(refactoredData);
        } else {
            operationPairs.overwriteAllLinked(oldService);
        }
    }

    private void proceedNothingToUpdate() {
        operationPairs.overwriteAllLinked(oldService);
    }
}
