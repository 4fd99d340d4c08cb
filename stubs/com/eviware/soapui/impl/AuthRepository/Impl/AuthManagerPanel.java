package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.impl.support.AuthProfilesComboBoxModel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The panel that assigns auth profiles to requests: a table of the project's requests with the
 * profile each uses, which the user changes in place.
 */
public class AuthManagerPanel extends JPanel implements Releasable, AuthRepositoryListener {
    public interface AuthManagerPanelEventListener {
        void onDiscoverProfile(String profileName);
    }

    private final AuthRepository authRepository;
    private AuthManagerPanelEventListener listener;
    private String selectedHolder;
    private final List<ModelItem> holders = new ArrayList<>();
    private final JTable table;
    private final AuthProfilesComboBoxModel profiles;

    public AuthManagerPanel(AuthRepository authRepository, AuthManagerPanelEventListener listener) {
        super(new BorderLayout());
        this.authRepository = authRepository;
        this.listener = listener;
        ModelItem project = ((AuthRepositoryImpl) authRepository).getProject();
        ModelSupport.walkModelItemTree(project, holders::add, AuthProfileHolder.class);
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Request", "Authorization"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                super.setValueAt(value, row, column);
                ((AuthProfileHolder) holders.get(row)).setAuthProfile((String) value);
                if (AuthManagerPanel.this.listener != null && authRepository.getEntry((String) value) != null) {
                    AuthManagerPanel.this.listener.onDiscoverProfile((String) value);
                }
            }
        };
        for (ModelItem holder : holders) {
            model.addRow(new Object[]{holder.getName(),
                    BuiltInProfileHelper.getBuiltInProfileDisplayName(((AuthProfileHolder) holder).getAuthProfile())});
        }
        table = new JTable(model);
        profiles = new AuthProfilesComboBoxModel(new ModelItemAuthOptionsProvider(project));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(profiles)));
        authRepository.addListener(this);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    public void selectHolder(String holderName, boolean scroll) {
        selectedHolder = holderName;
        for (int row = 0; row < holders.size(); row++) {
            if (holders.get(row).getName().equals(holderName)) {
                table.setRowSelectionInterval(row, row);
                if (scroll) {
                    table.scrollRectToVisible(table.getCellRect(row, 0, true));
                }
            }
        }
    }

    public String getSelectedHolder() {
        return selectedHolder;
    }

    public void entryAdded(AuthEntries.BaseAuthEntry entry) {
        profiles.refresh();
    }

    public void entryRemoved(String entryName) {
        profiles.refresh();
    }

    public void entryRenamed(String oldName, String newName) {
        profiles.refresh();
    }

    public void release() {
        listener = null;
        authRepository.removeListener(this);
    }
}
