package com.welvitro.analytics.impl.events.navigator.graphql;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLQueryStepFromNavigator {
}
