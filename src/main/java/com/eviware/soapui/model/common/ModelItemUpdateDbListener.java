/*
 * Queues update messages for model items that arrive on the event bus and writes them to the
 * dashboard database as renames, but only when the item's project is saved. initialize builds one
 * listener, which registers itself on the event bus and takes the project, test suite, test case
 * and LoadUI test repositories from the given registry. Each ModelItemUpdateMessage waits in a
 * static map keyed by item id. A ProjectSavedMessage then drains the entries of that project,
 * sending each by item type to the matching repository rename.
 */
package com.eviware.soapui.model.common;

import com.eviware.soapui.events.project.ProjectSavedMessage;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemType;
import com.welvitro.ready.core.event.ModelItemUpdateMessage;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.repository.LoadUITestRepository;
import com.welvitro.ready.db.repository.ProjectRepository;
import com.welvitro.ready.db.repository.TestCaseRepository;
import com.welvitro.ready.db.repository.TestSuiteRepository;

import java.util.HashMap;
import java.util.Iterator;

import net.engio.mbassy.listener.Handler;

public class ModelItemUpdateDbListener {
	private static ModelItemUpdateDbListener instance;

	private final ProjectRepository projectRepository;
	private final TestSuiteRepository testSuiteRepository;
	private final TestCaseRepository testCaseRepository;
	private final LoadUITestRepository loadUITestRepository;

	/**
	 * Because entries are keyed by model item id, a later update for the same item replaces the
	 * earlier one, so only the latest value is written; renaming A to B and then to C before a
	 * save writes only C.
	 */
	private static HashMap<String, ModelItemUpdateMessage> pendingUpdates = new HashMap<String, ModelItemUpdateMessage>();

	@Handler
	public void modelItemUpdated(ModelItemUpdateMessage arg) {
		queueUpdate(arg);
	}

	private ModelItemUpdateDbListener(DashboardRepositoryRegistry repositoryRegistry) {
		EventBus.getEventBus().register(this);
		projectRepository = repositoryRegistry.getProjectRepository();
		testSuiteRepository = repositoryRegistry.getTestSuiteRepository();
		testCaseRepository = repositoryRegistry.getTestCaseRepository();
		loadUITestRepository = repositoryRegistry.getLoadUITestRepository();
	}

	private void dispose() {
		pendingUpdates.clear();
		EventBus.getEventBus().unregister(this);
	}

	/** When project saved it updates pending element updates */
	@Handler
	public void saveRenamedItems(ProjectSavedMessage arg) {

		// Entries are removed through the iterator so they can be dropped while the map is being
		// walked; updates for other projects stay queued until their own project is saved.
		Iterator<ModelItemUpdateMessage> i = pendingUpdates.values().iterator();
		while (i.hasNext()) {
			ModelItemUpdateMessage modelItemUpdateMessage = i.next();

			String alteredModelItemModelProjectId = ModelSupport.getModelItemProject(
					modelItemUpdateMessage.getModelItem()).getId();

			if (alteredModelItemModelProjectId.equals(arg.getProject().getId())) {
				ModelItemType itemType = modelItemUpdateMessage.getType();
				// The message's new value is turned into the name with toString.
				String newName = modelItemUpdateMessage.getNewValue().toString();
				applyRename(newName, itemType, modelItemUpdateMessage.getModelItem());
				i.remove();
			}
		}
	}

	// Queue-ing Listener updates until we get project saved event
	private void queueUpdate(ModelItemUpdateMessage modelItemUpdateMessage) {
		pendingUpdates.put(modelItemUpdateMessage.getModelItem().getId(), modelItemUpdateMessage);
	}

	private void applyRename(String newName, ModelItemType itemType, ModelItem modelItem) {
		switch (itemType) {
			case TEST_CASE:
				renameTestCase(newName, modelItem);
				break;
			case TEST_SUITE:
				renameTestSuite(newName, modelItem);
				break;
			case PROJECT:
				renameProject(newName, modelItem);
				break;
			case LOADUI_TEST:
				renameLoadUITest(newName, modelItem);
				break;
			// Test step updates and any other type are removed from the queue without a database
			// write.
			case TEST_STEP:
			default:
				break;
		}
	}

	private void renameProject(String newName, ModelItem modelItem) {
		String id = modelItem.getId();
		// Only a project already stored is renamed; an id the repository does not know is skipped.
		if (projectRepository.hasProject(id)) {
			projectRepository.renameProject(id, newName);
		}
	}

	private void renameTestSuite(String newName, ModelItem modelItem) {
		String id = modelItem.getId();
		if (testSuiteRepository.hasTestSuite(id)) {
			testSuiteRepository.renameTestSuite(id, newName);
		}
	}

	private void renameTestCase(String newName, ModelItem modelItem) {
		String id = modelItem.getId();
		if (testCaseRepository.hasTestCase(id)) {
			testCaseRepository.renameTestCase(id, newName);
		}
	}

	private void renameLoadUITest(String newName, ModelItem modelItem) {
		// This is the one rename without an existence check; only a null item is skipped.
		if (modelItem != null) {
			loadUITestRepository.renameLoadUITest(modelItem.getId(), newName);
		}
	}

	private static ModelItemUpdateDbListener getInstance(DashboardRepositoryRegistry repositoryRegistry) {
		// The first registry wins: later calls return the existing instance and ignore their
		// argument.
		if (instance == null) {
			instance = new ModelItemUpdateDbListener(repositoryRegistry);
		}
		return instance;
	}

	/**
	 * The result is not returned. The listener receives messages through the event bus
	 * registration made in its constructor and is held in the static field.
	 */
	public static void initialize(DashboardRepositoryRegistry repositoryRegistry) {
		getInstance(repositoryRegistry);
	}
}
