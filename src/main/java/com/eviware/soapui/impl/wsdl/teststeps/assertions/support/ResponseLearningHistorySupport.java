/*
 * Builds and caches an XML form of each stored learning-run response for a test step, keyed by the
 * step's model item id in a shared synchronized map. getResponses returns the cached list if
 * present; otherwise it fetches entries from the project's repository, wraps each as typed
 * content, converts it through the media type handler for its content type, and parses the result.
 * The cache is emptied when the workspace switches, and can be invalidated per step or cleared.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.rest.support.MediaTypeHandler;
import com.eviware.soapui.impl.rest.support.MediaTypeHandlerRegistry;
import com.eviware.soapui.impl.rest.support.handlers.JsonMediaTypeHandler;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.TypedContent;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.db.model.ml.TestStepLearningRunEntry;
import com.welvitro.ready.db.repository.TestStepLearningRunEntryRepository;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.StatusLine;
import org.apache.http.message.BasicLineParser;
import org.apache.xmlbeans.XmlObject;

public class ResponseLearningHistorySupport {
	/**
	 * A null value and a missing key both read as not cached, so either makes getResponses rebuild
	 * the list.
	 */
	private static final Map<String, List<XmlObject>> responseCache = Collections.synchronizedMap(new HashMap<String, List<XmlObject>>());

	static {
		// The switch listener is registered only if a workspace exists when the class loads.
		Workspace workspace = ApplicationEnvironment.getWorkspace();
		if (workspace != null) {
			workspace.addWorkspaceListener(new WorkspaceListenerAdapter() {
				@Override
				public void workspaceSwitched(Workspace workspace) {
					clearCache();
				}
			});
		}
	}

	private ResponseLearningHistorySupport() {
	}

	public static List<XmlObject> getResponses(Assertable step) {
		String stepId = step.getModelItem().getId();
		List<XmlObject> result = responseCache.get(stepId);
		// The cached list instance is shared by all callers; an empty result is cached too, so an
		// empty step is not looked up again.
		if (result != null) {
			return result;
		}

		result = new ArrayList<>();
		final String originalUrl;
		// Only sampler steps supply an original URI; other steps pass null to the handler.
		if (step instanceof SamplerTestStep) {
			originalUrl = JsonMediaTypeHandler.readOriginalUriFrom(((SamplerTestStep) step).getTestRequest());
		} else {
			originalUrl = null;
		}

		List<TestStepLearningRunEntry> entries = findLearningRunEntries(step);

		for (TestStepLearningRunEntry entry : entries) {
			// A failing entry is logged at debug level and skipped, so the list can hold fewer
			// items than there are entries.
			try {
				String finalContent = new String(entry.getResponseContent(), StandardCharsets.UTF_8);
				String finalContentType = entry.getContentType();
				MediaTypeHandler handler = MediaTypeHandlerRegistry.getTypeHandler(finalContentType);
				StatusLine statusLine = BasicLineParser.parseStatusLine(entry.getHttpStatus(), BasicLineParser.INSTANCE);
				// A status code that HttpUtils judges an error labels the message "Fault"; any
				// other code labels it "Response".
				String messageType = HttpUtils.isErrorStatus(statusLine.getStatusCode()) ? "Fault" : "Response";
				TypedContent typedContent = new TypedContent() {
					@Override
					public String getContentAsString() {
						return finalContent;
					}

					@Override
					public String getContentType() {
						return finalContentType;
					}

					@Override
					public long getContentLength() {
						// Counts UTF-8 bytes, not characters, so "é" adds 2.
						return finalContent.getBytes(StandardCharsets.UTF_8).length;
					}
				};
				result.add(XmlObject.Factory.parse(handler.createXmlRepresentation(typedContent, messageType, originalUrl)));
			} catch (Exception e) {
				Logging.getErrorLog().debug(e);
			}
		}

		responseCache.put(stepId, result);
		return result;
	}

	/**
	 * Returns an empty list when the project is not a WsdlProjectPro or has no repository.
	 */
	private static List<TestStepLearningRunEntry> findLearningRunEntries(Assertable step) {
		Project stepProject = ModelSupport.getModelItemProject(step.getModelItem());
		if (stepProject instanceof WsdlProjectPro) {
			TestStepLearningRunEntryRepository repository = ((WsdlProjectPro) stepProject).getTestStepLearningRunEntryRepository();
			if (repository != null) {
				return repository.findByTestStepId(step.getModelItem().getId());
			}
		}
		return Collections.emptyList();

	}

	public static void invalidateCache(String stepId) {
		// Stores null instead of removing the key, which still forces a rebuild on the next
		// getResponses call.
		responseCache.put(stepId, null);
	}

	public static void clearCache() {
		responseCache.clear();
	}

	public static int getMLSavedTestSteps() {
		// Counts every key in the map, including invalidated ones whose value is null.
		return responseCache.size();
	}
}
