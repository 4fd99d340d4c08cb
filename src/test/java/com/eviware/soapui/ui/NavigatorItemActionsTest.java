/*
 * Builds a workspace project holding a test suite, a REST service and an event API, and takes the
 * publish operation of that API's orders channel. It opens a desktop panel for each of the three,
 * then removes each one through the navigator popup item whose accelerator is shift DELETE.
 * Confirmations are answered yes by swapping the global dialogs for the test, and the old dialogs
 * are restored in finally so later tests get them back. Afterwards no suite is left, one interface
 * remains, the channel has no publish operation, and no open panel depends on a removed item.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.definitions.AsyncApiDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A test suite, an API and a Kafka operation are removed from their right-click menus in the navigator, by the item
 * that has shift DELETE, and their open panels close.
 */
class NavigatorItemActionsTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void testSuiteApiAndKafkaOperationAreRemovedFromTheirMenus() throws Exception {
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Menus", null);
        WsdlTestSuite suite = project.addNewTestSuite("Orders");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        // The YAML file is read as an API definition. The result is cast to the service, and its
        // channel is found by the operation name orders.
        MessageDrivenChannel channel = ((MessageDrivenService) new AsyncApiDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/orders-events.yaml").getAbsolutePath())).getOperationByName("orders");
        MessageDrivenPublishOperation send = channel.getPublishOperation();

        XDialogs dialogs = UISupport.getDialogs();
        // confirm returns true, so each removal goes ahead without a dialog on screen. The other
        // dialog methods keep the behaviour they inherit.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public boolean confirm(String question, String title) {
                return true;
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                // The panels are opened first so the test can check that they close along with
                // their items.
                UISupport.showDesktopPanel(suite);
                UISupport.showDesktopPanel(service);
                UISupport.showDesktopPanel(send);
                // All three removals run in one event-thread task, one after the other.
                clickRemove(suite);
                clickRemove(service);
                clickRemove(send);
            });
        } finally {
            UISupport.setDialogs(dialogs);
        }
        assertEquals(0, project.getTestSuiteCount());
        assertEquals(1, project.getInterfaceCount());
        assertNull(channel.getPublishOperation());
        // The panel's title is the failure message, naming the panel that stayed open.
        for (DesktopPanel panel : ApplicationEnvironment.getDesktop().getDesktopPanels()) {
            assertFalse(panel.dependsOn(suite) || panel.dependsOn(service) || panel.dependsOn(send), panel.getTitle());
        }
    }

    private static void clickRemove(ModelItem item) {
        // buildPopup with a one-item list gives that item's menu. Only the menu's direct children
        // are scanned, so an item inside a submenu would not be found.
        for (Component component : ApplicationEnvironment.getNavigator().buildPopup(List.of(item)).getComponents()) {
            if (component instanceof JMenuItem menuItem
                    && KeyStroke.getKeyStroke("shift DELETE").equals(menuItem.getAccelerator())) {
                menuItem.doClick();
                return;
            }
        }
        throw new AssertionError("No remove item in the menu of " + item.getName());
    }
}
