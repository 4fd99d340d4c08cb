/*
 * Describes the AsyncAPI option for adding an API to a project: fixed strings for the picker
 * dialog, YAML and JSON file filters, and an import step that hands the definition to
 * AsyncApiImporter. addApi and addApiToProject share that one import path, and createProject does
 * no work.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.asyncapi.support.AsyncApiImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AsyncApiDefinition extends DefinitionBase {
    public static final String FORMAT_NAME = "AsyncAPI";

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.ASYNC_API;
    }

    @Override
    public String getSupportedDefinitions() {
        return FORMAT_NAME;
    }

    @Override
    public String getOpenDialogTitle() {
        return "Select " + FORMAT_NAME + " Definition File";
    }

    @Override
    public String getOpenDialogFileType() {
        return FORMAT_NAME;
    }

    @Override
    public Map<String, StringList> getOpenDialogExtensions() {
        Map<String, StringList> extensionsMap = new HashMap<>();
        // One filter entry keyed by the format name, with the extensions listed without dots.
        extensionsMap.put(FORMAT_NAME, new StringList(new String[]{"yml", "json", "yaml"}));
        return extensionsMap;
    }

    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        return false;
    }

    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project, definitionUrl);
    }

    @Nullable
    @Override
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        // A string naming an existing local file is turned into a file: URL first; anything else,
        // such as a remote URL or a path that does not exist, reaches the importer unchanged.
        File definitionUrlFile = new File(definitionUrl);
        if (definitionUrlFile.exists()) {
            definitionUrl = definitionUrlFile.toURI().toURL().toString();
        }

        AsyncApiImporter importer = new AsyncApiImporter(project);
        return importer.importAsyncApi(definitionUrl);
    }
}
