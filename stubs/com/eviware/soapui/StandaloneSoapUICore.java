package com.eviware.soapui;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the desktop core.
 * With init set, the constructor runs init itself with the default settings file.
 */
public class StandaloneSoapUICore extends DefaultSoapUICore {

    public StandaloneSoapUICore(boolean init) {
        this(init, null);
    }

    public StandaloneSoapUICore(boolean init, String password) {
        super(password);
        if (init) {
            init(null, false);
        }
    }
}
