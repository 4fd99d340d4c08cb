package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Arrays;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlMockOperation: its dispatch style (the registered ones but parameter
 * dispatch, which is for REST actions) with the dispatcher's editor, and its default response.
 */
public class WsdlMockOperationDesktopPanel extends ModelItemDesktopPanel<WsdlMockOperation> {
    private final JPanel dispatchPanel = new JPanel(new BorderLayout());

    public WsdlMockOperationDesktopPanel(WsdlMockOperation modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }

    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        WsdlMockOperation mockOperation = getModelItem();
        if (mockOperation == null) {
            return;
        }
        JComboBox<String> dispatchBox = new JComboBox<>(Arrays.stream(MockOperationDispatchRegistry.getDispatchTypes())
                .filter(type -> !type.equals("PARAMETER")).toArray(String[]::new));
        dispatchBox.setSelectedItem(mockOperation.getDispatchStyle());
        dispatchBox.addActionListener(e -> {
            releaseDispatcherEditor();
            mockOperation.setDispatchStyle((String) dispatchBox.getSelectedItem());
            showDispatcherEditor();
        });
        JComboBox<String> defaultResponseBox = new JComboBox<>(mockOperation.getMockResponses().stream()
                .map(response -> response.getName()).toArray(String[]::new));
        defaultResponseBox.setSelectedItem(mockOperation.getDefaultResponse());
        defaultResponseBox.addActionListener(e -> mockOperation.setDefaultResponse((String) defaultResponseBox.getSelectedItem()));
        JPanel settings = new JPanel(new FlowLayout(FlowLayout.LEFT));
        settings.add(new JLabel("Dispatch:"));
        settings.add(dispatchBox);
        settings.add(new JLabel("Default Response:"));
        settings.add(defaultResponseBox);
        dispatchPanel.add(settings, BorderLayout.NORTH);
        add(dispatchPanel, BorderLayout.CENTER);
        showDispatcherEditor();
    }

    private void showDispatcherEditor() {
        MockOperationDispatcher dispatcher = getModelItem().getDispatcher();
        JComponent editor = dispatcher == null ? null : dispatcher.getEditorComponent();
        if (editor != null) {
            dispatchPanel.add(editor, BorderLayout.CENTER);
        }
        dispatchPanel.revalidate();
        dispatchPanel.repaint();
    }

    private void releaseDispatcherEditor() {
        BorderLayout layout = (BorderLayout) dispatchPanel.getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null) {
            dispatchPanel.remove(layout.getLayoutComponent(BorderLayout.CENTER));
        }
        if (getModelItem().getDispatcher() != null) {
            getModelItem().getDispatcher().releaseEditorComponent();
        }
    }

    @Override
    protected boolean release() {
        if (getModelItem() != null) {
            releaseDispatcherEditor();
        }
        return super.release();
    }
}
