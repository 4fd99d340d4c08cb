package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.AccessTokenStatusConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface OAuth1TokenStatusChangeListener {
    void onTokenSecretStatusChanged(AccessTokenStatusConfig.Enum status);
}
