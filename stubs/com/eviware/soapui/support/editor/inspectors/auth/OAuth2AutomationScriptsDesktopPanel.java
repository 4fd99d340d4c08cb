package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Panel of the browser automation scripts of an OAuth 2 profile. Running them needs the host's
 * embedded browser, which is not here: the panel shows its title and description.
 */
public class OAuth2AutomationScriptsDesktopPanel extends JPanel {
    private final String title;
    private final String description;
    private final AuthEntries.OAuth20AuthEntry profile;
    private final TokenType tokenType;

    public OAuth2AutomationScriptsDesktopPanel(String title, String description, AuthEntries.OAuth20AuthEntry profile,
                                               TokenType tokenType) {
        super(new BorderLayout());
        this.title = title;
        this.description = description;
        this.profile = profile;
        this.tokenType = tokenType;
        add(new JLabel("<html><b>" + title + "</b><br>" + description + "</html>"), BorderLayout.NORTH);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public AuthEntries.OAuth20AuthEntry getProfile() {
        return profile;
    }

    public TokenType getTokenType() {
        return tokenType;
    }
}
