package com.welvitro.soapui.ui.components.combobox;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.welvitro.ready.ui.style.ComboBoxStyle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ComboBoxFactory {
    public static final String CONFIGURE_ENVIRONMENTS_ITEM = "Configure Environments...";

    public static <T> ComboBox<T> createComboBox(ComboBoxModel<T> model) {
        return new ComboBox<>(model);
    }

    public static <T> ComboBox<T> createComboBox(String name, ComboBoxModel<T> model) {
        ComboBox<T> comboBox = new ComboBox<>(model);
        comboBox.setName(name);
        return comboBox;
    }

    public static <T> ComboBox<T> createPaginationComboBox(String name, ComboBoxModel<T> model) {
        ComboBox<T> comboBox = createComboBox(name, model);
        comboBox.setRenderer(new StyledComboBoxUIRenderer(comboBox, comboBox.getStyle()));
        return comboBox;
    }

    public static <T> ComboBox<T> createTableComboBox(String name, ComboBoxModel<T> model) {
        return createComboBox(name, model);
    }

    public static <T> ComboBox<T> createDataTypeCombobox(String name, ComboBoxModel<T> model) {
        return createComboBox(name, model);
    }

    public static <T> ComboBox<T> createGitPanelCombobox(String name, ComboBoxModel<T> model) {
        return createComboBox(name, model);
    }

    /** The host fills the model with the step's auth profiles; here it starts empty. */
    public static ComboBox<Object> createAuthComboBox(ProMultiConfigurationTestStep testStep) {
        return new ComboBox<>(new DefaultComboBoxModel<>());
    }

    public static PinnableComboBox createEnvironmentsComboBox() {
        return new PinnableComboBox();
    }

    /** Renders the branches of the Git panel's combo box. */
    public static class BranchComboboxRenderer extends StyledComboBoxUIRenderer {
        public BranchComboboxRenderer(JComboBox comboBox, ComboBoxStyle comboBoxStyle) {
            super(comboBox, comboBoxStyle);
        }
    }
}
