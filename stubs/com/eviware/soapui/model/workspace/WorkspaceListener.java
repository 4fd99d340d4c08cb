package com.eviware.soapui.model.workspace;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WorkspaceListener {
}
