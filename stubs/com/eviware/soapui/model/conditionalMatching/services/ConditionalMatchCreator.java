package com.eviware.soapui.model.conditionalMatching.services;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConditionalMatchCreator {
}
