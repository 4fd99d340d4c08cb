/*
 * Shows one checkbox per HTTP method from HttpMethod.getMethods() and keeps the scan config's
 * deselected-method entries in step with them. Methods in testableMethods start checked unless the
 * config already lists them as deselected; the rest are disabled and labelled with a suffix. Every
 * checkbox click rewrites the whole deselected list from the current boxes.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.config.HttpMethodFuzzingScanConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class MethodSettingsPanel extends JComponent implements ActionListener {

    private HttpMethodFuzzingScanConfig config;
    private List<JCheckBox> checkBoxes = new ArrayList<>();
    /**
     * Appended to the labels of disabled boxes, and actionPerformed uses it to tell them apart
     * from testable methods.
     */
    private static final String IN_DEFINITION_STRING = " (In definition)";

    public MethodSettingsPanel(ImmutableList<RestRequestInterface.HttpMethod> testableMethods, HttpMethodFuzzingScanConfig config) {
        super();
        this.config = config;

        setLayout(new MigLayout("wrap 1", "0[grow, fill]0", "4[grow, fill]4"));
        add(new JLabel("Methods:"));

        for (RestRequestInterface.HttpMethod method : RestRequestInterface.HttpMethod.getMethods()) {
            JCheckBox checkBox = new JCheckBox(method.name());

            if (testableMethods.contains(method)) {
                boolean stateFromConfig = !config.getDeselectedMethods().getEntryList().contains(method.name());
                checkBox.setSelected(stateFromConfig);
            } else {
                checkBox.setEnabled(false);
                checkBox.setText(method.name() + IN_DEFINITION_STRING);
            }

            checkBox.addActionListener(this);
            add(checkBox);
            checkBoxes.add(checkBox);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The list is cleared and rebuilt from every box, so it reflects the whole panel rather
        // than just the box that fired.
        config.getDeselectedMethods().getEntryList().clear();

        for (JCheckBox checkBox : checkBoxes) {
            String text = checkBox.getText();
            // An enabled box's text is exactly the method name, so that name is what gets stored.
            // Disabled boxes are skipped by their suffix even though they are unchecked.
            if (!checkBox.isSelected() && !text.contains(IN_DEFINITION_STRING)) {
                config.getDeselectedMethods().addEntry(text);
            }
        }
    }

}
