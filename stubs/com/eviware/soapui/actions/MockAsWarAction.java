package com.eviware.soapui.actions;

import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the form of the
 * "Save as WAR" action.
 */
public interface MockAsWarAction {
    @AForm(description = "Configure what to include in generated WAR", name = "Save Project as WAR")
    interface MockAsWarDialog {
        @AField(description = "Include Global Settings", name = "Include Global Settings", type = AField.AFieldType.BOOLEAN)
        String GLOBAL_SETTINGS = "Include Global Settings";

        @AField(description = "Settings file to include", name = "Settings", type = AField.AFieldType.FILE)
        String SETTINGS_FILE = "Settings";

        @AField(description = "Include jar files from ext folder", name = "Include External Jar Files", type = AField.AFieldType.BOOLEAN)
        String EXT_LIBS = "Include External Jar Files";

        @AField(description = "Include actions", name = "Include Actions", type = AField.AFieldType.BOOLEAN)
        String ACTIONS = "Include Actions";

        @AField(description = "Include listeners", name = "Include Listeners", type = AField.AFieldType.BOOLEAN)
        String LISTENERS = "Include Listeners";

        @AField(description = "Enable the web interface", name = "WebUI", type = AField.AFieldType.BOOLEAN)
        String WEB_UI = "WebUI";

        @AField(description = "Local endpoint that the virtual services use", name = "Virtual Service Endpoint", type = AField.AFieldType.STRING)
        String MOCK_SERVICE_ENDPOINT = "Virtual Service Endpoint";

        @AField(description = "Directory the WAR is laid out in", name = "War Directory", type = AField.AFieldType.FOLDER)
        String WAR_DIRECTORY = "War Directory";

        @AField(description = "WAR file to write", name = "War File", type = AField.AFieldType.FILE)
        String WAR_FILE = "War File";
    }
}
