/*
 * Adds transaction-log items to the view in batches of 200 from a background worker, handing each
 * batch to the Swing event thread and updating progress between batches. It resumes after the
 * controller's last visible index. It re-reads the item count on every pass, so items that arrive
 * while it runs are also displayed. Cancelling sets a flag that is checked before each batch and
 * tells the controller to cancel its display.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class ItemDisplayWorker extends Worker.WorkerAdapter {

    private static final int DISPLAY_CHUNK_SIZE = 200;

    private final TransactionLogController controller;
    private final ProgressDialog progressDialog;
    /**
     * Written by onCancel on another thread and read in the construct loop, so it is volatile to
     * make the change visible there.
     */
    private volatile boolean canceled;

    public ItemDisplayWorker(TransactionLogController controller, ProgressDialog progressDialog) {
        this.controller = controller;
        this.progressDialog = progressDialog;
        this.canceled = false;
    }

    @Override
    public Object construct(XProgressMonitor monitor) {

        int startIndex = controller.getLastVisibleIndex() + 1;
        final int numberOfItemsToDisplay = controller.getNumberOfItems() - startIndex;
        for (int i = startIndex; i < controller.getNumberOfItems(); ) {
            if (canceled) {
                return null;
            }

            // Each batch ends 200 further on, capped at the current count. For example, starting
            // at 0 with 450 items, the batches end at 200, 400 and 450.
            i = Math.min(i + DISPLAY_CHUNK_SIZE, controller.getNumberOfItems());
            final int endIndex = i;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The start is read from the controller when the batch runs, not carried over
                    // from the previous endIndex.
                    controller.displayItems(controller.getLastVisibleIndex() + 1, endIndex);
                }
            };
            try {
                // invokeAndWait blocks until the batch is on screen, so batches never queue up
                // faster than the event thread can show them.
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Progress counts from startIndex against the count fixed at the start. For example,
            // 450 items from 0 give 44% after the first batch of 200.
            int percentageDone = (int) Math.round(100 * ((double) (i - startIndex) / numberOfItemsToDisplay));
            monitor.setProgress(i, percentageDone + "%");
        }

        return null;
    }

    @Override
    public boolean onCancel() {
        this.canceled = true;
        controller.cancelDisplayAction();
        return true;
    }
}
