/*
 * Shared base for the definition options, supplying a cached options panel that defaults to a 'no
 * advanced options' label, name and toString taken from the DefinitionType, a lookup of a
 * registered silent importer factory, and default project naming. Subclasses override
 * buildOptionsPanel and getDefaultProjectBaseName to change the panel and the base name.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class DefinitionBase implements Definition {
    private static final String NO_ADVANCED_OPTIONS = "No advanced options for this type of definition";
    private static final MessageSupport messages = MessageSupport.getMessages(DefinitionBase.class);

    /**
     * Built lazily by getOptionsPanel and then reused for the life of this instance.
     */
    private JPanel optionsPanel = null;

    /**
     * Method for creating of the options panel for the definition
     * Should be overridden by subclasses to create options panel for the definition
     *
     * @return The options panel for the definition
     */
    protected JPanel buildOptionsPanel(String settingsKey, int tabIndex) {
        return buildNoAdvancedOptionsPanel();
    }

    protected JPanel buildNoAdvancedOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]4[]0"));

        JLabel noAdvancedOptionsLabel = new JLabel(NO_ADVANCED_OPTIONS);
        // Made focusable with an accessible name so keyboard and screen-reader users can reach the
        // message.
        noAdvancedOptionsLabel.setFocusable(true);
        noAdvancedOptionsLabel.getAccessibleContext().setAccessibleName(NO_ADVANCED_OPTIONS);

        optionsPanel.add(noAdvancedOptionsLabel);
        return optionsPanel;
    }

    public String getName() {
        return getDefinitionType().getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getDefinitionType().toString();
    }

    @Nullable
    SilentApiImporterFactory getSilentApiImporterFactory(Class clazz) {
        List<SilentApiImporterFactory> factories =
                ApplicationEnvironment.getSoapUICore().getFactoryRegistry().getFactories(SilentApiImporterFactory.class);
        // Returns the first registered factory whose factory type is the given class, compared by
        // reference, or null when none matches.
        for (SilentApiImporterFactory factory : factories) {
            if (factory.getFactoryType() == clazz) {
                return factory;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JPanel getOptionsPanel(String settingsKey, int tabIndex) {
        // Only the first call builds the panel, so the settingsKey and tabIndex passed on later
        // calls are ignored.
        if (optionsPanel == null) {
            optionsPanel = buildOptionsPanel(settingsKey, tabIndex);
        }
        return optionsPanel;
    }

    protected String getDefaultProjectBaseName() {
        return messages.get("DefinitionBase.DefaultProjectName");
    }

    protected boolean isProjectNameChanged(String projectName) {
        // Each call asks ModelItemNamer for the default name again rather than reusing a stored
        // one.
        return !getDefaultProjectName().equals(projectName);
    }

    @Override
    public String getDefaultProjectName() {
        return ModelItemNamer.getUniqueProjectName(getDefaultProjectBaseName());
    }
}
