package com.welvitro.ready.history.view;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.DatabaseBackupAndRestore;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.ui.actions.file.BackupTestHistoryAction;
import com.welvitro.ready.ui.actions.file.RestoreTestHistoryAction;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: shown in place of
 * the history and compare views while test history is off or its database has an older schema,
 * with the backup and restore actions.
 */
public class TestRunHistoryDisabledView extends JPanel {
    private final SchemaVersionChecker versionChecker;
    private final ReadyApiEventBus eventBus;
    private final DatabaseBackupAndRestore databaseBackupAndRestore;

    public TestRunHistoryDisabledView(String readyApiName, RestoreTestHistoryAction restoreAction,
                                      BackupTestHistoryAction backupAction, SchemaVersionChecker versionChecker,
                                      ReadyApiEventBus eventBus, DatabaseBackupAndRestore databaseBackupAndRestore) {
        super(new MigLayout("wrap 1, fill", "[center]", "push[]10[]push"));
        this.versionChecker = versionChecker;
        this.eventBus = eventBus;
        this.databaseBackupAndRestore = databaseBackupAndRestore;
        add(new JLabel("Test history is disabled in " + readyApiName + "."));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.setOpaque(false);
        buttons.add(new JButton(backupAction));
        buttons.add(new JButton(restoreAction));
        add(buttons);
    }
}
