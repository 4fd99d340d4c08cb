package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.model.Releasable;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The panel that assigns auth profiles to requests; keeps its repository and listener.
 */
public class AuthManagerPanel extends JPanel implements Releasable {
    public interface AuthManagerPanelEventListener {
        void onDiscoverProfile(String profileName);
    }

    private final AuthRepository authRepository;
    private AuthManagerPanelEventListener listener;
    private String selectedHolder;

    public AuthManagerPanel(AuthRepository authRepository, AuthManagerPanelEventListener listener) {
        super(new BorderLayout());
        this.authRepository = authRepository;
        this.listener = listener;
    }

    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    public void selectHolder(String holderName, boolean scroll) {
        selectedHolder = holderName;
    }

    public String getSelectedHolder() {
        return selectedHolder;
    }

    public void release() {
        listener = null;
    }
}
