package com.eviware.soapui.support.components;

import com.eviware.soapui.support.log.JLogList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector showing a log list.
 */
public class JLogInspector extends JComponentInspector<JLogList> {
    public JLogInspector(JLogList logList, String title, boolean contentHandler) {
        super(logList, title, title, contentHandler);
    }

    public JLogList getLogList() {
        return (JLogList) getComponent();
    }
}
