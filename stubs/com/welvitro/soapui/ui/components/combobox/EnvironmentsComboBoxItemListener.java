package com.welvitro.soapui.ui.components.combobox;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.soapui.ui.components.combobox.events.ConfigureEnvironmentsMessage;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EnvironmentsComboBoxItemListener implements ItemListener {
    private final PinnableComboBox comboBox;
    private Object lastSelected;

    public EnvironmentsComboBoxItemListener(PinnableComboBox comboBox) {
        this.comboBox = comboBox;
        this.lastSelected = comboBox.getSelectedItem();
    }

    /**
     * A pinned entry is a command, not a choice: the former selection comes back and the command
     * goes out on the bus for the project of the navigator's selection, which the combo box shows.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        Object item = e.getItem();
        if (item instanceof PinnableItem && ((PinnableItem) item).isPinned()) {
            if (lastSelected != null) {
                comboBox.setSelectedItem(lastSelected);
            }
            Project project = ModelSupport.getModelItemProject(ApplicationEnvironment.getNavigator().getSelectedItem());
            if (project instanceof WsdlProject) {
                EventBus.getEventBus().post(new ConfigureEnvironmentsMessage((WsdlProject) project));
            }
        } else {
            lastSelected = item;
        }
    }
}
