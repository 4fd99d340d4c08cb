/*
 * Combines a list of assertion entries, which may themselves be nested groups, into one result by
 * testing each entry for VALID and joining the results with AND or OR. Each entry is kept twice:
 * as a runtime AssertionEntry in groupedAssertionsList and as an AssertionEntryConfig in the
 * group's config list, at the same index, so adds and removes touch both. assertGroup runs every
 * enabled child against the message exchange found in the run context, recursing into subgroups,
 * and then sets this group's status and fires status and icon changes. reevalute recomputes the
 * same verdict from stored child statuses without running anything. Structural changes are
 * reported to AssertionEntryListeners, and configure edits the group name and operator through a
 * form dialog.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.GroupAssertionListConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionEntryListener;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.support.MessageExchangeUtil;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.impl.swing.JTextAreaFormField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class GroupAssertion extends WsdlMessageAssertion {

    public static final String ID = "GroupAssertion";
    public static final String LABEL = "Group Assertions";
    public static final String DESCRIPTION = "Group assertions and apply AND or OR operator";

    public static final String GROUP_ASSERTION_NAME = "groupAssertionName";
    public static final String OPERATOR = "operator";
    public static final String ASSERTIONS_LABEL = "assertionsLabel";

    /**
     * Runtime entries in the same order as the config's assertions list; removeFromGroup and
     * updateConfig address both lists by the same index.
     */
    private List<AssertionEntry> groupedAssertionsList;
    /**
     * Backing config for operator and entries; resetConfigOnMove swaps it for another instance.
     */
    private GroupAssertionListConfig groupAssertionListConfig;
    /**
     * Built lazily by buildDialog and nulled after a successful configure, so the next configure
     * rebuilds it from the saved config.
     */
    private XFormDialog dialog;
    /**
     * Kept so configure can detach it from the operator field before releasing the dialog.
     */
    private XFormFieldListener dialogListener;
    private String groupAssertionName;
    private String assertionsLabel;
    /**
     * Notified in registration order by the fire methods.
     */
    private List<AssertionEntryListener> listeners = new ArrayList<AssertionEntryListener>();

    public enum BooleanOperator {
        AND, OR
    }

    /**
     * Reuses the stored configuration by retyping it, or creates a fresh one whose operator
     * defaults to AND; then wraps each stored entry config. The cast means the assertable must be
     * an AssertionTestStep, or a ClassCastException is thrown.
     */
    public GroupAssertion(TestAssertionConfig assertionConfig, Assertable modelItem) {
        super(assertionConfig, modelItem, true, true, true, true);
        if (getConfig().getConfiguration() != null) {
            groupAssertionListConfig = (GroupAssertionListConfig) getConfig().getConfiguration()
                    .changeType(GroupAssertionListConfig.type);
        } else {
            groupAssertionListConfig = (GroupAssertionListConfig) getConfig().addNewConfiguration()
                    .changeType(GroupAssertionListConfig.type);
            groupAssertionListConfig.setOperation(BooleanOperator.AND.name());
        }
        groupAssertionName = getConfig().getName();
        groupedAssertionsList = new ArrayList<AssertionEntry>();
        for (AssertionEntryConfig assertionEntryConfig : groupAssertionListConfig.getAssertionsList()) {
            groupedAssertionsList
                    .add(new AssertionEntry(assertionEntryConfig, (AssertionTestStep) getAssertable()));
        }
    }

    /**
     * Enum.valueOf needs the stored text to be exactly "AND" or "OR"; any other value throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public BooleanOperator getBooleanOperator() {
        return BooleanOperator.valueOf(groupAssertionListConfig.getOperation());
    }

    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        // not used
        return null;
    }

    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context) throws com.eviware.soapui.model.testsuite.AssertionException {
        // not used
        return null;
    }

    /**
     * Runs the group and sets its status. The result starts at the operator's neutral value (true
     * for AND, false for OR). Children VALID and FAILED give true&&true=true, then
     * true&&false=false under AND (FAILED), but false||true=true under OR (VALID). An empty or
     * fully disabled group is VALID under AND and FAILED under OR.
     */
    public void assertGroup(TestCaseRunner testRunner, TestCaseRunContext context) {
        boolean result = getBooleanOperator() == BooleanOperator.AND;
        AssertionError error;
        // The run context must hold the step results under this key; they are searched for each
        // child's source exchange.
        List<TestStepResult> testStepResultList = (List<TestStepResult>) context.getProperty("testStepResults");
        List<AssertionError> assertErrorsList = new ArrayList<AssertionError>();

        // Captured before the children run so the change events at the end report the old and new
        // values.
        AssertionStatus oldStatus = assertionStatus;
        ImageIcon oldIcon = getIcon();

        for (AssertionEntry assertionEntry : groupedAssertionsList) {
            // Disabled entries neither run nor affect the result.
            if (assertionEntry.isDisabled())
                continue;

            // A subgroup is run recursively, and its resulting status is copied onto its entry so
            // the combination step below can read it.
            if (assertionEntry.isGroup()) {
                ((GroupAssertion) assertionEntry.getAssertion()).assertGroup(testRunner, context);
                assertionEntry.setStatus(assertionEntry.getAssertion().getStatus());
            } else {
                MessageExchange messageExchange = MessageExchangeUtil.findMessageExchangeByTestStepId(
                        testStepResultList, assertionEntry.getSourceId());

                WsdlMessageAssertion assertion = assertionEntry.getAssertion();

                // Stays null when the property is not "Response" and the source is not a
                // TestPropertyHolder; a null status is not VALID, so it fails an AND group and is
                // ignored by an OR group.
                AssertionStatus assertionStatus = null;
                if ("Response".equals(assertionEntry.getPropertyName())) {
                    assertionStatus = assertion.assertResponse(messageExchange, context);
                } else {
                    if (assertionEntry.getSource() instanceof TestPropertyHolder)
                        assertionStatus = assertion.assertProperty((TestPropertyHolder) assertionEntry.getSource(),
                                assertionEntry.getPropertyName(), messageExchange, context);
                }
                // Stored on the entry so reevalute and the counting methods can read the outcome
                // later without rerunning.
                assertionEntry.setMessageExchange(messageExchange);
                assertionEntry.setTestRunContext(context);
                assertionEntry.setStatus(assertionStatus);
                if (assertion.getErrors() != null) {
                    for (String errorMessage : assertionEntry.errorMessage()) {
                        assertErrorsList.add(new AssertionError(errorMessage));
                    }
                }
            }
            // The operator is read again on each pass, so the stored config decides it.
            if (getBooleanOperator() == BooleanOperator.AND) {
                result = result && assertionEntry.getStatus() == AssertionStatus.VALID;
            } else if (getBooleanOperator() == BooleanOperator.OR) {
                result = result || assertionEntry.getStatus() == AssertionStatus.VALID;
            }
        }

        // On failure the group carries one error naming the assertable's model item, not the
        // children's messages.
        if (!result) {
            error = new AssertionError("Group named '" + getAssertable().getModelItem().getName() + "' failed");
            AssertionException exception = new AssertionException(error);
            assertionStatus = AssertionStatus.FAILED;
            this.assertionErrors = exception.getErrors();
        } else {
            assertionStatus = AssertionStatus.VALID;
            assertionErrors = null;
        }
        notifyPropertyChanged(STATUS_PROPERTY, oldStatus, assertionStatus);
        notifyPropertyChanged(ICON_PROPERTY, oldIcon, getIcon());

    }

    /**
     * Replaces the config's entries with new AssertionEntry objects built from copies of the given
     * entries' configs, so the group does not hold the caller's entries; each add fires an
     * entry-added event with the given parent.
     */
    public void groupAssertions(List<AssertionEntry> assertionList, BooleanOperator booleanOperator,
                                AssertionEntryMarker parent) {
        groupAssertionListConfig.setOperation(booleanOperator.name());
        groupAssertionListConfig.getAssertionsList().clear();
        for (AssertionEntry assertionEntry : assertionList) {
            addAssertionEntry(new AssertionEntry((AssertionEntryConfig) assertionEntry.getConfig().copy(),
                    assertionEntry.getAssertionTestStep()), parent);
        }
    }

    /**
     * Moves every child up one level, into groupParent's group or, when groupParent is null, into
     * the test step's top level, as copies; then the originals are removed, and removing the last
     * one also removes this emptied group via groupEntry.
     */
    public void ungroupAssertions(AssertionTestStep assertionTestStep, AssertionEntry groupParent,
                                  AssertionEntry groupEntry) {
        // A snapshot is needed because removeAssertionEntry shrinks groupedAssertionsList, which
        // the second loop would otherwise be iterating.
        List<AssertionEntry> entriesToMove = new ArrayList<AssertionEntry>();
        entriesToMove.addAll(groupedAssertionsList);
        for (AssertionEntry entry : entriesToMove) {
            if (groupParent != null) {
                ((GroupAssertion) groupParent.getAssertion()).addAssertionEntry(new AssertionEntry(
                        (AssertionEntryConfig) entry.getConfig().copy(), assertionTestStep), groupParent);
            } else {
                assertionTestStep.addAssertionEntry(new AssertionEntry((AssertionEntryConfig) entry.getConfig()
                        .copy(), entry.getAssertionTestStep()));
            }
        }
        for (AssertionEntry entry : entriesToMove) {
            removeAssertionEntry(entry, groupEntry);
        }
    }

    /**
     * Appends to the runtime and config lists together, keeping their indices aligned. The
     * listener resyncs the whole config whenever the child assertion reports any property change.
     */
    public void addAssertionEntry(AssertionEntry entryToBeAdded, AssertionEntryMarker parent) {
        groupedAssertionsList.add(entryToBeAdded);
        groupAssertionListConfig.getAssertionsList().add(entryToBeAdded.getConfig());
        entryToBeAdded.getAssertion().addPropertyChangeListener(new InternalAssertionPropertyChangeListener());
        fireAssertionEntryAdded(entryToBeAdded, parent);
    }

    /**
     * Listeners are told before removal so they still see the entry in place. Once the group is
     * empty, parent (the entry holding this group) is removed from its own parent group or from
     * the test step, so parent must not be null here.
     */
    private void removeAssertionEntry(AssertionEntry entryToBeRemoved, AssertionEntry parent) {
        fireAssertionEntryRemoved(entryToBeRemoved, parent);
        removeFromGroup(entryToBeRemoved);
        if (getAssertionList().size() == 0) {
            if (parent.getParent() == null) {
                parent.getAssertionTestStep().removeAssertionEntry(parent);
            } else {
                parent.getParent().removeFromGroup(parent);
            }
        }
    }

    /**
     * Relies on the two lists being aligned; an entry not in the group gives index -1, and
     * remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFromGroup(AssertionEntry entryToRemove) {
        int indexToRemove = groupedAssertionsList.indexOf(entryToRemove);
        groupedAssertionsList.remove(indexToRemove);
        groupAssertionListConfig.getAssertionsList().remove(indexToRemove);
    }

    /**
     * Returns true only after a unique name is accepted. A duplicate shows an error and calls
     * configure again, reopening the same dialog with its entries kept until the name is unique or
     * the user cancels. Cancelling restores the operator field to its value on opening, keeps the
     * dialog and returns false.
     */
    @Override
    public boolean configure() {
        if (dialog == null) {
            buildDialog();
        }

        String oldOperator = dialog.getValue(GroupAssertionLConfigDialog.BOOLEAN_OPERATION);

        if (dialog.show()) {
            String oldName = getName();
            // The field is overwritten even when the name is then rejected as a duplicate.
            groupAssertionName = dialog.getFormField("Group Name").getValue();
            if (((AssertionTestStep) getAssertable()).checkForUniqueName(groupAssertionName, oldName)) {
                groupAssertionListConfig.setOperation(dialog.getFormField("Operation").getValue());
                getConfig().setName(groupAssertionName);
                // The listener is detached before release because a new one is added each time
                // buildDialog runs.
                dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION).removeFieldListener(dialogListener);
                dialog.release();
                dialog = null;
                return true;
            } else {
                UISupport.showErrorMessage("Group name should be unique!");
                return configure();
            }
        } else {
            dialog.setValue(GroupAssertionLConfigDialog.BOOLEAN_OPERATION, oldOperator);
            return false;
        }
    }

    /**
     * Joins the entry names with the operator between them: names A, B, C with OR give "A OR B OR
     * C"; a single name gives just that name and an empty group gives "".
     */
    private String getAssertionNames(BooleanOperator operator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groupAssertionListConfig.getAssertionsList().size(); i++) {
            sb.append(groupAssertionListConfig.getAssertionsArray(i).getAssertion().getName());
            if (i < groupAssertionListConfig.getAssertionsList().size() - 1)
                sb.append(" ").append(operator.name()).append(" ");
        }
        return sb.toString();
    }

    protected void buildDialog() {
        groupAssertionName = getConfig().getName();
        assertionsLabel = getAssertionNames(getBooleanOperator());
        dialog = ADialogBuilder.buildDialog(GroupAssertionLConfigDialog.class);
        dialog.setSize(400, 250);
        dialog.setValue(GroupAssertionLConfigDialog.GROUP_NAME, groupAssertionName);
        dialog.setOptions(GroupAssertionLConfigDialog.BOOLEAN_OPERATION, new String[]{"AND", "OR"});
        // Preselects the stored operator, which configure reads back as the value to restore on
        // cancel.
        dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION).setValue(getBooleanOperator().name());
        // Rebuilds the read-only expression preview whenever the operator choice changes.
        dialogListener = new XFormFieldListener() {
            @Override
            public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                dialog.setValue(GroupAssertionLConfigDialog.ASSERTIONS, getAssertionNames(BooleanOperator.valueOf(newValue)));
            }

        };
        dialog.getFormField(GroupAssertionLConfigDialog.BOOLEAN_OPERATION).addFormFieldListener(dialogListener);
        // The cast relies on the STRINGAREA field being built as a JTextAreaFormField.
        JTextAreaFormField JtextAreaFormField = (JTextAreaFormField) dialog.getFormField(GroupAssertionLConfigDialog.ASSERTIONS);
        JtextAreaFormField.getTextArea().setLineWrap(true);
        JtextAreaFormField.getTextArea().setRows(3);
        dialog.setValue(GroupAssertionLConfigDialog.ASSERTIONS, assertionsLabel);
    }

    /**
     * The constant values must equal the field names, since configure also looks fields up by the
     * literals "Group Name" and "Operation".
     */
    @AForm(description = "", name = "Group Assertions", helpUrl = "/soapui/steps/assertion.html#group-sample")
    protected interface GroupAssertionLConfigDialog {
        @AField(description = "Group name", name = "Group Name", type = AField.AFieldType.STRING)
        String GROUP_NAME = "Group Name";

        @AField(description = "Boolean Operation", name = "Operation", type = AField.AFieldType.ENUMERATION)
        String BOOLEAN_OPERATION = "Operation";

        @AField(description = "Assertions", name = "Expression", type = AField.AFieldType.STRINGAREA, enabled = false)
        String ASSERTIONS = "Expression";
    }

    /**
     * Releases the dialog if it is open and then each child entry, before the base release.
     */
    @Override
    public void release() {
        if (dialog != null)
            dialog.release();
        getAssertionList().forEach(Releasable::release);
        super.release();
    }

    /**
     * Registers the group under ID and LABEL in the "GROUPING" category.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, GroupAssertion.class);
        }

        public String getCategory() {
            return "GROUPING";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return GroupAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL, DESCRIPTION);
        }
    }

    public GroupAssertionListConfig getGroupAssertionListConfig() {
        return groupAssertionListConfig;
    }

    public boolean containsAssertion(AssertionEntry assertionEntry) {
        return groupedAssertionsList.contains(assertionEntry);
    }

    /**
     * Returns the live list, so callers that change it bypass the config sync done by add and
     * remove.
     */
    public List<AssertionEntry> getAssertionList() {
        return groupedAssertionsList;
    }

    /**
     * Direct children are not matched here; the answer comes only from nested group entries, and
     * is null when none of them returns a parent.
     */
    public AssertionEntry getParentForEntry(AssertionEntry entry) {
        for (AssertionEntry e : groupedAssertionsList) {
            if (e.isGroup() && e.getChildList() != null) {
                AssertionEntry parent = e.getParentForEntry(entry);
                if (parent != null) {
                    return parent;
                }
            }
        }
        return null;
    }

    public void fireAssertionEntryAdded(AssertionEntry entry, AssertionEntryMarker parent) {
        for (AssertionEntryListener listener : listeners) {
            listener.assertionEntryAdded(entry, parent);
        }
    }

    public void fireAssertionEntryRemoved(AssertionEntry entry, AssertionEntryMarker parent) {
        for (AssertionEntryListener listener : listeners) {
            listener.assertionEntryRemoved(entry, parent);
        }
    }

    public void addAssertionEntryListener(AssertionEntryListener listener) {
        listeners.add(listener);
    }

    public void removeAssertionEntryListener(AssertionEntryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Collects, recursively, the names of nested groups that do not directly contain the entry; a
     * group that does contain it is skipped together with all its subgroups.
     */
    public List<? extends String> getGroupNames(AssertionEntry assertionEntry) {
        List<String> result = new ArrayList<String>();
        for (AssertionEntry e : getAssertionList()) {
            if (e.isGroup() && !((GroupAssertion) e.getAssertion()).containsAssertion(assertionEntry)) {
                result.add(e.getAssertion().getName());
                result.addAll(((GroupAssertion) e.getAssertion()).getGroupNames(assertionEntry));
            }
        }
        return result;
    }

    /**
     * Depth-first in list order, checking an entry's own name before searching inside it; returns
     * the first match or null. A null name throws NullPointerException.
     */
    public AssertionEntry getAssertionForName(String name) {
        AssertionEntry result = null;
        for (AssertionEntry e : getAssertionList()) {
            if (name.equals(e.getAssertion().getName())) {
                result = e;
                break;
            } else if (e.isGroup()) {
                result = ((GroupAssertion) e.getAssertion()).getAssertionForName(name);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Looks only at direct children, without recursion; every child must have a non-null source
     * id.
     */
    public List<AssertionEntry> getAssertionChildEntriesBySourceId(String sourceId) {
        List<AssertionEntry> entriesList = new ArrayList<AssertionEntry>();
        for (AssertionEntry assertionEntry : getAssertionList()) {
            if (assertionEntry.getSourceId().equals(sourceId))
                entriesList.add(assertionEntry);
        }
        return entriesList;
    }

    /**
     * Sets the flag on each direct entry and on each nested group assertion, which then repeats
     * this for its own children.
     */
    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        for (AssertionEntry ent : groupedAssertionsList) {
            ent.setDisabled(disabled);
            if (ent.isGroup()) {
                ent.getAssertion().setDisabled(disabled);
            }
        }
    }

    /**
     * Gives the same verdict and events as assertGroup but uses the statuses already stored on the
     * entries instead of running them.
     */
    public void reevalute() {
        boolean result = getBooleanOperator() == BooleanOperator.AND;
        AssertionError error;

        AssertionStatus oldStatus = assertionStatus;
        ImageIcon oldIcon = getIcon();

        for (AssertionEntry assertionEntry : groupedAssertionsList) {
            if (assertionEntry.isDisabled())
                continue;

            if (getBooleanOperator() == BooleanOperator.AND) {
                result = result && assertionEntry.getStatus() == AssertionStatus.VALID;
            } else if (getBooleanOperator() == BooleanOperator.OR) {
                result = result || assertionEntry.getStatus() == AssertionStatus.VALID;
            }
        }

        if (!result) {
            error = new AssertionError("Group named '" + getAssertable().getModelItem().getName() + "' failed");
            AssertionException exception = new AssertionException(error);
            assertionStatus = AssertionStatus.FAILED;
            this.assertionErrors = exception.getErrors();
        } else {
            assertionStatus = AssertionStatus.VALID;
            assertionErrors = null;
        }
        notifyPropertyChanged(STATUS_PROPERTY, oldStatus, assertionStatus);
        notifyPropertyChanged(ICON_PROPERTY, oldIcon, getIcon());
    }

    /**
     * Delegates to each entry, so how nested groups are counted depends on AssertionEntry.
     */
    public int getAssertionCount() {
        int result = 0;
        for (AssertionEntry e : groupedAssertionsList) {
            result += e.getAssertionCount();
        }
        return result;
    }

    /**
     * Recursive and skips disabled entries, unlike getNumberOfFailedAssertions, which counts only
     * direct children and includes disabled ones.
     */
    public int getFailedAssertionCount() {
        int result = 0;
        for (AssertionEntry e : getAssertionList()) {
            if (e.isDisabled())
                continue;
            if (e.isGroup()) {
                result += ((GroupAssertion) e.getAssertion()).getFailedAssertionCount();
            } else {
                if (e.getStatus() == AssertionStatus.FAILED) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Nested groups prune themselves through their entries; matching direct leaves are collected
     * first and removed afterwards. parent must be this group's entry, since removal may delete it
     * once the group is empty.
     */
    public void removeAssertionEntriesBySourceId(String sourceId, AssertionEntry parent) {
        List<AssertionEntry> newList = new ArrayList<AssertionEntry>();
        for (AssertionEntry entry : getAssertionList()) {
            if (entry.isGroup()) {
                entry.removeAssertionEntriesBySourceId(sourceId);
            } else {
                if (entry.getSourceId().equals(sourceId)) {
                    newList.add(entry);
                }
            }
        }
        for (AssertionEntry assertionEntry : newList) {
            removeAssertionEntry(assertionEntry, parent);
        }
    }

    /**
     * Iterates by the config list's size and assumes the runtime list is just as long; nested
     * groups are synced first, then each slot is replaced with the entry's current config.
     */
    public void updateConfig() {
        for (int cnt = 0; cnt < groupAssertionListConfig.getAssertionsList().size(); cnt++) {
            if (groupedAssertionsList.get(cnt).isGroup()) {
                groupedAssertionsList.get(cnt).updateConfig();
            }
            groupAssertionListConfig.getAssertionsList().set(cnt, groupedAssertionsList.get(cnt).getConfig());
        }
    }

    /**
     * Ignores which property changed and resyncs the whole config.
     */
    private class InternalAssertionPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateConfig();
        }
    }

    /**
     * Works on the group held by assertionEntry, not on this. Leaves are removed when their step
     * index is at least ix + offset: with ix=2 and offset=1, a source at index 3 gives -1 >= 2-3,
     * so it is removed, while index 2 gives -1 >= 0, so it is kept. Nested groups are handled
     * afterwards, reading the list as it stands after removal.
     */
    public void getAndRemoveEntriesAssertingAfterSteps(TestCase testCase, AssertionEntry assertionEntry, int offset,
                                                       int ix) {
        GroupAssertion groupAssertion = (GroupAssertion) assertionEntry.getAssertion();

        List<AssertionEntry> entriesToRemove = new ArrayList<AssertionEntry>();
        for (int i = 0; i < groupAssertion.getAssertionList().size(); i++) {
            AssertionEntry entry = groupAssertion.getAssertionList().get(i);
            if (!entry.isGroup() && entry.getSource() instanceof TestStep) {
                int sourceIndex = testCase.getTestStepIndexByName(entry.getSource().getName());
                if (-offset >= ix - sourceIndex)
                    entriesToRemove.add(entry);
            }
        }
        for (AssertionEntry entry : entriesToRemove) {
            groupAssertion.removeAssertionEntry(entry, assertionEntry);
        }
        entriesToRemove.clear();
        for (int i = 0; i < groupAssertion.getAssertionList().size(); i++) {
            AssertionEntry entry = groupAssertion.getAssertionList().get(i);
            if (entry.isGroup()) {
                getAndRemoveEntriesAssertingAfterSteps(testCase, entry, offset, ix);
            }
        }
    }

    /**
     * Counts recursively in the given group, not this one, matching sources with equals.
     */
    public int getAssertionsCountForSource(TestModelItem source, GroupAssertion group) {
        int result = 0;
        for (AssertionEntry entry : group.getAssertionList()) {
            if (entry.isGroup()) {
                result += getAssertionsCountForSource(source, (GroupAssertion) entry.getAssertion());
            } else {
                if (source.equals(entry.getSource())) {
                    result++;
                }
            }

        }
        return result;
    }

    /**
     * Counts direct children only, disabled ones included; a nested group counts once by its
     * entry's status.
     */
    public int getNumberOfPassedAssertions() {
        int cnt = 0;
        for (AssertionEntry e : getAssertionList()) {
            if (e.getStatus() == AssertionStatus.VALID) {
                cnt++;
            }
        }
        return cnt;
    }

    public int getNumberOfFailedAssertions() {
        int cnt = 0;
        for (AssertionEntry e : getAssertionList()) {
            if (e.getStatus() == AssertionStatus.FAILED) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Points the group at a different config and matches each entry to the first config with the
     * same id; entries with no matching id keep their current config.
     */
    public void resetConfigOnMove(GroupAssertionListConfig config) {
        groupAssertionListConfig = config;
        List<AssertionEntryConfig> configs = groupAssertionListConfig.getAssertionsList();
        for (AssertionEntry entry : getAssertionList()) {
            configs.stream()
                    .filter(assertionConfig -> assertionConfig.getId().equals(entry.getId()))
                    .findFirst()
                    .ifPresent(entry::resetConfigOnMove);
        }
    }
}
