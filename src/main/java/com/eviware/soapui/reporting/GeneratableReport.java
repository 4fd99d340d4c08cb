/*
 * Contract for a report that offers a Swing configuration component, generates one or more outputs
 * from settings, can open a result in a browser, and is released when no longer needed.
 */
package com.eviware.soapui.reporting;

import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.util.ReadyTools;

import javax.swing.JComponent;

public interface GeneratableReport {
    String GENERATABLE_ALLURE_REPORT_NAME = "Allure Report";
    /**
     * Format pattern with a single %s placeholder.
     */
    String FORM_LEARN_ABOUT = "Learn about %s";

    /**
     * The default hands the given path or address to a shared helper for opening; implementations
     * can override it.
     */
    default void openInBrowser(String file) {
        ReadyTools.openURL(file);
    }

    String getName();

    JComponent getConfigurationComponent(Settings settings);

    String generate(Settings settings) throws Exception;

    void release();

    String[] generate(Settings settings, String[] reports, String dataSinkSetting) throws Exception;
}
