/*
 * Imports hello.wsdl and adds a SOAP mock response with a small XML body, then opens its desktop
 * panel on the event thread. It finds the outline view among the response editor's views and edits
 * the greeting value in its table. After the view is deactivated, the test checks that the mock
 * response content now carries the edited text.
 */
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.MockResponseXmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A SOAP virtual service's mock response opens with its response editor: its Outline view is the
 * program's mock response outline, and a value edited there becomes the response the mock sends.
 */
class MockResponsePanelTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aMockResponseIsEditedInItsOutlineView() throws Exception {
        WsdlProjectPro project = Program.newProject("Mocked");
        WsdlInterface iface = (WsdlInterface) new WsdlDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        WsdlMockResponse mockResponse = project.addNewMockService("Hello mock")
                .addNewMockOperation(iface.getOperationByName("sayHello")).addNewMockResponse("Hi", false);
        mockResponse.setResponseContent("<sayHelloResponse><greeting>hello</greeting></sayHelloResponse>");

        // All Swing work runs on the event thread, and invokeAndWait makes the final assertion run
        // only after it finishes.
        SwingUtilities.invokeAndWait(() -> {
            DesktopPanel panel = UISupport.showDesktopPanel(mockResponse);
            // Finds the mock response panel inside the desktop panel's component, then takes the
            // first editor view that is a mock response outline.
            MockResponseXmlOutlineEditorView outline = Program.find(panel.getComponent(), WsdlMockResponseDesktopPanel.class)
                    .get(0).getResponseEditor().getViews().stream().filter(MockResponseXmlOutlineEditorView.class::isInstance)
                    .map(MockResponseXmlOutlineEditorView.class::cast).findFirst().orElseThrow();
            // Called before getOutlineTable and its result discarded, so the view's component
            // exists before the table is read.
            outline.getComponent();
            AbstractOutlineTreeTable<?, ?> table = outline.getOutlineTable();
            // Scans every visible row for the node named "greeting"; column 1 is edited as its
            // value cell.
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("greeting".equals(((OutlineTreeNode) table.getPathForRow(row).getLastPathComponent()).getNodeName())) {
                    // editCellAt returns true only when editing actually started.
                    assertTrue(table.editCellAt(row, 1));
                    ((JTextField) table.getEditorComponent()).setText("hi there");
                    // stopCellEditing commits the typed text to the node.
                    table.getCellEditor().stopCellEditing();
                }
            }
            // Deactivating the view is the last step inside the event-thread task; the content is
            // checked only after it.
            outline.deactivate();
        });
        // Only the greeting text has changed, and the rest of the XML is as it was set.
        assertEquals("<sayHelloResponse><greeting>hi there</greeting></sayHelloResponse>", mockResponse.getResponseContent());
    }
}
