package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringList;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

/**
 * One kind of API definition offered in the new-project flow: it supplies file-dialog settings, an
 * optional options panel and the import into a project.
 */
public interface Definition {

    /**
     * Returns the type of the definition
     *
     * @return The definition type
     */
    DefinitionType getDefinitionType();

    /**
     * Returns the name of the definition's type
     *
     * @return The name of the definition's type
     */
    @Override
    String toString();

    /**
     * Returns a string with all the definitions supported by SoapUI. Is used in UI elements.
     *
     * @return A string with all the definitions supported by SoapUI.
     */
    String getSupportedDefinitions();

    /**
     * Returns the title to display to the user in the open dialog
     *
     * @return The title to display to the user in the open dialog
     */
    String getOpenDialogTitle();

    /**
     * Returns the type of the file to display to the user in the open dialog
     *
     * @return The type of the file to display to the user in the open dialog
     */
    String getOpenDialogFileType();

    /**
     * Returns list with allowed extension for current definition
     *
     * @return list with allowed extension for current definition
     */
    Map<String, StringList> getOpenDialogExtensions();

    /**
     * Returns the options panel for the definition or null if there is no one
     *
     * @return The options panel for the definition
     */
    @Nullable
    JPanel getOptionsPanel(String settingsKey, int tabIndex);

    /**
     * Creates a project for a given definition with the given project name.
     * This operation is synchronous and might block UI for significant time.
     * <p>
     * Policy of the method:
     * 1) It can display any UI interaction and any error messages to user, if needed
     * 2) It can cause removal of non-empty project in case of any communication or parsing problem
     *
     * @param projectName The name of the project
     * @return <code>true</code> if project is created and imported successfully, or <code>false</code> if any problem occurs
     * @deprecated Please use a pair of new methods ({@link #getDefaultProjectName()} + {@link #addApiToProject(WsdlProject, String)}.
     */
    @Deprecated
    boolean createProject(String projectName, String definitionUrl);

    /**
     * Adds API from a given definition into an existing project.
     * This operation is synchronous and might block UI for significant time.
     * <p>
     * Policy of the method:
     * 1) It can display any UI interaction and any error messages to user, if needed
     * 2) It can throw exception in case of any communication or parsing problem
     *
     * @param project       The target project to add API into
     * @param definitionUrl The URL of the definition
     * @deprecated Please use new analog method {@link #addApiToProject(WsdlProject, String)}.
     */
    @Deprecated
    void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception;

    /**
     * Adds API from a given definition into an existing project.
     * This operation is synchronous and might block UI for significant time.
     * <p>
     * Policy of the method:
     * 1) It can display any UI interaction and any error messages to user, if needed
     * 2) It can throw exception in case of any communication or parsing problem
     *
     * @param project       The target project to add API into
     * @param definitionUrl The URL of the definition
     * @return Link to created model item
     */
    @Nullable
    ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception;

    /**
     * Returns a unique default project name for current definition in current workspace
     *
     * @return The default project name
     */
    String getDefaultProjectName();

    /**
     * Restores option values kept under settingsKey; does nothing by default.
     */
    default void load(String settingsKey) {
    }

    /**
     * Stores option values under settingsKey; does nothing by default.
     */
    default void save(String settingsKey) {
    }
}
