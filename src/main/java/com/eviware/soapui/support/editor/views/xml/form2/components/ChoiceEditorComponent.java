/*
 * Edits an XML schema choice. A toolbar combo box lists the alternatives; picking one sets the
 * particle's current alternative and rebuilds the form below through the factory, with this
 * component as the child's parent. A placeholder entry is present only while nothing has been
 * chosen, and is removed after the first real selection. `validate`, `hasData` and `setEnabled`
 * delegate to whichever child is currently built.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.types.StringList;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChoiceEditorComponent extends AbstractEditorComponent<ChoiceEditorParticle> {
    private JPanel mainPanel;
    private JComboBox comboBox;
    private SimpleForm mainForm;
    private FormEditorComponent component;
    /**
     * Placeholder entry; it is shown only while the particle has no current alternative.
     */
    private static final String SELECT_OPTION = ">-- Select --<";

    public ChoiceEditorComponent(ChoiceEditorParticle particle, FormEditorComponent parent,
            EditorComponentFactory factory) {
        super(particle, parent, factory);
        buildContent();
    }

    private void buildContent() {
        mainPanel = createContentPanel();
        mainForm = startForm();
        ChoiceEditorParticle particle = getParticle();

        // Passing true makes the section collapsible and start expanded.
        JXToolBar toolbar = buildToolbar(true);

        StringList particleNames = new StringList(particle.getAvailableParticleNames());
        String currentParticle = particle.getCurrent();
        if (currentParticle == null) {
            particleNames.add(0, SELECT_OPTION);
        }
        comboBox = new JComboBox<>(particleNames.toStringArray());
        comboBox.setBorder(null);
        comboBox.setSelectedItem(currentParticle == null ? SELECT_OPTION : currentParticle);
        // Acts only on SELECTED events, since a change also fires a DESELECTED event for the old
        // item. Choosing the placeholder itself is ignored.
        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String str = String.valueOf(comboBox.getSelectedItem());
                    if (!SELECT_OPTION.equals(str)) {
                        getParticle().setCurrent(str);
                        // The placeholder is dropped once a real alternative is chosen, so the
                        // user cannot return to "no choice".
                        if (comboBox.getItemAt(0).equals(SELECT_OPTION)) {
                            comboBox.removeItemAt(0);
                        }
                        updateComponent();
                        showContent();
                    }
                }
            }
        });

        toolbar.addUnrelatedGap();
        toolbar.addFixed(new JLabel("Select Content:"));
        toolbar.addRelatedGap();
        toolbar.addFixed(comboBox);
        toolbar.addUnrelatedGap();

        // With a preselected alternative the child form is built at once; otherwise the content
        // area stays empty until a choice is made.
        if (currentParticle != null) {
            updateComponent();
        }

        mainPanel.add(toolbar, BorderLayout.NORTH);

        mainPanel.add(mainForm.getPanel(), BorderLayout.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        comboBox.setEnabled(enabled);
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    /**
     * Replaces the previous form panel in CENTER with a freshly built one, so at most one
     * alternative's editor is shown.
     */
    private void updateComponent() {
        if (mainForm != null) {
            mainPanel.remove(mainForm.getPanel());
        }

        mainForm = startForm();
        final FormEditorParticle particle = getParticle().getCurrentParticle();

        // When nodes may expand and the chosen alternative is complex, the whole view is switched
        // to ONLY_FIRST_NODE. `getFormEditorView()` must resolve to a view in that case.
        if (shouldExpandNodes() && particle.isComplex(particle)) {
            getFormEditorView().setViewTypeValue(FormEditorView.ViewType.ONLY_FIRST_NODE);
        }

        component = getFactory().buildEditorComponent(getParticle().getCurrentParticle(), this);

        // The child is kept in `component` for validation and data checks even when the view-type
        // filter keeps it off the form.
        if (component != null && isVisibleForViewType(component)) {
            addEditorToForm(mainForm, component, false);
        }
        mainPanel.add(mainForm.getPanel(), BorderLayout.CENTER);
        mainPanel.revalidate();
    }

    @Override
    public JComponent getContentComponent() {
        // Returns the current form panel, so collapsing hides only the chosen content and keeps
        // the selector toolbar visible.
        return mainForm.getPanel();
    }

    @Override
    public JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public boolean validate(List<ComponentValidationError> errorList) {
        // Before any alternative is built, the choice counts as valid and as having no data.
        return component == null ? true : component.validate(errorList);
    }

    @Override
    public boolean hasData() {
        return component == null ? false : component.hasData();
    }

}
