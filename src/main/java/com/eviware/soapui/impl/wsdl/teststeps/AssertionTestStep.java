/*
 * Runs a list of assertion entries as one test step and keeps that list in step with the step's
 * stored config. The constructor reads the config, builds an entry for each config entry the
 * assertion registry can build, and registers a run listener that resets the icon before each run.
 * The add, remove, move and group methods change the entry list and the config list together and
 * notify the registered entry listeners. run asserts every enabled entry and stores the result,
 * which getIcon turns into a passed, failed or default icon. After the step is copied,
 * createNewSourceId points each entry's source at the matching item in the new test case.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.AssertionTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.support.AbstractTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssertionTestStep extends WsdlTestStepWithProperties implements Assertable, AssertionEntryMarker {

	private static final Logger log = LoggerFactory.getLogger(AbstractTestPropertyHolder.class);

	public static final String ICON_NAME = "/unknown_assertions_step.svg";
	/**
	 * Context property key under which run exposes the runner's results to the entries while they
	 * assert; it is removed again once the loop ends.
	 */
	public static final String TEST_STEP_RESULTS = "testStepResults";
	/**
	 * Group name that moveToGroup treats as the step's top level rather than as the name of a
	 * group entry.
	 */
	public static final String ROOT_GROUP = "Top Level";

	private AssertionTestStepConfig assertionTestStepConfig;

	/**
	 * Top-level entries in config order; groups appear here as single entries and hold their
	 * children themselves. Config entries the registry cannot build have no entry here, so this
	 * list can be shorter than the config entry list.
	 */
	private List<AssertionEntry> assertionEntryList = new ArrayList<AssertionEntry>();
	/**
	 * A set, so adding the same listener twice has no effect and notification order is not fixed.
	 */
	private Set<AssertionEntryListener> testStepListeners = new HashSet<AssertionEntryListener>();

	private InternalTestRunListener internalTestRunListener;

	/**
	 * Result of the latest run; getIcon picks the icon state from its status, and it stays null
	 * until the first run.
	 */
	private WsdlTestStepResult lastResult;

	public AssertionTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, true, forLoadTest);
		setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));

		// A step config without a nested config gets a new one, so assertionTestStepConfig is
		// never left null.
		if (getConfig().getConfig() != null) {
			assertionTestStepConfig = (AssertionTestStepConfig) getConfig().getConfig().changeType(
					AssertionTestStepConfig.type);
		} else {
			assertionTestStepConfig = (AssertionTestStepConfig) getConfig().addNewConfig().changeType(
					AssertionTestStepConfig.type);
		}

		// The listener is kept in a field so release can remove it from the test case again.
		internalTestRunListener = new InternalTestRunListener();
		testCase.addTestRunListener(internalTestRunListener);

		initEntryList();

	}

	/**
	 * Config entries whose assertion the registry cannot build are skipped here but stay in the
	 * config, which is why configIndexOf exists.
	 */
	private void initEntryList() {
		TestAssertionRegistry testAssertionRegistry = TestAssertionRegistry.getInstance();

		for (AssertionEntryConfig aec : assertionTestStepConfig.getEntryList()) {
			if (testAssertionRegistry.canBuildAssertion(aec.getAssertion())) {
				AssertionEntry entry = new AssertionEntry(aec, this);
				assertionEntryList.add(entry);
			}
		}
	}

	/**
	 * Maps an index in the entry list to the matching index in the config list by counting only
	 * buildable config entries. Example: configs [A buildable, B not, C buildable] and entryIndex
	 * 1: A sets seen to 1, B fails the registry check so seen stays 1, C matches seen 1 and 2 is
	 * returned. If nothing matches, entryIndex is returned unchanged.
	 */
	private int configIndexOf(int entryIndex) {
		TestAssertionRegistry testAssertionRegistry = TestAssertionRegistry.getInstance();
		List<AssertionEntryConfig> configs = assertionTestStepConfig.getEntryList();
		for (int i = 0, seen = 0; i < configs.size(); i++) {
			if (testAssertionRegistry.canBuildAssertion(configs.get(i).getAssertion()) && seen++ == entryIndex) {
				return i;
			}
		}
		return entryIndex;
	}

	/**
	 * Appends to both lists so their order stays parallel; unlike addAssertionEntry, no property
	 * change listener is attached to the assertion.
	 */
	public void addAssertion(AssertionEntry entry, AssertionEntryMarker parent) {
		assertionEntryList.add(entry);
		assertionTestStepConfig.getEntryList().add(entry.getConfig());
		fireStepAssertionEntryAdded(entry, parent);
	}

	/**
	 * The entry list and the config entry list are kept in the same order; the config index skips
	 * entries the registry cannot build. Listeners are told before the removal, while the entry is
	 * still in the list.
	 */
	public void removeAssertionEntry(AssertionEntry assertionEntry) {
		int indexToBeRemoved = assertionEntryList.indexOf(assertionEntry);
		if (indexToBeRemoved > -1) {
			fireStepAssertionEntryRemoved(assertionEntry, this);
			assertionEntryList.remove(indexToBeRemoved);
			assertionEntry.release();

			assertionTestStepConfig.getEntryList().remove(configIndexOf(indexToBeRemoved));
		}
	}

	/**
	 * Returns the internal list itself, so changes made through it bypass the config list and the
	 * listeners.
	 */
	public List<AssertionEntry> getAssertionEntryList() {
		return assertionEntryList;
	}

	public int getAssertionEntryCount() {
		return assertionEntryList.size();
	}

	public AssertionEntry getAssertionEntryAt(int index) {
		return getAssertionEntryList().get(index);
	}

	/**
	 * Counts top-level entries only; a group with five children counts as one.
	 */
	public int getFirstLevelAssertionCount() {
		return getAssertionEntryList().size();
	}

	public int getIndexOfAssertion(AssertionEntry assertionEntry) {
		return getAssertionEntryList().indexOf(assertionEntry);
	}

	@Override
	@SuppressWarnings("deprecation")
	public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
		// Without a valid license no entry is asserted and the no-license result is returned as it
		// is.
		if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
			return createNoLicenseResult();
		}

		WsdlTestStepResult testStepResult = new WsdlTestStepResult(this);
		testRunContext.setProperty(TEST_STEP_RESULTS, testRunner.getResults());

		// Example: entries [A valid, B disabled, C failed] give a FAILED step with C's messages,
		// and B is not asserted at all.
		for (AssertionEntry assertionEntry : assertionEntryList) {

			if (assertionEntry.isDisabled()) {
				continue;
			}

			assertionEntry.doAssert(testRunner, testRunContext);

			if (assertionEntry.getStatus().equals(Assertable.AssertionStatus.FAILED)) {
				testStepResult.setStatus(TestStepResult.TestStepStatus.FAILED);
			}

			if (assertionEntry.errorMessage() != null) {
				testStepResult.addMessages(assertionEntry.errorMessage().toArray(
						new String[assertionEntry.errorMessage().size()]));
			}
		}

		testRunContext.removeProperty(TEST_STEP_RESULTS);

		// Any status other than FAILED becomes OK, so a run with no enabled entries is OK.
		if (testStepResult.getStatus() != TestStepResult.TestStepStatus.FAILED) {
			testStepResult.setStatus(TestStepResult.TestStepStatus.OK);
		}

		lastResult = testStepResult;
		// Feeds the icon chosen from lastResult back into the step so the UI shows the outcome.
		setIcon(getIcon());

		return testStepResult;
	}

	@Override
	public ImageIcon getIcon() {
		if (lastResult != null) {
			switch (lastResult.getStatus()) {
			case OK:
				return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED);
			case FAILED:
				return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED);
			default:
				return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT);
			}
		}

		return SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT);
	}

	/**
	 * Groups count their own matching children through GroupAssertion; a plain entry counts when
	 * the given source equals its source.
	 */
	public int getAssertionsCountForSource(TestModelItem source) {
		int result = 0;
		for (AssertionEntry entry : assertionEntryList) {
			if (entry.isGroup()) {
				GroupAssertion groupAssertion = (GroupAssertion) entry.getAssertion();
				result += groupAssertion.getAssertionsCountForSource(source, groupAssertion);
			} else if (source.equals(entry.getSource())) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Searches every entry, groups included, from a HashSet, so when two entries share a name
	 * which one is returned is not fixed; returns null if none matches.
	 */
	@Override
	public WsdlMessageAssertion getAssertionByName(String name) {
		for (AssertionEntry entry : getAllEntries()) {
			@SuppressWarnings("unchecked")
			WsdlMessageAssertion assertion = entry.getAssertion();
			if (assertion.getName().equals(name)) {
				return assertion;
			}
		}
		return null;
	}

	/**
	 * Matches are collected first and removed afterwards, because removeAssertionEntry changes
	 * assertionEntryList while it is being walked. Only top-level plain entries are removed here;
	 * groups are handed the source id to handle their own children.
	 */
	public void removeAssertionEntriesBySourceId(String sourceId) {
		List<AssertionEntry> newList = new ArrayList<AssertionEntry>();
		for (AssertionEntry entry : assertionEntryList) {
			if (entry.isGroup()) {
				entry.removeAssertionEntriesBySourceId(sourceId);
			} else {
				if (entry.getSourceId().equals(sourceId)) {
					newList.add(entry);
				}
			}
		}
		for (AssertionEntry assertionEntry : newList) {
			removeAssertionEntry(assertionEntry);
		}
	}

	/**
	 * Walks a group's children depth first, removing plain children whose source id matches from
	 * their own group; a non-group entry is left untouched.
	 */
	public void removeAssertionEntriesBySourceId(AssertionEntry entry, String sourceId) {
		if (entry.isGroup()) {
			for (AssertionEntry assertionEntry : entry.getChildList()) {
				if (assertionEntry.isGroup()) {
					removeAssertionEntriesBySourceId(assertionEntry, sourceId);
				} else {
					if (assertionEntry.getSourceId().equals(sourceId)) {
						entry.removeFromGroup(assertionEntry);
					}
				}
			}
		} else {
			return;
		}
	}

	public void fireStepAssertionEntryAdded(AssertionEntry entry, AssertionEntryMarker parent) {
		// Listeners are copied into an array first, so a listener that adds or removes listeners
		// while being notified does not disturb the loop.
		AssertionEntryListener[] listeners = testStepListeners.toArray(new AssertionEntryListener[testStepListeners
				.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].assertionEntryAdded(entry, parent);
		}
	}

	public void fireStepAssertionEntryRemoved(AssertionEntry assertionEntry, AssertionEntryMarker parent) {
		AssertionEntryListener[] listeners = testStepListeners.toArray(new AssertionEntryListener[testStepListeners
				.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].assertionEntryRemoved(assertionEntry, parent);
		}
	}

	public void addAssertionTestStepListener(AssertionEntryListener listener) {
		testStepListeners.add(listener);
	}

	public void removeAssertionTestStepListener(AssertionEntryListener listener) {
		testStepListeners.remove(listener);
	}

	@Override
	public TestAssertion addAssertion(String selection) {
		return null;
	}

	public void addAssertionsListener(AssertionsListener listener) {
	}

	/**
	 * Sums each top-level entry's own count, so groups contribute whatever their entry reports.
	 */
	@Override
	public int getAssertionCount() {
		int result = 0;
		for (AssertionEntry e : assertionEntryList) {
			result += e.getAssertionCount();
		}
		return result;
	}

	/**
	 * Counts only plain entries, depth first through groups; groups take no index of their own.
	 * Example: [A, Group[B, C], D] with index 2 gives A=0, B=1, C=2, so C is returned; an index
	 * past the last leaf gives null.
	 */
	@Override
	public TestAssertion getAssertionAt(int index) {
		return getAssertionAt(this, new AtomicInteger(0), index);
	}

	private static TestAssertion getAssertionAt(AssertionTestStep assertionTestStep, AtomicInteger currentIdx, int index) {
		return getAssertionAt(assertionTestStep.getAssertionEntryList(), currentIdx, index);
	}

	/**
	 * currentIdx is one counter shared by all levels of the recursion, so leaf positions keep
	 * counting across group boundaries.
	 */
	private static TestAssertion getAssertionAt(List<AssertionEntry> assertionEntryList, AtomicInteger currentIdx, int index) {
		for (AssertionEntry assertionEntry : assertionEntryList) {
			if (assertionEntry.isGroup()) {
				TestAssertion assertion = getAssertionAt(((GroupAssertion)assertionEntry.getAssertion()).getAssertionList(), currentIdx, index);
				if (assertion != null) {
					return assertion;
				}
			}
			else {
				if (currentIdx.get() == index) {
					return  (TestAssertion) assertionEntry.getAssertion();
				}
				currentIdx.incrementAndGet();
			}
		}
		return null;
	}

	public void removeAssertionsListener(AssertionsListener listener) {
	}

	@Override
	public void removeAssertion(TestAssertion assertion) {
	}

	/**
	 * Only FAILED at top level matters; UNKNOWN and VALID entries both leave the overall answer
	 * VALID, and disabled entries are not skipped here.
	 */
	public AssertionStatus getAssertionStatus() {
		for (AssertionEntry entry : getAssertionEntryList()) {
			AssertionStatus status = getAssertionStatus(entry);
			if (status == AssertionStatus.FAILED) {
				return AssertionStatus.FAILED;
			}
		}
		return AssertionStatus.VALID;
	}

	/**
	 * An AND group is FAILED once any child is FAILED; an OR group is VALID once any child is
	 * VALID; every other case gives UNKNOWN. Example: AND over [VALID, FAILED] gives FAILED, OR
	 * over [FAILED, VALID] gives VALID.
	 */
	private AssertionStatus getAssertionStatus(AssertionEntry entry) {
		if (entry.isGroup()) {
			GroupAssertion assertion = (GroupAssertion) entry.getAssertion();
            boolean and = assertion.getBooleanOperator() == GroupAssertion.BooleanOperator.AND;
            boolean or = assertion.getBooleanOperator() == GroupAssertion.BooleanOperator.OR;
            
            int cntFailed = 0;
            int cntValid = 0;

            for (AssertionEntry assertionEntry : assertion.getAssertionList()) {
            	AssertionStatus status = getAssertionStatus(assertionEntry);
            	
            	if (status == AssertionStatus.FAILED) {
            		cntFailed++;
            	}
            	
            	if (status == AssertionStatus.VALID) {
            		cntValid++;
            	}
            }
            
            if (and && cntFailed > 0) {
                return AssertionStatus.FAILED;
            }
            
            if (or && cntValid > 0) {
                return AssertionStatus.VALID;
            }
            
            return AssertionStatus.UNKNOWN;
		}

		return entry.getStatus();
	}
	
	@Override
	public String getAssertableContent() {
		return null;
	}

	@Override
	public String getAssertableContentAsXml() {
		return null;
	}

	@Override
	public String getDefaultAssertableContent() {
		return null;
	}

	public TestAssertionRegistry.AssertableType getAssertableType() {
		return TestAssertionRegistry.AssertableType.BOTH;
	}

	@Override
	public List<TestAssertion> getAssertionList() {
		return getAssertionList(assertionEntryList);
	}

	/**
	 * Flattens groups recursively into their plain assertions in list order; group assertions
	 * themselves are not added.
	 */
	private List<TestAssertion> getAssertionList(List<AssertionEntry> assertionEntries) {
		return assertionEntries.stream()
				.collect(ArrayList::new,
						(l, e) -> l.addAll(e.isGroup() ? getAssertionList(((GroupAssertion) e.getAssertion()).getAssertionList()) : Collections.singletonList(e.getAssertion())),
						ArrayList::addAll);
	}

	@Override
	public TestStep getTestStep() {
		return this;
	}

	@Override
	public Interface getInterface() {
		return null;
	}

	public TestAssertion cloneAssertion(TestAssertion source, String name) {
		return null;
	}

	public Map<String, TestAssertion> getAssertions() {
		return null;
	}

	public TestAssertion moveAssertion(int ix, int offset) {
		return null;
	}

	public TestAssertion insertAssertion(TestAssertion assertion, int index) {
		return null;
	}

	/**
	 * Builds an AND group from the given entries under parentAssertionEntry, or at top level when
	 * the parent is null. If configure returns false, neither list is changed and false is
	 * returned.
	 */
	public boolean groupAssertions(List<AssertionEntry> assertionEntryList, AssertionEntry parentAssertionEntry) {
		String assertionType = "GroupAssertion";
		String name = "Group";

		// Each pass appends the suggested number to the name built so far, until no entry anywhere
		// uses it. With no suggested number, " 2" is appended.
		while(!checkForUniqueName(name)) {
			String suffix = suggestNumberAfterName(assertionType);
			name += suffix.isEmpty() ? " 2" : suffix;
		}

		AssertionEntry assertionEntry = AssertionEntry.buildAssertionEntry(assertionType, name, true, this, this,
				"Group", parentAssertionEntry);
		GroupAssertion assertion = (GroupAssertion) assertionEntry.getAssertion();

		// The entries are handed to the new group before they are removed from their old place, so
		// the removal below does not lose them.
		assertion.groupAssertions(assertionEntryList, GroupAssertion.BooleanOperator.AND, assertionEntry);

		if (assertion.configure()) {
			if (parentAssertionEntry == null) {
				for (AssertionEntry ent : assertionEntryList) {
					removeAssertionEntry(ent);
				}
				addAssertion(assertionEntry, this);
			} else {
				GroupAssertion parent = (GroupAssertion) parentAssertionEntry.getAssertion();

				parent.addAssertionEntry(assertionEntry, parentAssertionEntry);

				for (AssertionEntry ent : assertionEntryList) {
					parentAssertionEntry.removeFromGroup(ent);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Checks every entry at every level, groups included.
	 */
	public boolean checkForUniqueName(String name) {
		for (AssertionEntry entry : getAllEntries()) {
			if (name.equals(entry.getAssertionName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For renames: entries still named oldName are ignored, so keeping the current name counts as
	 * unique; a null or empty oldName falls back to the plain check.
	 */
	public boolean checkForUniqueName(String name, String oldName) {
		if (StringUtils.isNullOrEmpty(oldName)) {
			return checkForUniqueName(name);
		}
		for (AssertionEntry entry : getAllEntries()) {
			if (!oldName.equals(entry.getAssertionName())) {
				if (name.equals(entry.getAssertionName())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Moves an entry by building a new entry from a copy of its config and then removing the
	 * original from its old group, or from the top level when oldParentGroupEntry is null.
	 */
	public void moveToGroup(String groupName, AssertionEntry assertionEntry, AssertionEntry oldParentGroupEntry) {
		if (!groupName.equals(ROOT_GROUP)) {
			AssertionEntry groupEntry = getAssertionByName(groupName, getId());
			GroupAssertion groupAssertion = (GroupAssertion) groupEntry.getAssertion();
			// The config is copied before the original is removed, because removal releases the
			// original entry and drops its config from its list.
			AssertionEntry newAssertion = new AssertionEntry((AssertionEntryConfig) assertionEntry.getConfig().copy(),
					this);
			if (oldParentGroupEntry != null) {
				oldParentGroupEntry.removeFromGroup(assertionEntry);
			} else {
				removeAssertionEntry(assertionEntry);
			}
			groupAssertion.addAssertionEntry(newAssertion, groupEntry);
		} else {
			// At top level the copy is added first and the original is removed only when it sat in
			// a group.
			AssertionEntry newAssertion = new AssertionEntry((AssertionEntryConfig) assertionEntry.getConfig().copy(),
					assertionEntry.getAssertionTestStep());
			addAssertion(newAssertion, this);

			if (oldParentGroupEntry != null) {
				oldParentGroupEntry.removeFromGroup(assertionEntry);
			}
		}
	}

	/**
	 * Top-level entries are matched by name first; a group whose own name does not match is
	 * searched through GroupAssertion, and the first hit in list order is returned, or null.
	 */
	public AssertionEntry getAssertionByName(String name, String assertionTestStepId) {
		AssertionEntry result = null;
		for (AssertionEntry entry : getAssertionEntryList()) {
			if (name.equals(entry.getAssertion().getName())) {
				result = entry;
				break;
			} else {
				if (entry.isGroup()) {
					result = ((GroupAssertion) entry.getAssertion()).getAssertionForName(name);
					if (result != null) {
						break;
					}
				}
			}
		}

		if (result == null) {
			log.debug("No assertion with name {} found!", name);
		}

		return result;
	}

	@Override
	public void beforeSave() {
		super.beforeSave();
		getConfig().setConfig(assertionTestStepConfig);
	}

	public void updateConfig() {
		// Walks the entry list and writes the matching config entry, skipping config entries the
		// registry cannot build. Group entries refresh their own config first so
		// the stored config holds their current children.
		for (int cnt = 0; cnt < assertionEntryList.size(); ++cnt) {
			if (assertionEntryList.get(cnt).isGroup()) {
				assertionEntryList.get(cnt).updateConfig();
			}
			assertionTestStepConfig.getEntryList().set(configIndexOf(cnt), assertionEntryList.get(cnt).getConfig());
		}
	}

	/**
	 * Each top-level group contributes its inner groups first and then itself.
	 */
	public List<AssertionEntry> getAssertionGroups() {
		List<AssertionEntry> groups = new ArrayList<AssertionEntry>();
		for (AssertionEntry aEntry : assertionEntryList) {
			if (aEntry.isGroup()) {
				groups.addAll(aEntry.getInnerGroups());
				groups.add(aEntry);
			}
		}
		return groups;
	}

	/**
	 * Collects the children of every group, every group and every top-level plain entry; the set
	 * merges entries reached more than once, and its iteration order is not fixed.
	 */
	private Set<AssertionEntry> getAllEntries() {
		Set<AssertionEntry> entrtySet = new HashSet<AssertionEntry>();
		for (AssertionEntry group : getAssertionGroups()) {
			entrtySet.addAll(group.getChildList());
			entrtySet.add(group);
		}
		for (AssertionEntry entry : assertionEntryList) {
			if (!entry.isGroup()) {
				entrtySet.add(entry);
			}
		}
		return entrtySet;
	}

	@Override
	public void release() {
		getTestCase().removeTestRunListener(internalTestRunListener);

		for (AssertionEntry assertionEntry : assertionEntryList) {
			assertionEntry.release();
		}

		assertionEntryList.clear();

		super.release();
	}

	/**
	 * Counts entries of the given config type at all levels; zero gives an empty suffix, otherwise
	 * a space and count plus one, so two existing groups give " 3".
	 */
	public String suggestNumberAfterName(String type) {
		int counter = 0;
		for (AssertionEntry entry : getAllEntries()) {
			if (entry.getAssertion().getConfig().getType().equals(type)) {
				counter++;
			}
		}
		return counter == 0 ? "" : " " + String.valueOf(counter + 1);
	}

	/**
	 * Like addAssertion, but it also attaches a listener that rewrites the whole config on any
	 * property change of the assertion, and always reports this step as the parent.
	 */
	public void addAssertionEntry(AssertionEntry entry) {
		assertionEntryList.add(entry);
		assertionTestStepConfig.getEntryList().add(entry.getConfig());
		
		entry.getAssertion().addPropertyChangeListener(new InternalAssertionPropertyChangeListener());
		fireStepAssertionEntryAdded(entry, this);
	}

	@Override
	public void resetConfigOnMove(TestStepConfig config) {
		super.resetConfigOnMove(config);
		assertionTestStepConfig = (AssertionTestStepConfig) config.getConfig().changeType(AssertionTestStepConfig.type);

		for (int i = 0; i < assertionEntryList.size(); i++) {
			assertionEntryList.get(i).resetConfigOnMove(assertionTestStepConfig.getEntryArray(i));
		}
	}

	/**
	 * Looks at top-level entries only; one FAILED entry gives the failed icon, anything else gives
	 * the passed icon.
	 */
	public void reevaluate() {
		for (AssertionEntry ent : assertionEntryList) {
			if (ent.getStatus() == Assertable.AssertionStatus.FAILED) {
				setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.FAILED));
				return;
			}
		}
		setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.PASSED));
	}

	/**
	 * Disabled entries add nothing; groups add their own failed count, and plain entries add one
	 * when FAILED.
	 */
	public long getNumberOfFailedAssertions() {
		int result = 0;
		for (AssertionEntry e : assertionEntryList) {
			if (!e.isDisabled()) {
				if (e.isGroup()) {
					result += ((GroupAssertion) e.getAssertion()).getFailedAssertionCount();
				} else if (e.getStatus() == Assertable.AssertionStatus.FAILED) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Like getAssertionGroups, but the given group is left out at top level and passed on to
	 * getInnerGroups.
	 */
	public List<AssertionEntry> getAssertionGroups(AssertionEntry group) {
		List<AssertionEntry> groups = new ArrayList<AssertionEntry>();
		for (AssertionEntry aEntry : assertionEntryList) {
			if (aEntry.isGroup() && !aEntry.equals(group)) {
				groups.addAll(aEntry.getInnerGroups(group));
				groups.add(aEntry);
			}
		}
		return groups;
	}

	@Override
	public void afterCopy(WsdlTestSuite oldTestSuite, WsdlTestCase oldTestCase) {
		// Sources are reconnected only when the copy came from a test case, and before the
		// superclass handles the copy.
		if (oldTestCase != null) {
			reconnectEntrySourcesOnCloning(oldTestCase);
		}
		super.afterCopy(oldTestSuite, oldTestCase);
	}

	private void createNewSourceId(WsdlTestCase oldTestCase) {
		createNewSourceId(oldTestCase, getAssertionEntryList());
	}

	/**
	 * Every entry and its assertion config get fresh ids, so the copy shares no ids with the
	 * original. Groups take this step's id as their source and are walked recursively.
	 */
	private void createNewSourceId(WsdlTestCase oldTestCase, List<AssertionEntry> assertionEntryList) {
		for (AssertionEntry assertionEntry : assertionEntryList) {
			if (assertionEntry.isGroup()) {
				assertionEntry.setSourceId(getId());
				//@formatter:off
				assertionEntry.getConfig()
						.setId(ModelSupport.generateModelItemID());
				assertionEntry.getConfig().getAssertion()
						.setId(ModelSupport.generateModelItemID());
				//@formatter:on
				createNewSourceId(oldTestCase, assertionEntry.getChildList());
			} else {
				String entrySourceId = assertionEntry.getSourceId();
				Workspace workspace = oldTestCase.getProject().getWorkspace();
				ModelItem oldEntrySource;

				// Without a workspace the old source is looked up in the old test case's suite
				// only.
				if (workspace == null) {
					oldEntrySource = ModelSupport.findModelItemById(entrySourceId, oldTestCase.getTestSuite());
				} else {
					oldEntrySource = ModelSupport.findModelItemById(entrySourceId, workspace);
				}

				// A step source maps to the step at the same index in the new test case, but only
				// if that index exists and lies before this step. Example: old source at index 1
				// and this step at index 3 gives the new step 1's id; this step at index 0 clears
				// the source to "". A source that is none of these types keeps its old id.
				if (oldEntrySource instanceof TestStep) {
					int stepIndex = oldTestCase.getTestStepIndexByName(oldEntrySource.getName());
					if (stepIndex != -1 && getTestCase().getIndexOfTestStep(this) > stepIndex) {
						assertionEntry.setSourceId(getTestCase().getTestStepAt(stepIndex).getId());
					} else {
						assertionEntry.setSourceId("");
					}
				} else if (oldEntrySource instanceof WsdlTestCase) {
					assertionEntry.setSourceId(getTestCase().getId());
				} else if (oldEntrySource instanceof WsdlTestSuite) {
					assertionEntry.setSourceId(getTestCase().getTestSuite().getId());
				} else if (oldEntrySource instanceof WsdlProjectPro) {
					assertionEntry.setSourceId(getTestCase().getProject().getId());
				}
				//@formatter:off
				assertionEntry.getConfig()
						.setId(ModelSupport.generateModelItemID());
				assertionEntry.getConfig().getAssertion()
						.setId(ModelSupport.generateModelItemID());
			    //@formatter:on
			}
		}
	}

	private void reconnectEntrySourcesOnCloning(WsdlTestCase oldTestCase) {
		createNewSourceId(oldTestCase);
	}

	/**
	 * Puts the icon back to default when the test case starts running, until run sets it from the
	 * new result.
	 */
	private class InternalTestRunListener extends TestRunListenerAdapter {

		@Override
		public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
			setIcon(SVGCollectionManager.getOrCreateImage(ICON_NAME, SVGIconState.DEFAULT));
		}
	}
	
	/**
	 * Any property change on an assertion added through addAssertionEntry rewrites the full config
	 * through updateConfig.
	 */
	private class InternalAssertionPropertyChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			updateConfig();
		}
		
	}
}
