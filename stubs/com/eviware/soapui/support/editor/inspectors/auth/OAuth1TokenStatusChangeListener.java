package com.eviware.soapui.support.editor.inspectors.auth;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface OAuth1TokenStatusChangeListener {
}
