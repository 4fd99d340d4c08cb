/*
 * Swing panel with three cascading combo boxes for picking a project, a version and a cycle, all
 * fetched through RestClient. Each level is loaded as a map from display name to id. The map keys
 * fill the combo box, and the ids feed the next REST call and applyChanges. Choosing a project
 * reloads versions and then cycles, and choosing a version reloads cycles. Each selection reports
 * the chosen names to the updater, with the lower levels passed as null. The constructor loads
 * projects and then applies the names stored on the project. checkFilling validates the three
 * choices, and applyChanges writes the names and ids back.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class ZephyrSourcePanel extends JPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(ZephyrSourcePanel.class);

    /**
     * Placed first in every list and selected whenever the previous choice is no longer offered;
     * checkFilling treats it like no selection.
     */
    private static final String EMPTY_ROW = "";

    /**
     * The plain labels appear in checkFilling's warning text, while the hints come from the
     * message bundle.
     */
    private static final String PROJECT_COMBOBOX = "Project Name";
    private static final String PROJECT_COMBOBOX_HINT = messages.get("ZephyrSourcePanel.Combobox.Hint.Project");
    private static final String VERSION_COMBOBOX = "Version";
    private static final String VERSION_COMBOBOX_HINT = messages.get("ZephyrSourcePanel.Combobox.Hint.Version");
    private static final String CYCLE_COMBOBOX = "Cycle";
    private static final String CYCLE_COMBOBOX_HINT = messages.get("ZephyrSourcePanel.Combobox.Hint.Cycle");

    private final WsdlProjectPro project;
    private ComboBox<String> projectNamesComboBox;
    private ComboBox<String> versionsComboBox;
    private ComboBox<String> cyclesComboBox;
    private RestClient restClient = RestClient.getInstance();
    /**
     * Map keys are the displayed names and values are the ids. Each map is replaced as a whole on
     * every reload, so lookups always use the list behind the current combo contents.
     */
    private Map<String, String> currentProjectsList;
    private Map<String, String> currentVersionsList;
    private Map<String, String> currentCyclesList;

    ZephyrSourcePanel(WsdlProjectPro project, ProjectZephyrConfigurationAction.ZephyrParametersUpdater zephyrUpdater) {
        this.project = project;
        // One row of three label and combo pairs; each combo column grows and fills with a
        // preferred size of 16%.
        setLayout(
                new MigLayout("", "7[]8[grow,fill,:16%:]10[]8[grow,fill,:16%:]10[]8[grow,fill,:16%:]7", "10[]7"));
        setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        add(new JLabel("Project Name:"));
        projectNamesComboBox = ComboBoxFactory.createComboBox("ZephyrProject",
                new DefaultComboBoxModel(Collections.singletonList(EMPTY_ROW).toArray(new String[0])));
        projectNamesComboBox.withSearch();
        projectNamesComboBox.withHintText(PROJECT_COMBOBOX_HINT);
        // A new project reloads versions, which in turn reloads cycles. The project is then
        // reported with version and cycle cleared.
        projectNamesComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String projectName = (String) e.getItem();
                fillVersionsComboBox(projectName);
                zephyrUpdater.setZephyrParameters(projectName, null, null);
            }
        });
        add(projectNamesComboBox);

        add(new JLabel("Version:"));
        versionsComboBox = ComboBoxFactory.createComboBox("ZephyrVersion",
                new DefaultComboBoxModel(Collections.singletonList(EMPTY_ROW).toArray(new String[0])));
        versionsComboBox.withSearch();
        versionsComboBox.withHintText(VERSION_COMBOBOX_HINT);
        // Stays disabled until fillVersionsComboBox finds at least one version for the selected
        // project.
        versionsComboBox.setEnabled(false);
        versionsComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // The event carries only the version, so the project is read from its own combo
                // box.
                String projectName = (String) projectNamesComboBox.getSelectedItem();
                String version = (String) e.getItem();
                fillCyclesComboBox(projectName, version);
                zephyrUpdater.setZephyrParameters(projectName, version, null);
            }
        });
        add(versionsComboBox);

        add(new JLabel("Cycle:"));
        cyclesComboBox = ComboBoxFactory.createComboBox("ZephyrCycle",
                new DefaultComboBoxModel(Collections.singletonList(EMPTY_ROW).toArray(new String[0])));
        cyclesComboBox.withSearch();
        cyclesComboBox.withHintText(CYCLE_COMBOBOX_HINT);
        cyclesComboBox.setEnabled(false);
        cyclesComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String projectName = (String) projectNamesComboBox.getSelectedItem();
                String version = (String) versionsComboBox.getSelectedItem();
                String cycle = (String) e.getItem();
                zephyrUpdater.setZephyrParameters(projectName, version, cycle);
            }
        });
        add(cyclesComboBox);

        fillProjectNamesComboBox(project);
        initValues(project);
    }

    /**
     * Swaps in a fresh model and keeps the old selection only if the new list still contains it.
     * For example, with "v2" selected, ["", "v1", "v2"] keeps "v2", but ["", "v3"] falls back to
     * EMPTY_ROW. The fallback is set on both the old model and the new one.
     */
    private void updateComboBox(ComboBox<String> comboBox, List<String> values) {
        String selected = (String) comboBox.getSelectedItem();
        ComboBoxModel<String> model = new DefaultComboBoxModel<>(values.toArray(new String[0]));
        if (values.contains(selected)) {
            model.setSelectedItem(selected);
        } else {
            comboBox.getModel().setSelectedItem(EMPTY_ROW);
            model.setSelectedItem(EMPTY_ROW);
        }
        comboBox.setModel(model);
    }

    /**
     * The result always starts with EMPTY_ROW, followed by the keys in the set's iteration order;
     * for example, {A, B} gives ["", A, B].
     */
    private List<String> getComboBoxItems(Set<String> values) {
        List<String> items = new ArrayList<>(values.size() + 1);
        items.add(0, EMPTY_ROW);
        items.addAll(values);
        return items;
    }

    /**
     * A null project yields an empty map, so the combo box holds only the empty row.
     */
    private void fillProjectNamesComboBox(WsdlProjectPro project) {
        if (project == null) {
            this.currentProjectsList = Collections.emptyMap();
        } else {
            this.currentProjectsList = restClient.getJiraProjects();
        }
        updateComboBox(projectNamesComboBox, getComboBoxItems(currentProjectsList.keySet()));
    }

    private void fillVersionsComboBox(String projectName) {
        if (StringUtils.isNullOrEmpty(projectName)) {
            currentVersionsList = Collections.emptyMap();
        } else {
            // The project name is translated to its id through currentProjectsList before the REST
            // call, because the call takes the id and not the name.
            currentVersionsList = restClient.getProjectVersions(currentProjectsList.get(projectName));
        }

        // Without versions, the selection is cleared and the box disabled so no stale version can
        // be picked.
        if (currentVersionsList.isEmpty()) {
            versionsComboBox.setSelectedIndex(-1);
            versionsComboBox.setEnabled(false);
        } else {
            versionsComboBox.setEnabled(true);
        }
        updateComboBox(versionsComboBox, getComboBoxItems(currentVersionsList.keySet()));
        // Cascades with whatever updateComboBox left selected, so cycles are reloaded for a kept
        // version or emptied when the empty row was selected.
        fillCyclesComboBox(projectName, getVersion());
    }

    private void fillCyclesComboBox(String projectName, String version) {
        // Both a project and a version are required. Otherwise the cycles map is empty, and the
        // box is disabled below.
        if (StringUtils.isNullOrEmpty(projectName) || StringUtils.isNullOrEmpty(version)) {
            currentCyclesList = Collections.emptyMap();
        } else {
            currentCyclesList = restClient.getCycles(currentProjectsList.get(projectName),
                    currentVersionsList.get(version));
        }

        if (currentCyclesList.isEmpty()) {
            cyclesComboBox.setSelectedIndex(-1);
            cyclesComboBox.setEnabled(false);
        } else {
            cyclesComboBox.setEnabled(true);
        }
        updateComboBox(cyclesComboBox, getComboBoxItems(currentCyclesList.keySet()));
    }

    /**
     * Null or empty stored names become EMPTY_ROW. Names are applied in project, version, cycle
     * order because a stored version or cycle can only match an item once the list for the level
     * above has been loaded.
     */
    private void initValues(WsdlProjectPro project) {
        String projectName = project.getZephyrProjectName();
        if (StringUtils.isNullOrEmpty(projectName)) {
            projectName = EMPTY_ROW;
        }
        projectNamesComboBox.setSelectedItem(projectName);

        String versionName = project.getZephyrVersionName();
        if (StringUtils.isNullOrEmpty(versionName)) {
            versionName = EMPTY_ROW;
        }
        versionsComboBox.setSelectedItem(versionName);

        String cycleName = project.getZephyrCycleName();
        if (StringUtils.isNullOrEmpty(cycleName)) {
            cycleName = EMPTY_ROW;
        }
        cyclesComboBox.setSelectedItem(cycleName);
    }

    private String getProjectName() {
        return (String) projectNamesComboBox.getSelectedItem();
    }

    private String getVersion() {
        return (String) versionsComboBox.getSelectedItem();
    }

    private String getCycle() {
        return (String) cyclesComboBox.getSelectedItem();
    }

    /**
     * Checks the levels top-down and stops at the first empty one. In that case it shows a single
     * warning and returns false. The bundle text receives the label and a lower-case noun. For
     * example, with a project chosen but no version, the warning is formatted with "Version" and
     * "version", and the result is false.
     */
    boolean checkFilling() {
        boolean result = true;
        String temp = messages.get("ZephyrSourcePanel.WarningDialog.Text");

        if (StringUtils.isNullOrEmpty(getProjectName())) {
            result = false;
            UISupport.showInfoMessage(String.format(temp, PROJECT_COMBOBOX, "project"), "Warning");
        } else if (StringUtils.isNullOrEmpty(getVersion())) {
            result = false;
            UISupport.showInfoMessage(String.format(temp, VERSION_COMBOBOX, "version"), "Warning");
        } else if (StringUtils.isNullOrEmpty(getCycle())) {
            result = false;
            UISupport.showInfoMessage(String.format(temp, CYCLE_COMBOBOX, "cycle"), "Warning");
        }

        return result;
    }

    /**
     * Ids are looked up in the maps loaded for the current selections, so each stored id pairs
     * with the name beside it.
     */
    void applyChanges() {
        String projectName = getProjectName();
        String versionName = getVersion();
        String cycleName = getCycle();

        project.setZephyrProjectName(projectName);
        project.setZephyrProjectId(currentProjectsList.get(projectName));
        project.setZephyrVersionName(versionName);
        project.setZephyrVersionId(currentVersionsList.get(versionName));
        project.setZephyrCycleName(cycleName);
        project.setZephyrCycleId(currentCyclesList.get(cycleName));
    }
}
