package com.eviware.soapui.support.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProgressDialog extends JDialog implements XProgressDialog, XProgressMonitor {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ProgressDialog.class);

    protected JProgressBar progressBar;
    private final JLabel progressLabel;
    private final JButton cancelButton;
    private final List<Object> workers = new ArrayList<>();
    private Worker currentWorker;

    public ProgressDialog(String title, String label, int length, String initialValue, boolean allowCancel) {
        super(UISupport.getMainFrame(), title, true);
        progressBar = new JProgressBar(0, length);
        progressBar.setString(initialValue);
        progressBar.setStringPainted(initialValue != null && !initialValue.isEmpty());
        progressLabel = new JLabel(label);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> {
            if (currentWorker == null || currentWorker.onCancel()) {
                setVisible(false);
            }
        });
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(progressLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        if (allowCancel) {
            panel.add(cancelButton, BorderLayout.SOUTH);
        }
        getContentPane().add(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
    }

    public ProgressDialog(String title, String label, int length, String initialValue) {
        this(title, label, length, initialValue, false);
    }

    @Override
    public void setProgress(int value, String message) {
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(value);
            if (message != null) {
                progressBar.setString(message);
                progressBar.setStringPainted(true);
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
    public void setCancelLabel(String label) {
        cancelButton.setText(label);
    }

    /** Runs the worker on its own thread while the modal dialog shows; returns its result, null when it fails. */
    @Override
    public Object run(Worker worker) {
        currentWorker = worker;
        workers.add(worker);
        Object[] result = new Object[1];
        if (GraphicsEnvironment.isHeadless()) {
            result[0] = worker.construct(this);
            worker.finished();
            return result[0];
        }
        Thread thread = new Thread(() -> {
            try {
                result[0] = worker.construct(this);
            } catch (RuntimeException e) {
                // a failed worker gives no result
                log.error(e.getMessage(), e);
            } finally {
                SwingUtilities.invokeLater(() -> {
                    setVisible(false);
                    worker.finished();
                });
            }
        }, getTitle());
        thread.start();
        setLocationRelativeTo(getOwner());
        if (thread.isAlive()) {
            setVisible(true);
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        currentWorker = null;
        return result[0];
    }

    /** Runs a swing worker while the modal dialog shows; the dialog closes when the worker is done. */
    public void run(SwingWorker<?, ?> worker) {
        workers.add(worker);
        worker.addPropertyChangeListener(evt -> {
            if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                SwingUtilities.invokeLater(() -> setVisible(false));
            }
        });
        worker.execute();
        if (!GraphicsEnvironment.isHeadless() && !worker.isDone()) {
            setLocationRelativeTo(getOwner());
            setVisible(true);
        }
    }

    public void releaseWorkers() {
        workers.clear();
        currentWorker = null;
    }
}
