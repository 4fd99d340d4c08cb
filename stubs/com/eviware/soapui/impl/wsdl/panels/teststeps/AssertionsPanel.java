package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The list of an assertable's assertions, kept up to date as assertions are added to, removed from or
 * moved in the assertable, each with its status and, when it failed, its errors; with a toolbar of
 * assertion actions (add, and configure, remove or move the selected one).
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
    protected Action addAssertionGroupAction = new PanelAction("Add Group");
    protected Action removeAssertionGroupAction = new PanelAction("Remove Group");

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
                StringBuilder text = new StringBuilder(assertion.getName() + " - " + assertion.getStatus());
                if (assertion.getStatus() == Assertable.AssertionStatus.FAILED && assertion.getErrors() != null) {
                    for (AssertionError error : assertion.getErrors()) {
                        text.append(": ").append(error.getMessage());
                    }
                }
                return super.getListCellRendererComponent(list, text.toString(), index, selected, focused);
            }
        });
    }

    private void addToList(TestAssertion assertion) {
        listModel.addElement(assertion);
        assertion.addPropertyChangeListener(event -> assertionList.repaint());
    }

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

    private static class PanelAction extends AbstractAction {
        PanelAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
}
