/*
 * Builds the schema-backed GraphQL test request used for mutation steps. The constructor passes
 * its arguments straight to the parent, and initIcons overrides the parent's hook to fill the
 * inherited icon fields and animator with mutation artwork.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

public class GraphQLMutationTestRequest extends GraphQLTestRequestWithSchema {
    public GraphQLMutationTestRequest(
            GraphQLOperation operation,
            GraphQLRequestConfig requestConfig,
            GraphQLTestRequestTestStepWithSchema step,
            boolean forLoadTest) {
        super(operation, requestConfig, step, forLoadTest);
    }

    @Override
    protected void initIcons() {
        // Every status icon comes from the same mutation SVG. Only the SVGIconState differs:
        // passed, failed, their colour-blind variants, default and disabled.
        validRequestIcon = SVGCollectionManager.getOrCreateImage("/gql-mutation-default.svg", SVGIconState.PASSED);
        validRequestColorBlindIcon =
                SVGCollectionManager.getOrCreateImage("/gql-mutation-default.svg", SVGIconState.BLIND_MODE_PASSED);
        failedRequestIcon = SVGCollectionManager.getOrCreateImage("/gql-mutation-default.svg", SVGIconState.FAILED);
        failedRequestColorBlindIcon =
                SVGCollectionManager.getOrCreateImage("/gql-mutation-default.svg", SVGIconState.BLIND_MODE_FAILED);
        unknownRequestIcon = SVGCollectionManager.getOrCreateImage("/gql-mutation-default.svg", SVGIconState.DEFAULT);
        disabledRequestIcon =
                SVGCollectionManager.getOrCreateImage("/gql-mutation-default.svg", SVGIconState.DISABLED);
        // The animator gets both the default and the animation SVG plus the value 4. This class
        // passes these through without using them itself.
        setIconAnimator(
                new TestRequestIconAnimator(this, "/gql-mutation-default.svg", "/gql-mutation-animation.svg", 4));

    }
}
