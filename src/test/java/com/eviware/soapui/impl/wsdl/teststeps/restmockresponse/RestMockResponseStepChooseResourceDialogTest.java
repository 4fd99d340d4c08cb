/*
 * Builds the REST VirtResponse step's resource dialog for a project with two REST services: Pets
 * with one resource and Shop with three. Selecting Shop in the service box must refill the
 * resource box with three entries and grow the popup list's preferred height to three rows.
 * Everything runs on the event dispatch thread, and the dialog is disposed at the end.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The REST VirtResponse step's dialog lists the resources of the service chosen. */
class RestMockResponseStepChooseResourceDialogTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void resourcePopupListFitsTheServiceChosen() throws Exception {
        WsdlProjectPro project = Program.newProject("Choose resource");
        ((RestService) project.addNewInterface("Pets", "rest")).addNewResource("Pets", "/pets");
        RestService shop = (RestService) project.addNewInterface("Shop", "rest");
        shop.addNewResource("Orders", "/orders");
        shop.addNewResource("Items", "/items");
        shop.addNewResource("Users", "/users");

        SwingUtilities.invokeAndWait(() -> {
            RestMockResponseStepChooseResourceDialog dialog = new RestMockResponseStepChooseResourceDialog(null, "Step", project);
            ComboBox<?> resources = dialog.resourcesComboBox;
            // The popup is the combo UI's first accessible child, and its list is the one that
            // gets measured.
            JList<?> list = ((ComboPopup) resources.getUI().getAccessibleChild(resources, 0)).getList();
            // Measured before the service changes, while the list shows a single resource, so this
            // is the height of one row.
            int oneRow = list.getPreferredSize().height;

            // The service box is the dialog's first combo box.
            Program.find(dialog, ComboBox.class).get(0).setSelectedIndex(1);

            // Shop's three resources replace the earlier list rather than being added to it.
            assertEquals(3, resources.getItemCount());
            // Every row has the same height, so three rows must be exactly three times the one-row
            // height.
            assertEquals(3 * oneRow, list.getPreferredSize().height);
            dialog.dispose();
        });
    }
}
