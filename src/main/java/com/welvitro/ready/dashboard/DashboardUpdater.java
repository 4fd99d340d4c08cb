/*
 * Fetches dashboard update data in the background. start submits a task to the executor and
 * getUpdateInfo blocks on its future, so start must run first. The task tries to refresh the JSON
 * index in the local dashboard data directory with a bounded wait, then reads whatever local copy
 * exists, fresh or cached, picks the entry for the configured version and downloads the named file
 * beside it when it is not already present. Any failure along the way ends in an empty Optional.
 */
package com.welvitro.ready.dashboard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvitro.ready.core.DashboardUpdateInfo;
import com.welvitro.ready.core.DashboardUpdates;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardUpdater {

    private static final Logger logger = LoggerFactory.getLogger( DashboardUpdater.class );
    final static String DASHBOARD_UPDATES_FILE_NAME = "dashboard-updates.json";
    private final String dashboardUpdatesUrl;
    private final String readyApiVersion;
    private final ExecutorService executor;
    private File dashboardDirectory;
    private Future<Optional<DashboardUpdateInfo>> downloadResult;
    private File localUpdatesFile;

    private static final long DOWNLOAD_TIMEOUT_MS = 3000L;

    /**
     * Creates the dashboard data directory if needed and checks it is writable before setting the
     * file paths.
     */
    DashboardUpdater(String dashboardUpdatesUrl, String readyApiVersion, ExecutorService executor) {
        this.dashboardUpdatesUrl = dashboardUpdatesUrl;
        this.readyApiVersion = readyApiVersion;
        this.executor = executor;

        Path dashboardDirectoryPath = ReadyApiPaths.relativeToReadyApiDataDir( "dashboard" );
        ReadyApiPaths.ensureExistsAndCanWrite(dashboardDirectoryPath);
        setDashboardDirectory(dashboardDirectoryPath.toFile());
    }

    /**
     * Package-visible so the directory can be replaced; it also recomputes the index file path,
     * which must stay in step with the directory.
     */
    void setDashboardDirectory( File directory ) {
        dashboardDirectory = directory;
        localUpdatesFile = new File( dashboardDirectory, DASHBOARD_UPDATES_FILE_NAME );
    }

    public void start() {
        downloadResult = executor.submit( new DownloadDashboardUpdatesTask() );
    }

    public Optional<DashboardUpdateInfo> getUpdateInfo() {
        try {
            // Blocks until the task ends; an exception from the task or from waiting is logged and
            // gives an empty result.
            return downloadResult.get();
        } catch( Exception e ) {
            logger.warn( "Dashboard tiles download task failed", e );
            return Optional.empty();
        }
    }

    private class DownloadDashboardUpdatesTask implements Callable<Optional<DashboardUpdateInfo>> {

        @Override
        public Optional<DashboardUpdateInfo> call() throws Exception {
            // A failed download is not fatal: a previously cached index is still read below.
            downloadRemoteUpdatesFile();

            if( localUpdatesFile.exists() ) {
                try( InputStream input = new FileInputStream( localUpdatesFile ) ) {

                    Optional<DashboardUpdateInfo> updateInfo = readUpdateInfo( input );

                    if( updateInfo.isPresent() ) {
                        String fileName = updateInfo.get().getFileName();
                        File localUpdateFile = new File( dashboardDirectory, fileName );
                        // Names that resolve outside the directory or to the directory itself,
                        // such as "../x", are rejected before any file is written.
                        if( !isInsideDashboardDirectory( localUpdateFile ) ) {
                            logger.warn( "Dashboard update file name {} does not resolve inside the dashboard directory", fileName );
                            return Optional.empty();
                        }
                        // Files are cached by name and never downloaded again once present.
                        if( !localUpdateFile.exists() ) {
                            URL serverFileUrl = new URL( dashboardUpdatesUrl + "/" + fileName );
                            FileUtils.copyURLToFile( serverFileUrl, localUpdateFile );
                        }
                        return updateInfo;
                    } else {
                        return Optional.empty();
                    }
                } catch( Exception e ) {
                    // Parse or download errors are logged and fall through to the empty result.
                    logger.warn( "Unexpected error reading Dashboard updates file", e );
                }
            }

            return Optional.empty();
        }

        private boolean isInsideDashboardDirectory( File file ) throws IOException {
            Path base = dashboardDirectory.getCanonicalFile().toPath();
            Path target = file.getCanonicalFile().toPath();
            // Canonical paths resolve ".." and links before the prefix test, and Path.startsWith
            // compares whole name elements, so a sibling "dashboard2" is not inside "dashboard".
            return !target.equals( base ) && target.startsWith( base );
        }

        private Optional<DashboardUpdateInfo> readUpdateInfo( InputStream input ) throws IOException {
            Gson jsonParser = new GsonBuilder().create();
            DashboardUpdates dashboardUpdates = jsonParser.fromJson( IOUtils.toString( input ), DashboardUpdates.class );
            // Picking the entry for this version is left to DashboardUpdates, which may find none.
            return dashboardUpdates.getUpdateForVersion( readyApiVersion );
        }

        private void downloadRemoteUpdatesFile() {

            try {
                String updatesInfoUrl = dashboardUpdatesUrl + "/" + DASHBOARD_UPDATES_FILE_NAME;
                URL jsonUpdatesInfoUrl = new URL( updatesInfoUrl );

                // Running the download as its own task lets the wait be limited to three seconds;
                // on timeout get throws and the error is logged, but the download task itself
                // keeps running and may still write the file later.
                Future<Boolean> downloadTask = executor.submit( () -> doDownloadFile( jsonUpdatesInfoUrl ) );

                downloadTask.get( DOWNLOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS );

            } catch( Exception e ) {
                logger.info( "Failed to read Dashboard updates from remote location - error: " + e );
            }
        }

        /**
         * An IOException is logged and turned into false; the caller only waits for completion and
         * does not use the value.
         */
        private Boolean doDownloadFile( URL jsonUpdatesInfoUrl ) {
            try {
                FileUtils.copyURLToFile( jsonUpdatesInfoUrl, localUpdatesFile );
                return true;
            } catch( IOException e ) {
                logger.info( "Not able to download updates JSON file from URL {} - error: {}", jsonUpdatesInfoUrl, e );
            }
            return false;
        }
    }
}
