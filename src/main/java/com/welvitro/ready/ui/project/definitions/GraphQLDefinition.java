/*
 * Lets the user add a GraphQL schema from a file or URL, with an optional endpoint typed into an
 * options panel. buildOptionsPanel creates the endpoint field and load fills it from settings,
 * while save writes it back under the same key. createProject makes a workspace project, imports
 * through addApiToProject, records an analytics event and removes the project again if the import
 * throws. addApiToProject passes the schema location and the trimmed endpoint to GraphQLImporter.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentGraphQLApiImporterFactory;
import com.eviware.soapui.impl.graphql.support.GraphQLImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromGraphQLEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GraphQLDefinition extends DefinitionBase {
    private static final MessageSupport messages = MessageSupport.getMessages(GraphQLDefinition.class);
    /**
     * Suffix added to the caller's settings key, so the key 'wizard' stores the endpoint under
     * 'wizard@endpoint'.
     */
    private static final String ENDPOINT_SETTING = "@endpoint";
    private static final String GRAPHQL_SCHEMA_EXTENSIONS = "GraphQL";

    /**
     * Null until buildOptionsPanel runs; load and save read it directly, so they must only be
     * called after the panel has been built.
     */
    private TextField endpointTextField;

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.GRAPHQL;
    }

    @Override
    public String getSupportedDefinitions() {
        SilentApiImporterFactory factory = getSilentApiImporterFactory(SilentGraphQLApiImporterFactory.class);
        // Prefers the format name of the registered GraphQL silent importer and falls back to this
        // type's display name when none is registered.
        return factory != null ? factory.getFormatName() : DefinitionType.GRAPHQL.getName();
    }

    @Override
    public String getOpenDialogTitle() {
        return messages.get("GraphQLDefinition.OpenDialog.Title");
    }

    @Override
    public String getOpenDialogFileType() {
        return messages.get("GraphQLDefinition.OpenDialog.FileType");
    }

    @Override
    public Map<String, StringList> getOpenDialogExtensions() {
        Map<String, StringList> extensionsMap = new HashMap<>();
        extensionsMap.put(GRAPHQL_SCHEMA_EXTENSIONS, new StringList(new String[]{"graphqls", "graphql"}));
        return extensionsMap;
    }

    @Override
    protected JPanel buildOptionsPanel(String settingsKey, int tabIndex) {
        JPanel optionsPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]4[]0"));

        optionsPanel.add(BaseTab.buildLightLabel(messages.get("GraphQLDefinition.Option.Endpoint")));
        endpointTextField = BaseTab.buildTextField();
        optionsPanel.add(endpointTextField);

        // Fills the new field from saved settings so the last endpoint reappears.
        load(settingsKey);

        return optionsPanel;
    }

    /**
     * Creates a project for a given graphql definition with the given project name.
     * This operation is synchronous and might block UI for significant time.
     *
     * @param projectName   The name of the project
     * @param definitionUrl The URL of the definition
     * @return <code>true</code> if project is created successfully, or <code>false</code> otherwise.
     */
    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();

        // Taken before the new project exists, comparing the given name with the default name as
        // it is produced at this moment.
        boolean isProjectNameChanged = this.isProjectNameChanged(projectName);
        WsdlProject project = null;

        try {
            project = workspace.createProject(projectName, null);
            if (project != null) {
                addApiToProject(project, definitionUrl);
                // The event records whether the default name was changed and whether the
                // definition came from a local file path.
                Analytics.getAnalyticsManager()
                        .trackEvent(new CreateProjectFromGraphQLEvent(isProjectNameChanged, PathUtils.isFilePath(definitionUrl)));
            }
            // A null project from the workspace yields false, with no import and no event.
            return project != null;
        } catch (InvalidDefinitionException ex) {
            // Schema problems get their own message and every other failure gets the generic error
            // dialog; both paths then fall through to removing the project.
            UISupport.showInvalidDefinitionExceptionMessage(ex);
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
        }
        if (project != null) {
            workspace.removeProject(project);
        }
        return false;
    }

    /**
     * Adds API from a given URL into an existing graphql project.
     * This operation is synchronous and might block UI for significant time.
     *
     * @param project       The target project to add API into
     * @param definitionUrl The URL of the definition
     */
    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project, definitionUrl);
    }

    @Nullable
    @Override
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        UISupport.select(project);
        // For a location without content nothing is imported and null is returned.
        if (StringUtils.hasContent(definitionUrl)) {
            File definitionUrlFile = new File(definitionUrl);
            if (definitionUrlFile.exists()) {
                definitionUrl = definitionUrlFile.toURI().toURL().toString();
            }
            // An empty endpoint is passed when the options panel was never built; otherwise the
            // field text is trimmed, so ' api ' becomes 'api'.
            return new GraphQLImporter(project).importGraphQL(definitionUrl, endpointTextField == null ? "" : endpointTextField.getText().trim());
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(String settingsKey) {
        endpointTextField.setText(ApplicationEnvironment.getSettings().getString(settingsKey + ENDPOINT_SETTING, ""));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(String settingsKey) {
        // Trims before storing, matching the trimming done at import.
        ApplicationEnvironment.getSettings().setString(settingsKey + ENDPOINT_SETTING, endpointTextField.getText().trim());
    }

    @Override
    protected String getDefaultProjectBaseName() {
        return messages.get("GraphQLDefinition.DefaultProjectName");
    }
}
