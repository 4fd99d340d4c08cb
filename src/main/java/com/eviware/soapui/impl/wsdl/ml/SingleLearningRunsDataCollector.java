/*
 * Records learning-run data from submits: when a submit finishes for the one model item this
 * listener was built for, its non-empty response text is stored as an entry in the repository.
 * beforeSubmit lets every submit proceed, and afterSubmit does all the work. It turns the response
 * into UTF-8 bytes, maps the submit status to a test step status, and builds the entry. The
 * learning-history cache for that item is invalidated only when the repository reports that it
 * stored the entry.
 */
package com.eviware.soapui.impl.wsdl.ml;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.ResponseLearningHistorySupport;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.db.model.ml.TestStepLearningRunEntry;
import com.welvitro.ready.db.repository.TestStepLearningRunEntryRepository;

import java.nio.charset.StandardCharsets;

import javax.validation.constraints.NotNull;

public class SingleLearningRunsDataCollector implements SubmitListener {

    private final TestStepLearningRunEntryRepository repository;
    private final ModelItem modelItem;

    public SingleLearningRunsDataCollector(@NotNull TestStepLearningRunEntryRepository testStepLearningRunEntryRepository, @NotNull ModelItem modelItem) {
        this.repository = testStepLearningRunEntryRepository;
        this.modelItem = modelItem;
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext submitContext) {
        return true;
    }

    @Override
    public void afterSubmit(Submit submit, SubmitContext submitContext) {
        ModelItem submitModelItem = submitContext.getModelItem();
        // Compares by reference, so only submits whose context holds this exact model item
        // instance are recorded.
        if(submitModelItem != modelItem) {
            return;
        }

        byte[] contentBytes = toContentBytes(submit.getResponse());
        // Null or zero-length content means no response or blank text, so nothing is stored and
        // the cache stays as it is.
        if(contentBytes != null && contentBytes.length > 0) {
            TestStepLearningRunEntry entry = TestStepLearningRunEntry.Builder.newInstance()
                    .withTestStepId(modelItem.getId())
                    .withTimeStamp(submit.getResponse().getTimestamp())
                    .withStatus(toTestStepStatus(submit).toString())
                    .withResponseContent(contentBytes)
                    .withContentType(submit.getResponse().getContentType())
                    .withHttpStatus(submit.getResponse().getResponseHeaders().get("#status#", ""))
                    .build();

            // A null result from addWithLimit is taken to mean nothing was added, so the cache is
            // left alone.
            if (repository.addWithLimit(entry) != null) {
                ResponseLearningHistorySupport.invalidateCache(modelItem.getId());
            }
        }
    }

    /**
     * Only FINISHED maps to OK and CANCELED to CANCELED; any other status, including a null one,
     * maps to FAILED.
     */
    private TestStepResult.TestStepStatus toTestStepStatus(Submit submit) {
        Submit.Status status = submit.getStatus();
        if(status == Submit.Status.FINISHED) {
            return TestStepResult.TestStepStatus.OK;
        } else if(status == Submit.Status.CANCELED) {
            return TestStepResult.TestStepStatus.CANCELED;
        } else {
            return TestStepResult.TestStepStatus.FAILED;
        }
    }

    /**
     * Returns null, not an empty array, when there is no response or its text has no content.
     */
    private byte[] toContentBytes(Response response) {
        if (response != null) {
            String contentAsString = response.getContentAsString();
            if(StringUtils.hasContent(contentAsString)) {
                return contentAsString.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
