/*
 * Computes load-test statistics from LoadUI result data on disk. For each name with a LoadUI
 * project id, it lists the results directories whose names start with the sanitized test name. It
 * reads their execution properties from the last name in sorted order backwards until one has an
 * ID that starts with the project id. It then takes that run's start time and queries the run's H2
 * database for the assertion-failure event type. The total counts every map entry, including
 * entries without an id.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.db.h2.H2DataSourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadTestStatisticsProvider {
    private final static MessageSupport messages = MessageSupport.getMessages(LoadTestStatisticsProvider.class);
    private final static Logger log = LoggerFactory.getLogger(LoadTestStatisticsProvider.class);

    private static final String LOADUI_DIR = "loadui";
    private static final String LOADUI_RESULTS_DIR = "results";
    private static final String LOADUI_RESULTS_PROPERTIES_FILE = "test_execution.properties";
    private static final String LOADUI_KEY_START_TIME = "START_TIME";
    private static final String LOADUI_KEY_PROJECT_ITEM_ID = "ID";

    private static final String EVENT_TYPE_SELECT_QUERY = "select _ID from _TEST_EVENT_TYPE where _LABEL= ?";
    private static final String ASSERTION_FAILED_LABEL = "AssertionFailure";

    public TestStatistics getTestStatistics(Map<String, String> loadTests) {
        int successCount = 0;
        // Data is only read from the LoadUI results directory.
        File baseDir = relativeToLoadUIDataDir(LOADUI_RESULTS_DIR);
        // Zero means no start time was found, and it becomes a null date in the result.
        long latestStartTime = 0L;

        for (Map.Entry<String, String> loadTest : loadTests.entrySet()) {
            String loadTestName = loadTest.getKey();
            String testProjectItemId = loadTest.getValue();
            // statistics are only extracted for loadui only tests
            // testProjectItemId is null for load tests not converted to loadui
            if (StringUtils.isNullOrEmpty(testProjectItemId)) {
                // Entries without a LoadUI project id still count toward the total but never
                // toward successes.
                continue;
            }
            final String fileNamePrefix = formatFileName(loadTestName);
            // list returns null when the results directory is missing; that case and an empty
            // match both leave this test with no success.
            String[] testResults = baseDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(fileNamePrefix);
                }
            });

            if (testResults != null && testResults.length > 0) {
                // test results are sorted by file name
                Arrays.sort(testResults);
                File lastExecutionDir = null;
                Properties attributes = null;
                // start looking for test properties from last sorted result file. It can happen that a file isn't found.
                for (int i = testResults.length - 1; i >= 0; i--) {
                    lastExecutionDir = new File(baseDir, testResults[i]);
                    attributes = readExecutionPropertiesForProjectItem(lastExecutionDir, testProjectItemId);
                    // attributes==null means not found
                    if( attributes != null ) {
                        break;
                    }
                }
                if (attributes != null) {
                    // A missing START_TIME reads as 0 and never replaces a later start time.
                    long startTime = Long.parseLong(attributes.getProperty(LOADUI_KEY_START_TIME, "0"));
                    if (startTime > latestStartTime) {
                        latestStartTime = startTime;
                    }
                    // The run's database file has the same name as its directory and sits inside
                    // it.
                    File dbFile = new File(lastExecutionDir, lastExecutionDir.getName());
                    if (!hasFailedAssertions(dbFile)) {
                        successCount++;
                    }
                }
            }
        }
        // For example, three entries, one with no id and two found, one of which has failures,
        // give a total of 3 and a success count of 1.
        return new TestStatistics(loadTests.size(), latestStartTime > 0 ? new Date(latestStartTime) : null, successCount);
    }

    /**
     * A missing or unreadable file is logged and leaves the properties empty, so the ID check
     * fails and null is returned. A match needs an ID that starts with the project id, not an
     * exact match.
     */
    private Properties readExecutionPropertiesForProjectItem(File executionDir, String testProjectItemId) {
        Properties attributes = new Properties();
        File propertiesFile = new File(executionDir, LOADUI_RESULTS_PROPERTIES_FILE);
        try (FileInputStream dis = new FileInputStream(propertiesFile)) {
            attributes.load(dis);
        } catch (FileNotFoundException e) {
            log.error(messages.get("LoadTestStatisticsProvider.FileNotFoundError"), e);
        } catch (IOException e) {
            log.error(messages.get("LoadTestStatisticsProvider.FileReadError"), e);
        }
        String executionId = attributes.getProperty(LOADUI_KEY_PROJECT_ITEM_ID);
        return StringUtils.hasContent(executionId) && executionId.startsWith(testProjectItemId) ? attributes : null;
    }

    public static File relativeToLoadUIDataDir(String... subDirectories) {
        return ReadyApiPaths.relativeToReadyApiDataDir(LOADUI_DIR, subDirectories).toFile();
    }

    public static String formatFileName(String base) {
        // Spaces become underscores, then characters outside the class are removed, so "My Test
        // #1" becomes "My_Test_1".
        return base.replaceAll(" ", "_").replaceAll("[^a-zA-Z0-9-_.]", "");
    }

    /**
     * Returns true only when the event type table holds a row labelled AssertionFailure. A
     * database error is logged and returns false, so that run counts as a success.
     */
    private boolean hasFailedAssertions(File dbFile) {
        String dbUrl = new StringBuilder("jdbc:h2:")
                .append(getDbUri(dbFile))
                .append(";DB_CLOSE_ON_EXIT=FALSE;")
                .append("DATABASE_EVENT_LISTENER='com.eviware.loadui.impl.statistics.store.H2EventListener';")
                .append("TRACE_LEVEL_FILE=2")
                .toString();

        H2DataSourceProvider dataSourceProvider = new H2DataSourceProvider("sa", "sa", dbUrl);
        try (Connection connection = dataSourceProvider.get().getConnection();
             PreparedStatement preparedStatement = createAssertionStatement(connection);
             ResultSet resultSet = preparedStatement.executeQuery()) {

            // Any row at all means that the assertion-failure event type exists in this run's
            // database.
            return resultSet.next();
        } catch (SQLException e) {
            log.error(messages.get("LoadTestStatisticsProvider.DatabaseError"), e);
        }
        return false;
    }

    protected String getDbUri(File dbFile) {
        // Replaces every "//" in the file URI with "/" before it is used in the JDBC URL.
        return dbFile.toURI().toString().replaceAll("//", "/");
    }

    private PreparedStatement createAssertionStatement(Connection connection) throws SQLException {
        // The label is bound as a query parameter, not joined into the SQL text.
        PreparedStatement preparedStatement = connection.prepareStatement(EVENT_TYPE_SELECT_QUERY);
        preparedStatement.setString(1, ASSERTION_FAILED_LABEL);
        return preparedStatement;
    }

}
