package com.eviware.soapui.support.editor.inspectors.auth;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.impl.AuthRepository.Impl.ModelItemAuthOptionsProvider;
import com.eviware.soapui.impl.support.AuthProfilesComboBoxModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Factory of the "Auth" inspector: a request picks its auth profile from its project's auth
 * repository. Responses have none.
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

    /** Shows the request's auth profile and sets the one the user picks. */
    public static class AuthInspector extends AbstractXmlInspector {
        private final JComboBox<String> profiles;
        private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        public AuthInspector(ModelItem request) {
            super("Auth", "The authorization profile of this request", true, INSPECTOR_ID);
            AuthProfileHolder holder = (AuthProfileHolder) request;
            profiles = new JComboBox<>(new AuthProfilesComboBoxModel(new ModelItemAuthOptionsProvider(request)));
            profiles.setSelectedItem(BuiltInProfileHelper.getBuiltInProfileDisplayName(holder.getAuthProfile()));
            profiles.addItemListener(event -> {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    holder.setAuthProfile((String) event.getItem());
                }
            });
            panel.add(new JLabel("Authorization:"));
            panel.add(profiles);
        }

        public JComboBox<String> getProfilesComboBox() {
            return profiles;
        }

        public JComponent getComponent() {
            return panel;
        }
    }
}
