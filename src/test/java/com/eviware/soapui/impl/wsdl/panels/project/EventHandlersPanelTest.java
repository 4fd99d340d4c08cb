/*
 * Starts the shared program once, builds the Events panel for a new project and, on the Swing
 * event thread, moves one table column to the front. It then checks that the cell under the Target
 * heading still opens a text field editor at its new view position.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.Program;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Events panel edits a handler's text cells also after its columns were moved. */
class EventHandlersPanelTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void targetCellEditsAfterTheDisabledColumnIsMovedToTheFront() throws Exception {
        EventHandlersPanel panel = new EventHandlersPanel(Program.newProject("Shop"));
        SwingUtilities.invokeAndWait(() -> {
            JXTable table = Program.find(panel, JXTable.class).get(0);
            // moveColumn(3, 0) puts the column at view index 3 first and shifts view columns 0 to
            // 2 right by one, so the column that was at index 2 is now at index 3; the assertion
            // checks that this column is Target.
            table.moveColumn(3, 0);
            assertEquals("Target", table.getColumnName(3));

            // editCellAt takes view coordinates, so the editor must come from the Target column
            // that now sits at index 3 and not from the column that was there before the move.
            assertTrue(table.editCellAt(0, 3));
            assertInstanceOf(JTextField.class, table.getEditorComponent());
        });
    }
}
