package com.eviware.soapui.ready;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the panel builder of
 * the workspace, which has no overview or desktop panel of its own here.
 */
public class ReadyApiWorkspacePanelBuilder extends EmptyPanelBuilder<Workspace> {
}
