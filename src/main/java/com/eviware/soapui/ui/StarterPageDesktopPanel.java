/*
 * Desktop panel that shows a StarterPage through URLDesktopPanel, passing its title, description,
 * URL text, backup URL and module id to the superclass.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.ui.desktop.ModuleAware;

import java.util.Map;

public class StarterPageDesktopPanel extends URLDesktopPanel implements ModuleAware {
    private String moduleId;

    public StarterPageDesktopPanel(StarterPage starterPage) {
        super(starterPage.getTitle(), starterPage.getDescription(), starterPage.getUrl().toString(), starterPage.getBackupUrl(), starterPage.getModuleId());
        this.moduleId = starterPage.getModuleId();
        // Each JavaScript object is registered with the browser under its map key as the event
        // handler name.
        for(Map.Entry<String, Object> javaScriptObject : starterPage.getJavaScriptObjects().entrySet()) {
            getBrowser().addJavaScriptEventHandler(javaScriptObject.getKey(), javaScriptObject.getValue());
        }
    }

    public String getModuleId() {
        return moduleId;
    }
}
