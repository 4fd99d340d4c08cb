/*
 * Handles the option where the user does not choose the format and SilentApiImporterFacade detects
 * it during import, so any file is accepted. createProject makes an empty workspace project, fills
 * it through addApiToProject and removes it again on any failure. addApiToProject turns local
 * paths into URLs, imports, and takes the first imported interface. It works out a format label
 * for the analytics event from that interface and, for WSDL, adjusts the project's definition
 * paths.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.analytics.AnalyticsUtils;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromAutoDefinition;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.project.definitions.utils.DefinitionUtils;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DefineAutomaticallyDefinition extends DefinitionBase {
    private static final MessageSupport messages = MessageSupport.getMessages(DefineAutomaticallyDefinition.class);

    private static final String ALL_FILES_EXTENSION = "*";
    private static final String URL_SPACE = "%20";
    private static final String GRAPHQL_TYPE = "GRAPHQL";
    private static final String DEFINITION_WSDL_TYPE = "WSDL";


    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.DEFINE_AUTOMATICALLY;
    }

    @Override
    public String getSupportedDefinitions() {
        // Lists every format name the facade reports, separated by commas, for display.
        return String.join(", ", SilentApiImporterFacade.getSupportedFormatNames());
    }

    @Override
    public String getOpenDialogTitle() {
        return messages.get("DefineAutomaticallyDefinition.OpenDialog.Title");
    }

    @Override
    public String getOpenDialogFileType() {
        return messages.get("DefineAutomaticallyDefinition.OpenDialog.FileType");
    }

    @Override
    public Map<String, StringList> getOpenDialogExtensions() {
        Map<String, StringList> extensionsMap = new HashMap<>();
        // The single '*' entry means the open dialog does not filter by extension.
        extensionsMap.put(ALL_FILES_EXTENSION, new StringList(new String[]{ALL_FILES_EXTENSION}));
        return extensionsMap;
    }

    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        WsdlProject project = null;
        try {
            project = workspace.createProject(projectName, null);
            // No project was made, so there is nothing to remove.
            if (project == null) {
                return false;
            }
            addApiToProject(project, definitionUrl);
            return true;
        } catch (CancelException e) {
            if (project != null) {
                workspace.removeProject(project);
            }
            return false;
        } catch (Exception ex) {
            // Any other failure is shown to the user and logged before the project is removed, so
            // the workspace is not left holding an empty or partial project.
            UISupport.showErrorMessage(messages.get("DefineAutomaticallyDefinition.CreateProject.ImportError"));
            Logging.logError(ex, ex.getMessage());
            if (project != null) {
                workspace.removeProject(project);
            }
            return false;
        }
    }

    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project, definitionUrl);
    }

    @Nullable
    @Override
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        UISupport.select(project);
        String definitionType;
        if (PathUtils.isFilePath(definitionUrl)) {
            definitionUrl = PathUtils.ensureFilePathIsUrl(definitionUrl);
            // Only spaces are escaped, so a folder named 'My Apis' reaches new URL as 'My%20Apis';
            // strings that are not file paths are left as given.
            definitionUrl = definitionUrl.replaceAll(" ", URL_SPACE);
        }

        Collection<Interface> interfaces = SilentApiImporterFacade.importApis(new URL(definitionUrl), project, true);
        // Relies on at least one interface being imported; only the first one drives the analytics
        // label and is returned, even when several were imported.
        Interface iface = (Interface) interfaces.toArray()[0];
        if (iface instanceof AbstractRestService) {
            definitionType = AnalyticsUtils.getRestDefinitionType((AbstractRestService) iface);
        } else {
            definitionType = iface.getInterfaceType().toUpperCase();
            // Non-REST types are upper-cased first, so 'graphql' becomes 'GRAPHQL' and is
            // rewritten to 'GraphQL'. A WSDL import keeps the label 'WSDL' and also has its
            // project paths set relative to the definition URL.
            if (definitionType.equals(GRAPHQL_TYPE)) {
                definitionType = "GraphQL";
            } else if (definitionType.equals(DEFINITION_WSDL_TYPE)) {
                DefinitionUtils.setWsdlRelativePaths(project, definitionUrl);
            }
        }
        Analytics.getAnalyticsManager().trackEvent(new CreateProjectFromAutoDefinition(definitionType));

        return iface;
    }
}
