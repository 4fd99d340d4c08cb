package com.eviware.soapui.testondemand;

/**
 * The validator of Pro projects' test cases for Test On Demand; it answers as the host's
 * validator does.
 */
public class ProDependencyValidator extends DependencyValidator {
}
