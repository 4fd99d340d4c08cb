package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A progress dialog that runs a worker on its own thread and shows what the worker reports.
 */
public class JProgressDialog implements XProgressDialog, XProgressMonitor {
    private final JDialog dialog;
    private final JProgressBar progressBar;
    private final JLabel label;

    public JProgressDialog(Component parent, String title, int length, String initialValue, boolean canCancel) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        dialog = new JDialog(owner, title);
        progressBar = new JProgressBar(0, Math.max(length, 1));
        label = new JLabel(initialValue == null ? " " : initialValue);
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        dialog.getContentPane().add(label, BorderLayout.NORTH);
        dialog.getContentPane().add(progressBar, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    @Override
    public Object run(Worker worker) throws Exception {
        Object[] result = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = worker.construct(this);
            } finally {
                SwingUtilities.invokeLater(() -> {
                    dialog.setVisible(false);
                    worker.finished();
                });
            }
        }, "progress-worker");
        thread.start();
        if (!SwingUtilities.isEventDispatchThread()) {
            thread.join();
        }
        return result[0];
    }

    @Override
    public void setProgress(int value, String message) {
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(value);
            if (message != null) {
                label.setText(message);
            }
        });
    }

    @Override
    public void setDeterminate() {
        progressBar.setIndeterminate(false);
    }

    @Override
    public void setIndeterminate() {
        progressBar.setIndeterminate(true);
    }

    @Override
    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    /**
     * Does nothing in this stub, and the constructor ignores canCancel, so no cancel button is
     * ever shown; the host platform's progress dialog offers a cancel button when cancelling is
     * allowed, and this call sets its label.
     */
    @Override
    public void setCancelLabel(String text) {
    }
}
