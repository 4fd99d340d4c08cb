/*
 * Handles mouse clicks on the breakpoint table. In column 0, a left click moves the breakpoint to
 * its next state, and a popup click opens a menu of states. In column 1, a double click opens the
 * step's panel and runs its default action. The popup flag is read on press for non-Windows
 * systems and on release for Windows, because Swing reports the popup trigger at different events
 * there. All handling then runs on release, after the flag is set.
 */
package com.eviware.soapui.debug.ui;

import com.eviware.soapui.debug.BreakPoint;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class BreakPointMouseAdapter extends MouseAdapter {
    private JTable breakPointsTable;
    private WsdlTestCasePro testCase;
    /**
     * Holds the last popup-trigger result across the press and release events; the column handlers
     * read it.
     */
    private boolean popupTriggered;
    //responsible for columns Click Event
    public BreakPointMouseAdapter(JTable breakPointsTable,WsdlTestCasePro testCase){
        this.breakPointsTable=breakPointsTable;
        this.testCase=testCase;
    }
// gets the popup trigger on pressed for nix
    @Override
    public void mousePressed(MouseEvent e) {
        if(!ReadyTools.isWindows()) {
            popupTriggered = e.isPopupTrigger();
        } 
    }
// gets the popup trigger on released for windows
    @Override
    public void mouseReleased(MouseEvent e) {
        if (ReadyTools.isWindows()) {
            popupTriggered = e.isPopupTrigger();
        }
        // Dispatch waits for release, so the popup flag from either platform path is already set.
        pressedReleased(e);
    }
    private void pressedReleased(MouseEvent e) {
        final Point p = e.getPoint();
        final int rowNumber = breakPointsTable.rowAtPoint(p);
        final int columnNumber = breakPointsTable.columnAtPoint(p);
        if (rowNumber == -1)
            return;// Bail out if click outside of table.
        // Clicks in any other column, or outside all columns (-1), are ignored.
        switch (columnNumber) {
            case 0: {
                columnZeroClick(e, rowNumber);
                break;
            }
            case 1: {
                columnOneDoubleClick(e, rowNumber);
                break;
            }
        }
    }
    /**
     * Shared with the deferred runnable, which runs the default action once and then clears the
     * field.
     */
    ActionList actions = null;
    private void columnOneDoubleClick(MouseEvent e, int rowNumber){
        if(!popupTriggered) {
            // Only a click count of exactly 2 counts, so a third quick click does nothing.
            if (e.getClickCount() == 2) {
                TestStep step = testCase.getTestStepAt(rowNumber);
                actions = ActionListBuilder.buildActions(step);
                if (actions != null) {
                    // invokeLater queues the default action after the current event, so it runs
                    // after the desktop panel is shown below.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (actions != null) {
                                actions.performDefaultAction(new ActionEvent(testCase, 0, null));
                                actions = null;
                            }
                        }
                    });
                }
                UISupport.showDesktopPanel(step);
            }
        }
    }

    private void columnZeroClick(MouseEvent e, int rowNumber){
        final String testStepId =testCase.getTestStepAt(rowNumber).getId();
        if (popupTriggered) {

            JPopupMenu popupMenu = new JPopupMenu();

            BreakPoint breakPoint = testCase.getBreakPoints().getBreakPoint(testStepId);
            // Each menu text is passed back to setState as the chosen state.
            List<String> menuItems = breakPoint.getMenuItemsOnRightClick();
            for (String menuItemText : menuItems) {
                popupMenu.add(new AbstractAction(menuItemText) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        breakPoint.setState((String) getValue(AbstractAction.NAME));
                        // The state and then the condition settings are written to config, and the
                        // repaint lets the icon renderer show the new state.
                        testCase.getBreakPoints().saveBreakPointStateConfig(breakPoint.getTestStepId());
                        testCase.getBreakPoints().saveBreakPointProperties(breakPoint.getTestStepId());
                        breakPointsTable.repaint();

                    }
                    });
                }

            popupMenu.show(e.getComponent(), e.getX(), e.getY());

        } else {
            // Any click that is not a popup trigger changes the state through BreakPoints, which
            // also saves it.
            testCase.getBreakPoints().updateBreakPointOnLeftClick(testStepId);
            breakPointsTable.repaint();
        }
    }


    }
