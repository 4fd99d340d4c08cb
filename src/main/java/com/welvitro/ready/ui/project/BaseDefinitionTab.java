/*
 * Builds a project tab from an API definition: a project-name field, a definition-type combo box
 * with a file or URL field, and a collapsible advanced-options panel. It then creates a project or
 * adds an API from the chosen definition and URL. The build methods must run before load, save,
 * createProject or addApi, because those read the components the builders assign. Selecting a
 * definition goes through updateDefinitionComboBox, which retitles the file field, swaps the
 * options panel and replaces the project name unless the user typed their own. Settings keyed by a
 * prefix remember the definition type and whether the options are expanded.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.project.definitions.DefinitionRegistry;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.TogglePanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class BaseDefinitionTab extends BaseTab {

    private final static MessageSupport messages = MessageSupport.getMessages(BaseDefinitionTab.class);
    private static final String TAB_TYPE = "definition";
    /**
     * Both keys are appended to the prefix given to load and save, so a prefix "p" yields
     * "p@definitionType" and "p@optionsExpanded".
     */
    private static final String DEFINITION_TYPE_SETTING = "@definitionType";
    private static final String OPTIONS_EXPANDED_SETTING = "@optionsExpanded";

    private JTextField projectNameTextField;
    private JComboBox<Definition> definitionComboBox;
    private FileTextField definitionUrlFileTextField;
    private TogglePanel advancedOptionsPanel;

    /**
     * Created only in buildDefinitionPanel; load treats null here as meaning the components have
     * not been built yet.
     */
    private DefinitionRegistry definitionRegistry;

    public BaseDefinitionTab(WsdlProject project, Class dialogModelClass, int index) {
        super(project, dialogModelClass, index);
    }

    @Override
    public String getType() {
        return TAB_TYPE;
    }

    @Override
    public String getTitle() {
        return messages.get("DefinitionTab.Title");
    }

    @Override
    public String getHelpLink() {
        return messages.get("DefinitionTab.HelpLink");
    }

    JPanel buildProjectNamePanel() {
        JPanel panel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[]4[]0"));
        panel.add(buildLightLabel(messages.get("DefinitionTab.Label.ProjectName")),
                "wrap");

        // The starting text is the unique project name that ModelItemNamer derives from the hint
        // message.
        projectNameTextField = buildProjectNameTextField(
            ModelItemNamer.getUniqueProjectName(messages.get("DefinitionTab.TextField.ProjectName.Hint"))
        );
        panel.add(projectNameTextField);

        return panel;
    }

    JPanel buildAdvancedOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
        advancedOptionsPanel = new TogglePanel(messages.get("DefinitionTab.Label.AdvancedOptions"));
        panel.add(advancedOptionsPanel);

        return panel;
    }

    /**
     * Builds definition selection and file/url panels.
     *
     * @return panel
     */
    JPanel buildDefinitionPanel() {
        JPanel panel = new JPanel(new MigLayout(
                "wrap",
                "0[]0",
                "0[]4[]20[]4[]0"));

        panel.add(buildLightLabel(messages.get("DefinitionTab.Label.DefinitionType")));
        definitionRegistry = new DefinitionRegistry();
        definitionComboBox = buildComboBox(definitionRegistry);
        // Swing fires DESELECTED for the old item before SELECTED for the new one.
        // previousDefinition therefore holds the old definition when the new one arrives, which
        // lets the update tell whether the current name was the old default.
        definitionComboBox.addItemListener(new ItemListener() {

            private Definition previousDefinition = null;

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    previousDefinition = (Definition)e.getItem();
                } else if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateDefinitionComboBox((Definition)e.getItem(), previousDefinition);
                }
            }
        });

        registerComboboxEnterKeyAction(definitionComboBox);

        // On Mac the box is 20 pixels wider and shifted by a 4 pixel gap; the "!" fixes the width
        // in both cases.
        String comboBoxWidthConstraint = UISupport.isMac() ? "w 245!, gapleft 4" : "w 225!";
        panel.add(definitionComboBox, comboBoxWidthConstraint);

        panel.add(buildLightLabel(messages.get("DefinitionTab.Label.Url")));

        definitionUrlFileTextField = buildFileField(messages.get("DefinitionTab.TextField.Url.Hint",
                                                                 String.join(", ",
                                                                             SilentApiImporterFacade.getSupportedFormatNames())),
                                                                 null);
        panel.add(definitionUrlFileTextField, "pushx, growx");

        return panel;
    }

    private void updateDefinitionComboBox(Definition definition) {
        updateDefinitionComboBox(definition, null);
    }

    /**
     * The work is queued with invokeLater, so it runs on the event dispatch thread after the
     * current event finishes. Selecting the item that is already selected fires no new item event,
     * so the listener's call back into this method does not loop.
     */
    private void updateDefinitionComboBox(final Definition definition, final Definition previousDefinition) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (projectNameTextField != null) {
                    String newDefaultProjectName = definition.getDefaultProjectName();
                    // Switching from a definition whose default is "A" replaces the name if the
                    // field still holds "A", but keeps "MyProj". With a null previousDefinition,
                    // as from load, any differing name is replaced.
                    if (!projectNameTextField.getText().equals(newDefaultProjectName) && !isProjectNameSetManually(
                            previousDefinition)) {
                        projectNameTextField.setText(newDefaultProjectName);
                    }
                }
                definitionComboBox.setSelectedItem(definition);
                definitionUrlFileTextField.setTitle(definition.getOpenDialogTitle());
                definitionUrlFileTextField.setFileType(definition.getOpenDialogFileType());
                definitionUrlFileTextField.setHintText(
                    messages.get("DefinitionTab.Hint.SupportedDefinitions")
                        + " "
                        + definition.getSupportedDefinitions());
                definitionUrlFileTextField.setExtensions(definition.getOpenDialogExtensions());
                // The options panel is rebuilt for the new definition with this tab's settings
                // prefix and index.
                advancedOptionsPanel.setContentPanel(definition.getOptionsPanel(getSettingsPrefix(), getIndex()));
            }
        });

    }

    /**
     * A name counts as manual only if there was a previous definition and the field is non-empty
     * and differs from that definition's default, so an empty field is always overwritten.
     */
    private boolean isProjectNameSetManually(Definition previousDefinition) {
        return previousDefinition != null
                && StringUtils.hasContent(projectNameTextField.getText())
                && !projectNameTextField.getText().equals(previousDefinition.getDefaultProjectName());
    }

    /**
     * The trimmed name is checked first, then the trimmed URL. The first empty one shows an error
     * dialog and returns false; otherwise the selected definition builds the project and its
     * result is returned.
     */
    public boolean createProject() {
        Definition definition = getSelectedDefinition();

        String projectName = projectNameTextField.getText().trim();
        if (StringUtils.isNullOrEmpty(projectName)) {
            UISupport.showErrorMessage(messages.get("DefinitionTab.Error.ProjectNameIsEmpty"));
            return false;
        }

        String definitionUrl = definitionUrlFileTextField.getText().trim();
        if (StringUtils.isNullOrEmpty(definitionUrl)) {
            UISupport.showErrorMessage(messages.get("DefinitionTab.Error.DefinitionUrlIsEmpty"));
            return false;
        }

        return definition.createProject(projectName, definitionUrl);
    }

    Definition getSelectedDefinition() {
        return (Definition)definitionComboBox.getSelectedItem();
    }

    String getDefinitionUrl() {
        return definitionUrlFileTextField.getText();
    }

    @Override
    public void addApi() {
        // The URL is trimmed before import, whereas getSelectedApi returns the raw field text.
        addApi(getSelectedDefinition(), getDefinitionUrl().trim());
    }

    @Override
    public String getSelectedApi() {
        return getDefinitionUrl();
    }

    @Override
    public void load(String settingsPrefix) {
        if (definitionRegistry == null) {
            return;
        }

        Settings settings = ApplicationEnvironment.getSettings();
        Definition definition = null;

        // A stored type name the registry does not know yields null, so it takes the same
        // first-definition fallback as a missing setting.
        String typeName = settings.getString(settingsPrefix + DEFINITION_TYPE_SETTING, null);
        if (typeName != null) {
            definition = definitionRegistry.getDefinition(typeName);
        }
        // If there's no definition set in settings, use first one
        if (definition == null) {
            definition = definitionRegistry.getDefinitions().get(0);
        }
        updateDefinitionComboBox(definition);
        // With no stored flag the options panel starts collapsed.
        advancedOptionsPanel.setExpanded(settings
                .getBoolean(settingsPrefix + OPTIONS_EXPANDED_SETTING, false));
        // The panel is set at once here because updateDefinitionComboBox only queues its own
        // update for later.
        advancedOptionsPanel.setContentPanel(definition.getOptionsPanel(getSettingsPrefix(), getIndex()));
    }

    @Override
    public void save(String settingsPrefix) {
        Definition definition = (Definition)definitionComboBox.getSelectedItem();
        if (definition == null) {
            return;
        }
        // The definition stores its own options under the tab's settings prefix, while the type
        // name and expanded flag go under the prefix passed in, which is where load reads them
        // back.
        definition.save(getSettingsPrefix());
        Settings settings = ApplicationEnvironment.getSettings();
        settings.setString(settingsPrefix + DEFINITION_TYPE_SETTING,
                definition.getDefinitionType().getName());
        settings.setBoolean(settingsPrefix + OPTIONS_EXPANDED_SETTING,
                advancedOptionsPanel.isExpanded());

    }

    /**
     * A CancelException still returns true, so a cancelled import is not reported. An
     * InvalidDefinitionException shows its own message and returns false, and any other exception
     * shows a generic import error, is logged and returns false.
     */
    public boolean addApi(Definition definition, @Nonnull String request) {
        try {
            definition.addApi(getProject(), request);
        }
        catch (CancelException e) {
            // do nothing
        }
        catch (InvalidDefinitionException e) {
            e.show();
            return false;
        }
        catch (Exception imported) {
            UISupport.showErrorMessage(messages.get("BaseDefinitionTab.Error.Import"));
            Logging.logError(imported, imported.getMessage());
            return false;
        }
        return true;
    }

}
