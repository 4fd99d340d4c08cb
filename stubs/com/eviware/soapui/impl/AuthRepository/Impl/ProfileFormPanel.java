package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthEntryTypeSelector;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.inspectors.auth.OAuthForm;
import com.jgoodies.binding.PresentationModel;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The form of one auth profile: an OAuth profile's form is the one the registered
 * {@link AuthEntryTypeSelector} builds (the Auth Manager's extended form, or the inspector's), the
 * other kinds edit their user name, password and domain. Also adds a profile of a supported type.
 */
public class ProfileFormPanel extends JPanel {
    private final boolean extendedForm;
    private OAuthForm oAuthForm;

    public ProfileFormPanel() {
        this(false);
    }

    public ProfileFormPanel(boolean extendedForm) {
        super(new BorderLayout());
        this.extendedForm = extendedForm;
    }

    public void showProfile(AuthEntries.BaseAuthEntry entry, AbstractXmlInspector inspector) {
        if (oAuthForm != null) {
            oAuthForm.release();
            oAuthForm = null;
        }
        removeAll();
        AuthEntryTypeSelector selector = AuthEntryTypeSelector.getInstance();
        if (entry != null && selector.isOAuthEntry(entry)) {
            oAuthForm = extendedForm ? selector.buildOAuthFormEx(entry) : selector.buildOAuthForm(entry);
            if (oAuthForm != null) {
                add(oAuthForm.getComponent(), BorderLayout.NORTH);
            }
        } else if (entry instanceof AuthEntries.BasicAuthEntry) {
            SimpleBindingForm form = new SimpleBindingForm(new PresentationModel<Object>(entry));
            form.appendTextField("username", "Username", "The user name sent to the server");
            form.appendTextField("password", "Password", "The password sent to the server");
            if (entry.getType() == AuthEntryTypeConfig.NTLM) {
                form.appendTextField("domain", "Domain", "The NTLM domain");
            }
            if (entry.getType() == AuthEntryTypeConfig.BASIC) {
                form.appendCheckBox("preemptive", "Pre-emptive", "Send the credentials with the first request");
            }
            add(form.getPanel(), BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    /** Asks for the type and name of a new profile and adds it; returns its name, or null. */
    public static String addProfile(AuthRepository repository) {
        Object type = UISupport.prompt("Type of the new authorization profile", "Add Authorization",
                repository.getSupportedProfileTypes(null).toArray());
        if (type == null) {
            return null;
        }
        String name = type.toString();
        for (int i = 2; repository.getEntry(name) != null; i++) {
            name = type + " " + i;
        }
        name = UISupport.prompt("Name of the new authorization profile", "Add Authorization", name);
        if (name == null || name.isBlank()) {
            return null;
        }
        if (repository.getEntry(name) != null) {
            UISupport.showErrorMessage("A profile named \"" + name + "\" already exists");
            return null;
        }
        repository.createEntry(AuthEntryTypeConfig.Enum.forString(type.toString()), name);
        return name;
    }
}
