package com.eviware.soapui.testondemand;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the validator of
 * Pro projects' test cases for Test On Demand.
 */
public class ProDependencyValidator extends DependencyValidator {
}
