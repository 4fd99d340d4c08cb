/*
 * Packages a mock service as a WAR and can also bundle extra script folders into it. The script
 * work hooks into three steps run by the parent class: building the WAR folders, copying the
 * project file, and preparing the WAR. The folder-building step creates and empties
 * WEB-INF/scripts, and the prepare step then fills it from the configured source folder. The
 * project copy is rewritten so its script library points at a projectScripts folder next to it.
 * When scripts are excluded, the WEB-INF/scripts entry is removed from the generated content text.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;

public class MockAsWarPro extends MockAsWar {
    /**
     * Controls both whether WEB-INF/scripts is created and filled and whether its entry stays in
     * the generated content.
     */
    private boolean includeScripts;
    /**
     * Target folder inside WEB-INF; it is assigned only in createWarFileSystem, so that method
     * must run before the copy in prepareWarFile.
     */
    private File scriptsDir;
    /**
     * Source folder path whose whole contents are copied into scriptsDir.
     */
    private String fromScripsDir;
    private File projectScriptsDir;

    public MockAsWarPro(String projectFileName, String testSettingsPath, String warDirName, String warFileName,
                        boolean includeExt, boolean feedActionsErrors, boolean logDispatchErrors, String hostPort,
                        boolean includeScripts, String scripsDir, boolean enableWebUI, WsdlProject existingProject ) {
        super(projectFileName, testSettingsPath, warDirName, warFileName, includeExt, feedActionsErrors, logDispatchErrors,
                hostPort, enableWebUI, existingProject);
        this.includeScripts = includeScripts;
        fromScripsDir = scripsDir;
    }

    @Override
    protected boolean prepareWarFile() {
        if (super.prepareWarFile()) {
            if (includeScripts) {
                File from = new File(fromScripsDir);
                // Copies only after the parent step succeeds; if it fails, nothing is copied and
                // false is returned.
                JarPackager.copyAllFromTo(from, scriptsDir, null);
            }
            return true;
        }
        return false;
    }

    protected void copyProjectFile() {
        try {
            // The copy inside the WAR, not the original project file, is opened, changed and saved
            // below.
            File projectFileInWar = JarPackager.copyFileToDir(projectFile, soapuiDir);
            WsdlProjectPro proPro = new WsdlProjectPro(projectFileInWar.getAbsolutePath());
            // A path string, separate from the scriptsDir field; a null value means the project
            // has no script library, and the copy is then left unchanged.
            String scriptsDir = proPro.getScriptLibrary();
            if (scriptsDir != null) {
                projectScriptsDir = new File(soapuiDir, "projectScripts");
                // A failed mkdirs only counts as an error if the folder also does not exist, and
                // even then the copy below still runs.
                if (!projectScriptsDir.mkdirs() && !projectScriptsDir.exists()) {
                    UISupport.showErrorMessage("Could not create directory " + projectScriptsDir.getAbsolutePath());
                }
                clearDir(projectScriptsDir);
                File from = new File(scriptsDir);
                JarPackager.copyAllFromTo(from, projectScriptsDir, null);
                // Rewrites the library path relative to the project copy, for example
                // ${projectDir}/projectScripts, so it resolves inside the WAR.
                proPro.setScriptLibrary("${projectDir}/" + projectScriptsDir.getName());
                proPro.save();
            }
        } catch (IOException e) {
            // IO failures are printed and swallowed, so callers get no signal that the copy
            // failed.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean createWarFileSystem() {
        if (super.createWarFileSystem()) {
            if (includeScripts) {
                scriptsDir = new File(webInf, "scripts");
                if (!scriptsDir.mkdirs() && !scriptsDir.exists()) {
                    UISupport.showErrorMessage("Could not create directory " + scriptsDir.getAbsolutePath());
                    return false;
                }
                // Empties the folder left by an earlier build so old scripts are not packaged
                // again.
                clearDir(scriptsDir);
            }
            return true;
        } else {
            UISupport.showErrorMessage(warDir.getName() + " need to be directory!");
            return false;
        }
    }

    @Override
    protected void createContent(StringBuilder builder) {
        super.createContent(builder);
        if (!includeScripts) {
            // Both indexOf calls run on the unchanged builder, so they give the same start; only
            // the first occurrence of the marker is removed.
            builder.replace(builder.indexOf("WEB-INF/scripts"),
                    builder.indexOf("WEB-INF/scripts") + "WEB-INF/scripts".length(), "");
        }
    }
}
