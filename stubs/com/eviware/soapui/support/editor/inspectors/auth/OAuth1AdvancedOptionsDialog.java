package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.jgoodies.binding.PresentationModel;

import javax.swing.JDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The advanced options of an OAuth 1 profile, opened from its form.
 */
public class OAuth1AdvancedOptionsDialog extends JDialog {
    private final AuthEntries.OAuth10AuthEntry profile;

    public OAuth1AdvancedOptionsDialog(AuthEntries.OAuth10AuthEntry profile) {
        this.profile = profile;
        setTitle("OAuth 1.0 Advanced Options");
        setModal(true);
        SimpleBindingForm form = new SimpleBindingForm(new PresentationModel<Object>(profile));
        getContentPane().add(form.getPanel());
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public AuthEntries.OAuth10AuthEntry getProfile() {
        return profile;
    }
}
