/*
 * Toolbar action that opens a form dialog for editing a CoverageConfig. It loads the current
 * config values into the dialog, and writes them back only when the dialog is confirmed.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CoverageOptionsAction extends AbstractAction {
    private final CoverageConfig config;
    private XFormDialog dialog;

    public CoverageOptionsAction(CoverageConfig config) {
        this.config = config;
        SVGIconUtils.setStateImagesToAction(this, "/options.svg");
        putValue("ShortDescription", "Sets coverage options");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is built once from the config's class and reused on later invocations.
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(config.getClass());
        }
        // Fields are reloaded from the config on every invocation, so a dialog cancelled earlier
        // never shows stale edits.
        dialog.setBooleanValue("Count Empty Values", config.isEmptyValuesCovered());
        dialog.setBooleanValue("Count ? Values", config.isGeneratedValuesCovered());
        dialog.setValue("Excluded elements", config.getExcludedTypes());
        dialog.setValue("Multi values", config.getMultiValues());

        // Config setters run only when show returns true; otherwise the config is left as it was.
        if (dialog.show()) {
            config.setEmptyValuesCovered(dialog.getBooleanValue("Count Empty Values"));
            config.setGeneratedValuesCovered(dialog.getBooleanValue("Count ? Values"));
            config.setExcludedTypes(dialog.getValue("Excluded elements"));
            config.setMultiValues(dialog.getValue("Multi values"));
        }
    }
}
