/*
 * Adds gRPC services to a project from a .proto file. Extra directories picked in an advanced
 * options panel are passed to the importer together with the definition location.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcApiImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.ui.project.definitions.utils.GrpcAdvancedOptionsPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

public class GrpcDefinition extends DefinitionBase {

    public static final String FORMAT_NAME = "gRPC";

    public static final String DEFINITION_FILE_EXTENSION = "proto";

    /**
     * Set only when buildOptionsPanel runs for tab index 0, and null until then.
     */
    private GrpcAdvancedOptionsPanel grpcAdvancedOptionsPanel;

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.GRPC;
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
        extensionsMap.put(FORMAT_NAME, new StringList(new String[]{DEFINITION_FILE_EXTENSION}));
        return extensionsMap;
    }

    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        // Project creation is not implemented by this class.
        return false;
    }

    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project, definitionUrl);
    }

    @Nullable
    @Override
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        GrpcApiImporter importer = new GrpcApiImporter(project);
        // The location goes to the importer as given, without local-path conversion, together with
        // the extra directory paths.
        GrpcService[] grpcServices = importer.importGrpc(definitionUrl, getAdvancedGrpcDirectoryPaths());
        // Several services may be imported, but only the first is returned; a null or empty result
        // returns null.
        if (grpcServices != null && grpcServices.length > 0) {
            return grpcServices[0];
        }
        return null;
    }

    @Override
    protected JPanel buildOptionsPanel(String settingsKey, int tabIndex) {
        // Because DefinitionBase caches the first panel, only the tabIndex of the first
        // getOptionsPanel call matters; a first call with another index leaves the gRPC panel
        // unbuilt for good.
        if (tabIndex == 0) {
            grpcAdvancedOptionsPanel = new GrpcAdvancedOptionsPanel();
            return grpcAdvancedOptionsPanel;
        } else {
            return super.buildOptionsPanel(settingsKey, tabIndex);
        }
    }

    public List<String> getAdvancedGrpcDirectoryPaths() {
        // With no panel built, the importer gets an empty list of extra directories.
        return grpcAdvancedOptionsPanel != null ? grpcAdvancedOptionsPanel.getAdvancedGrpcDirectoryPaths() : new ArrayList<>();
    }
}
