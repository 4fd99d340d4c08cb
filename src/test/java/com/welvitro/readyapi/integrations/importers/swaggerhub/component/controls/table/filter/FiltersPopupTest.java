/*
 * Builds the filters popup of a FiltersPanel and watches what it sends to a filter listener. The
 * first test makes the listener's first in-project search block on a semaphore while later calls
 * return at once. It starts that search with a click on "In project", runs the worker again while
 * the first is stuck, and checks that only the newer result reaches the table, even after the
 * older one is let go. The second test releases the mouse on "Select All" and checks that only
 * Visibility.ANY is sent.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.ui.project.definitions.SwaggerDefinition;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SearchField;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.FilterListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation.LoadingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Visibility;
import org.junit.jupiter.api.Test;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The "In project" filter searches per project API on a worker; a newer search replaces an older
 * one in the table.
 */
class FiltersPopupTest {
    /**
     * Each call makes a distinct entry with the same spec name, so assertSame can tell a stale
     * result from a fresh one by identity alone.
     */
    private static SwaggerApiDescriptionEntry entry() {
        SwaggerApiDescriptionEntry entry = new SwaggerApiDescriptionEntry();
        entry.setSpecName("petstore");
        return entry;
    }

    @Test
    void aCancelledInProjectSearchLeavesTheTableAlone() throws Exception {
        Program.start();
        WsdlProjectPro project = Program.newProject("Hub filters");
        // Gives the project an API from a local file and points its definition at an http URL, so
        // the in-project search has an API to look for.
        new SwaggerDefinition().addApiToProject(project, new File("src/test/resources/definitions/petstore.yaml").getAbsolutePath());
        ((RestServiceEx) project.getInterfaceByName("Petstore")).setDefinition("http://127.0.0.1/apis/acme/petstore/1.0");

        SwaggerApiDescriptionEntry stale = entry();
        SwaggerApiDescriptionEntry fresh = entry();
        // searches counts listener calls, firstStarted signals that call 1 is inside the listener,
        // releaseFirst holds it there, and shown collects every entry handed to the table.
        AtomicInteger searches = new AtomicInteger();
        CountDownLatch firstStarted = new CountDownLatch(1);
        Semaphore releaseFirst = new Semaphore(0);
        BlockingQueue<SwaggerApiDescriptionEntry> shown = new LinkedBlockingQueue<>();
        // A one-element array, so the lambda below can assign the popup the later lines use.
        FiltersPopup[] popup = new FiltersPopup[1];
        SwingUtilities.invokeAndWait(() -> {
            popup[0] = new FiltersPanel(project).getFiltersPopup();
            popup[0].setSearchField(new SearchField(""));
            // Empty bodies make the loading animation calls do nothing here.
            popup[0].addLoadingListener(new LoadingListener() {
                public void showLoadingAnimation() {
                }

                public void hideLoadingAnimation() {
                }
            });
            popup[0].addFilterListener(new FilterListener() {
                public void onFilteredSearch(List<SwaggerHubParam> params) {
                }

                public List<SwaggerApiDescriptionEntry> onInProjectSearch(List<SwaggerHubParam> params) {
                    // Only call 1 blocks; any later call returns the fresh entry at once.
                    if (searches.incrementAndGet() == 1) {
                        firstStarted.countDown();
                        // A request under way does not stop for an interrupt.
                        releaseFirst.acquireUninterruptibly();
                        return List.of(stale);
                    }
                    return List.of(fresh);
                }

                public void updateTableData(List<SwaggerApiDescriptionEntry> data) {
                    shown.addAll(data);
                }
            });
            JLabel inProject = Program.find(popup[0], JLabel.class).stream()
                    .filter(label -> "In project".equals(label.getText())).findFirst().orElseThrow();
            // dispatchEvent delivers the click to the label's listeners at once, which starts the
            // first search.
            inProject.dispatchEvent(new MouseEvent(inProject, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        // Waits up to 10 s until the first search is blocked inside the listener before starting
        // another.
        assertTrue(firstStarted.await(10, TimeUnit.SECONDS));

        // A second search starts while the first is still held.
        SwingUtilities.invokeAndWait(() -> popup[0].runWorker());
        // The fresh entry must reach the table within 10 s, while the stale one is still blocked.
        assertSame(fresh, shown.poll(10, TimeUnit.SECONDS));
        // Once the first search is let go, nothing more may reach the table within 2 s: its stale
        // entry must be dropped.
        releaseFirst.release();
        assertNull(shown.poll(2, TimeUnit.SECONDS));
    }

    @Test
    void selectAllChoosesTheAllSpecAlone() throws Exception {
        Program.start();
        List<SwaggerHubParam> sent = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // No project is given, since this test runs no in-project search.
            FiltersPopup popup = new FiltersPanel(null).getFiltersPopup();
            popup.addFilterListener(new FilterListener() {
                public void onFilteredSearch(List<SwaggerHubParam> params) {
                    sent.addAll(params);
                }

                public List<SwaggerApiDescriptionEntry> onInProjectSearch(List<SwaggerHubParam> params) {
                    return List.of();
                }

                public void updateTableData(List<SwaggerApiDescriptionEntry> data) {
                }
            });
            JLabel selectAll = Program.find(popup, JLabel.class).stream()
                    .filter(label -> "Select All".equals(label.getText())).findFirst().orElseThrow();
            // The event is a mouse release, not a click.
            selectAll.dispatchEvent(new MouseEvent(selectAll, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
        // Exactly one parameter, ANY, must be sent.
        assertEquals(List.of(Visibility.ANY), sent);
    }
}
