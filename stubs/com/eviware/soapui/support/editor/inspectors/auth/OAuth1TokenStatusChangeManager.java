package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.config.AccessTokenStatusConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Tells the registered OAuth 1 forms when a token secret's status changes.
 */
public class OAuth1TokenStatusChangeManager {
    private static final List<OAuth1TokenStatusChangeListener> REGISTERED = new CopyOnWriteArrayList<>();
    private final OAuth1TokenStatusChangeListener listener;

    public OAuth1TokenStatusChangeManager(OAuth1TokenStatusChangeListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (!REGISTERED.contains(listener)) {
            REGISTERED.add(listener);
        }
    }

    public void unregister() {
        REGISTERED.remove(listener);
    }

    public static void fireTokenSecretStatusChanged(AccessTokenStatusConfig.Enum status) {
        for (OAuth1TokenStatusChangeListener l : REGISTERED) {
            l.onTokenSecretStatusChanged(status);
        }
    }
}
