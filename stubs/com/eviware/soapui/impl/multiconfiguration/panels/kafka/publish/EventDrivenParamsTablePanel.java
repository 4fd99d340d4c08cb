package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.AddParameterAction;
import com.eviware.soapui.impl.multiconfiguration.panels.RemoveParameterAction;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A metadata table in a scroll pane, with add/remove buttons when the table can be edited.
 */
public class EventDrivenParamsTablePanel extends JPanel {
    private final BaseMetadataTable table;
    private final ProMultiConfigurationTestStep testStep;
    private AddParameterAction addAction;
    private RemoveParameterAction removeAction;

    public EventDrivenParamsTablePanel(BaseMetadataTable table) {
        this(table, null);
    }

    public EventDrivenParamsTablePanel(BaseMetadataTable table, ProMultiConfigurationTestStep testStep) {
        super(new BorderLayout());
        this.table = table;
        this.testStep = testStep;
        if (table.getModel() instanceof BaseMetadataTableModel<?> model && model.isEditable()) {
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            addAction = new AddParameterAction(table);
            removeAction = new RemoveParameterAction(table);
            toolbar.add(addAction);
            toolbar.add(removeAction);
            table.getSelectionModel().addListSelectionListener(e -> {
                if (removeAction != null) {
                    removeAction.setEnabled(table.getSelectedRow() >= 0);
                }
            });
            add(toolbar, BorderLayout.NORTH);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(300, 120));
        add(scrollPane, BorderLayout.CENTER);
    }

    public BaseMetadataTable getTable() {
        return table;
    }

    public ProMultiConfigurationTestStep getTestStep() {
        return testStep;
    }

    public void onMediaTypeListChanged() {
        table.repaint();
    }

    public void release() {
        if (addAction != null) {
            addAction.release();
            addAction = null;
        }
        if (removeAction != null) {
            removeAction.release();
            removeAction = null;
        }
    }
}
