package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.impl.AuthRepository.Impl.ModelItemAuthOptionsProvider;
import com.eviware.soapui.impl.AuthRepository.Impl.ProfileFormPanel;
import com.eviware.soapui.impl.support.AuthProfilesComboBoxModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Factory of the "Auth" inspector: a request picks its auth profile from its project's auth
 * repository, or adds a new one, and edits the chosen profile in its form. Responses have none.
 */
public class AuthInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory {
    public static final String INSPECTOR_ID = "Auth";

    public String getInspectorId() {
        return INSPECTOR_ID;
    }

    public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        return modelItem instanceof AuthProfileHolder ? new AuthInspector(modelItem) : null;
    }

    public EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        return null;
    }

    /** Shows the request's auth profile and its form, sets the one the user picks or adds. */
    public static class AuthInspector extends AbstractXmlInspector implements AuthRepositoryListener {
        private final AuthProfileHolder holder;
        private final AuthRepository repository;
        private final JComboBox<String> profiles;
        private final JPanel panel = new JPanel(new BorderLayout());
        private final ProfileFormPanel profileForm = new ProfileFormPanel();

        public AuthInspector(ModelItem request) {
            super("Auth", "The authorization profile of this request", true, INSPECTOR_ID);
            holder = (AuthProfileHolder) request;
            ModelItemAuthOptionsProvider optionsProvider = new ModelItemAuthOptionsProvider(request);
            repository = optionsProvider.getProject() == null ? null : optionsProvider.getProject().getAuthRepository();
            profiles = new JComboBox<>(new AuthProfilesComboBoxModel(optionsProvider));
            profiles.setSelectedItem(BuiltInProfileHelper.getBuiltInProfileDisplayName(holder.getAuthProfile()));
            profiles.addItemListener(event -> {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    holder.setAuthProfile((String) event.getItem());
                    showProfile();
                }
            });
            JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
            top.add(new JLabel("Authorization:"));
            top.add(profiles);
            if (repository != null) {
                top.add(new JButton(new AbstractAction("Add New Authorization...") {
                    public void actionPerformed(ActionEvent e) {
                        String name = ProfileFormPanel.addProfile(repository);
                        if (name != null) {
                            profiles.setSelectedItem(name);
                        }
                    }
                }));
                repository.addListener(this);
            }
            panel.add(top, BorderLayout.NORTH);
            panel.add(new JScrollPane(profileForm), BorderLayout.CENTER);
            showProfile();
        }

        private void showProfile() {
            Object name = profiles.getSelectedItem();
            profileForm.showProfile(repository == null || name == null ? null : repository.getEntry(name.toString()), this);
        }

        public JComboBox<String> getProfilesComboBox() {
            return profiles;
        }

        public JComponent getComponent() {
            return panel;
        }

        public void entryAdded(AuthEntries.BaseAuthEntry entry) {
            profiles.addItem(entry.getName());
        }

        public void entryRemoved(String entryName) {
            profiles.removeItem(entryName);
        }

        public void entryRenamed(String oldName, String newName) {
        }

        @Override
        public void release() {
            super.release();
            profileForm.showProfile(null, this);
            if (repository != null) {
                repository.removeListener(this);
            }
        }
    }
}
