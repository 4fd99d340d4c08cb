package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.AssertionGroup;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.components.JXToolBar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The list of an assertable's assertions, kept up to date as assertions are added to, removed from or
 * moved in the assertable, each with its status and, when it failed, its errors; with a toolbar of
 * assertion actions (add, and configure, remove or move the selected one, group the selected ones or
 * ungroup a selected group) and, on right-click, the selected assertion's actions.
 */
public class AssertionsPanel extends JPanel {
    private final Assertable assertable;
    private final boolean showAssertionStatus;
    private final AssertionFilterHandler assertionFilterHandler;
    private final DefaultListModel<TestAssertion> listModel = new DefaultListModel<>();
    protected final JList<TestAssertion> assertionList = new JList<>(listModel);
    protected Action addAssertionAction = new AbstractAction("Add Assertion") {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object label = UISupport.prompt("Select assertion to add", "Add Assertion",
                    TestAssertionRegistry.getInstance().getAvailableAssertionNames(assertable));
            TestAssertion assertion = label == null ? null : assertable.addAssertion(label.toString());
            if (assertion != null && assertion.isConfigurable() && !assertion.configure()) {
                assertable.removeAssertion(assertion);
            }
        }
    };
    private final AssertionsListener assertionsListener = new AssertionsListener() {
        @Override
        public void assertionAdded(TestAssertion assertion) {
            addToList(assertion);
        }

        @Override
        public void assertionRemoved(TestAssertion assertion) {
            listModel.removeElement(assertion);
        }

        @Override
        public void assertionMoved(TestAssertion assertion, int ix, int offset) {
            listModel.removeElement(assertion);
            listModel.add(getAssertable().getAssertionList().indexOf(assertion), assertion);
            assertionList.setSelectedValue(assertion, true);
        }
    };
    protected Action configureAssertionAction = new SelectionAction("Configure", assertion -> {
        if (assertion.isConfigurable()) {
            assertion.configure();
        }
    });
    protected Action removeAssertionAction = new SelectionAction("Remove", assertion -> getAssertable().removeAssertion(assertion));
    protected Action moveAssertionUpAction = new SelectionAction("Move Up", assertion -> move(assertion, -1));
    protected Action moveAssertionDownAction = new SelectionAction("Move Down", assertion -> move(assertion, 1));
    protected Action addAssertionGroupAction = new AbstractAction("Add Group") {
        @Override
        public void actionPerformed(ActionEvent e) {
            groupSelected();
        }
    };
    protected Action removeAssertionGroupAction = new AbstractAction("Remove Group") {
        @Override
        public void actionPerformed(ActionEvent e) {
            ungroupSelected();
        }
    };

    public AssertionsPanel(Assertable assertable, boolean showAssertionStatus, ReadyApiActions addAction,
                           ReadyApiActions configureAction, ReadyApiActions removeAction, ReadyApiActions multiRemoveAction) {
        this(assertable, showAssertionStatus, addAction, configureAction, removeAction, multiRemoveAction, true, false,
                null);
    }

    public AssertionsPanel(Assertable assertable, boolean showAssertionStatus, ReadyApiActions addAction,
                           ReadyApiActions configureAction, ReadyApiActions removeAction, ReadyApiActions multiRemoveAction,
                           boolean isAssertResponse, boolean isFilterable, AssertionFilterHandler assertionFilterHandler) {
        super(new BorderLayout());
        this.assertable = assertable;
        this.showAssertionStatus = showAssertionStatus;
        this.assertionFilterHandler = assertionFilterHandler;
        JXToolBar toolbar = new JXToolBar();
        addToolbarButtons(toolbar);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(assertionList), BorderLayout.CENTER);
        if (assertable != null) {
            for (TestAssertion assertion : assertable.getAssertionList()) {
                addToList(assertion);
            }
            assertable.addAssertionsListener(assertionsListener);
        }
        assertionList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                                                          boolean focused) {
                TestAssertion assertion = (TestAssertion) value;
                StringBuilder text = new StringBuilder(assertion.getName());
                if (assertion instanceof AssertionGroup group) {
                    List<String> names = new ArrayList<>();
                    group.getChildren().forEach(child -> names.add(child.getName()));
                    text.append(" (").append(String.join(" " + group.getOperation() + " ", names)).append(")");
                }
                text.append(" - ").append(assertion.getStatus());
                if (assertion.getStatus() == Assertable.AssertionStatus.FAILED && assertion.getErrors() != null) {
                    for (AssertionError error : assertion.getErrors()) {
                        text.append(": ").append(error.getMessage());
                    }
                }
                return super.getListCellRendererComponent(list, text.toString(), index, selected, focused);
            }
        });
        // right-click shows the assertion's actions, and their shortcuts (F2...) perform them
        assertionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        assertionList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                TestAssertion assertion = assertionList.getSelectedValue();
                if (assertion == null || e.isConsumed()) {
                    return;
                }
                KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
                for (Action action : ActionListBuilder.buildActions(assertion)) {
                    if (action != null && action.isEnabled() && keyStroke.equals(action.getValue(Action.ACCELERATOR_KEY))) {
                        e.consume();
                        action.actionPerformed(new ActionEvent(assertionList, ActionEvent.ACTION_PERFORMED, null));
                        return;
                    }
                }
            }
        });
    }

    private void showPopup(MouseEvent e) {
        int row = assertionList.locationToIndex(e.getPoint());
        if (!e.isPopupTrigger() || row < 0) {
            return;
        }
        if (!assertionList.isSelectedIndex(row)) {
            assertionList.setSelectedIndex(row);
        }
        JPopupMenu popup = ActionSupport.buildPopup(ActionListBuilder.buildActions(listModel.getElementAt(row)));
        if (popup.getComponentCount() > 0) {
            popup.show(assertionList, e.getX(), e.getY());
        }
    }

    /** Puts the selected assertions into a new group, in the place of the first of them. */
    private void groupSelected() {
        List<TestAssertion> selected = assertionList.getSelectedValuesList();
        if (selected.isEmpty()) {
            return;
        }
        int index = assertable.getAssertionList().indexOf(selected.get(0));
        AssertionGroup group = (AssertionGroup) assertable.addAssertion(AssertionGroup.LABEL);
        for (TestAssertion assertion : selected) {
            group.addAssertion((WsdlMessageAssertion) assertion);
            assertable.removeAssertion(assertion);
        }
        int last = assertable.getAssertionCount() - 1;
        TestAssertion moved = assertable.moveAssertion(last, index - last);
        assertionList.setSelectedValue(moved == null ? group : moved, true);
    }

    /** Puts the assertions of the selected groups back in the list, in the place of their group. */
    private void ungroupSelected() {
        for (TestAssertion selected : assertionList.getSelectedValuesList()) {
            if (selected instanceof AssertionGroup group) {
                int index = assertable.getAssertionList().indexOf(group);
                List<TestAssertion> copies = new ArrayList<>();
                for (ModelItem child : group.getChildren()) {
                    copies.add(assertable.cloneAssertion((TestAssertion) child, child.getName()));
                }
                if (copies.contains(null)) {
                    copies.stream().filter(Objects::nonNull).forEach(assertable::removeAssertion);
                    continue;
                }
                for (int i = 0; i < copies.size(); i++) {
                    int from = assertable.getAssertionList().indexOf(copies.get(i));
                    assertable.moveAssertion(from, index + 1 + i - from);
                }
                assertable.removeAssertion(group);
            }
        }
    }

    private void addToList(TestAssertion assertion) {
        listModel.addElement(assertion);
        assertion.addPropertyChangeListener(event -> assertionList.repaint());
    }

    /**
     * Adds no buttons in this stub, so the toolbar stays empty and the add, configure, remove,
     * move and group actions are reached only through the protected fields; SoapUI's panel puts
     * its assertion actions on this toolbar.
     */
    protected void addToolbarButtons(JXToolBar toolbar) {
    }

    protected void selectError(AssertionError error) {
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public boolean isShowAssertionStatus() {
        return showAssertionStatus;
    }

    public AssertionFilterHandler getAssertionFilterHandler() {
        return assertionFilterHandler;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        assertionList.setEnabled(enabled);
    }

    public void release() {
        if (assertable != null) {
            assertable.removeAssertionsListener(assertionsListener);
        }
        listModel.clear();
    }

    private void move(TestAssertion assertion, int offset) {
        int index = getAssertable().getAssertionList().indexOf(assertion);
        if (index + offset >= 0 && index + offset < getAssertable().getAssertionCount()) {
            getAssertable().moveAssertion(index, offset);
        }
    }

    /** An action on the assertion selected in the list; nothing happens without one. */
    private class SelectionAction extends AbstractAction {
        private final java.util.function.Consumer<TestAssertion> action;

        SelectionAction(String name, java.util.function.Consumer<TestAssertion> action) {
            super(name);
            this.action = action;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TestAssertion assertion = assertionList.getSelectedValue();
            if (assertion != null) {
                action.accept(assertion);
            }
        }
    }
}
