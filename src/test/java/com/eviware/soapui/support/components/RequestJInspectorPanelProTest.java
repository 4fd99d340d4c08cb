/*
 * Builds a request inspector panel on the Swing event thread, adds two inspectors, removes the
 * first, clicks the remaining item in the panel's collapsed header strip, and checks that the
 * tabbed pane shows with that inspector's tab selected.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.Program;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeader;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import java.awt.event.MouseEvent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The collapsed header strip of the inspector panel opens the tab of the item clicked. */
class RequestJInspectorPanelProTest {
    @Test
    void headerItemLeftAfterRemovingAnInspectorOpensItsTab() throws Exception {
        // An AssertionError thrown inside comes back wrapped in InvocationTargetException, so a
        // failed check still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            RequestJInspectorPanelPro panel = new RequestJInspectorPanelPro(new JPanel(), true);
            Inspector headers = panel.addInspector(new JComponentInspector<>(new JPanel(), "Headers", "Headers", true));
            panel.addInspector(new JComponentInspector<>(new JPanel(), "Attachments", "Attachments", true));
            // After this removal "Attachments" is the only inspector left, though it was added
            // second, so the click acts on a header whose items have shifted.
            panel.removeInspector(headers);

            // Takes the first TabbedPanelHeader in the panel, then its label whose text is exactly
            // "Attachments"; orElseThrow fails the test if there is none.
            JLabel item = Program.find(Program.find(panel, TabbedPanelHeader.class).get(0), JLabel.class).stream()
                    .filter(label -> "Attachments".equals(label.getText())).findFirst().orElseThrow();
            // dispatchEvent hands a single click straight to the label's listeners, with no real
            // mouse needed.
            item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));

            TabbedPane tabs = Program.find(panel, TabbedPane.class).get(0);
            assertTrue(tabs.isVisible());
            assertEquals("Attachments", tabs.getTitleAt(tabs.getSelectedIndex()));
        });
    }
}
