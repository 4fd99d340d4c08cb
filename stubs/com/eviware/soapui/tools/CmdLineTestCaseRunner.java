package com.eviware.soapui.tools;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the in-process
 * runner of test cases from the command line.
 */
public class CmdLineTestCaseRunner {
}
