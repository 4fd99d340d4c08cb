/*
 * Builds one ApiTestCount per project interface, with statistics for the functional, load and
 * security tests tied to that interface. Functional and security counts walk every test case of
 * every test suite and match test steps or security scans to the interface by reference. When run
 * history is available they also take the latest start date and the number of runs that ended
 * FINISHED from runsProvider. Load counts collect a map from load-test name to LoadUI project id
 * and pass it to LoadTestStatisticsProvider, or count its entries when that provider is null.
 * release() clears project, so counts must be calculated before release.
 */
package com.eviware.soapui.ui;

import com.eviware.loadui.config.ProjectItemConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.google.common.collect.Lists;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiTestCounter implements Releasable {
    private final static Logger log = LoggerFactory.getLogger( ApiTestCounter.class );
    private final static MessageSupport messages = MessageSupport.getMessages( ApiTestCounter.class );

    /**
     * Read by every count method and set to null by release().
     */
    private Project project;
    /**
     * May be null, in which case success counts stay at zero and the latest start date stays null.
     */
    private LatestRunsProvider runsProvider;
    /**
     * May be null, in which case load statistics are just the number of collected load-test names.
     */
    private LoadTestStatisticsProvider loadTestStatisticsProvider;
    private SchemaVersionChecker versionChecker;

    public ApiTestCounter( Project project, LatestRunsProvider runs, LoadTestStatisticsProvider loadTestStatsProvider,
                           SchemaVersionChecker schemaVersionChecker ) {
        this.project = project;
        this.runsProvider = runs;
        this.loadTestStatisticsProvider = loadTestStatsProvider;
        this.versionChecker = schemaVersionChecker;
    }

    /**
     * Returns an empty list when the project has no interfaces; otherwise one entry per interface,
     * in the project's interface order.
     */
    public List<ApiTestCount> calculateApiTestCounts() {
        List<ApiTestCount> counts = new ArrayList<>();
        for( Interface anInterface : project.getInterfaceList() ) {
            counts.add( calculateCountIn( anInterface, anInterface.getIcon() ) );
        }
        return counts;
    }

    private ApiTestCount calculateCountIn( Interface anInterface, ImageIcon apiIcon ) {
        // Each of the three counts rebuilds the list of all test cases, so one call scans the
        // project three times.
        return new ApiTestCount( anInterface.getName(), apiIcon, countFunctionalTestsFor( anInterface ),
                countLoadTestsFor( anInterface ), countSecurityTestsFor( anInterface ), null );
    }

    private TestStatistics countVirtsFor( Interface requestedInterface ) {
        int virtCount = 0;
        List<MockService> allVirts = Lists.newArrayList();
        allVirts.addAll( project.getMockServiceList() );

        for( MockService virt : allVirts ) {
            Set<Interface> interfaces = virt.getUsedInterfaces();
            for( Interface anInterface : interfaces ) {
                if( anInterface == requestedInterface ) {
                    virtCount++;
                }
            }
        }
        return new TestStatistics( virtCount, null, virtCount );
    }

    private TestStatistics countLoadTestsFor( Interface anInterface ) {
        // Keyed by name, so same-named load tests from different test cases collapse into one
        // entry; later puts overwrite the stored LoadUI project id.
        Map<String, String> loadTestsWithUniqueNames = new HashMap<>();
        List<LoadTestModelItem> loadUITestList = project.getLoadUITestList();
        for( TestCase testCase : findAllTestCases() ) {
            if( connectedToInterface( anInterface, testCase ) ) {
                for( LoadTest loadTest : testCase.getLoadTestList() ) {
                    // Load tests flagged as converted are left out here; only LoadUI tests whose
                    // source id matches reach the map, so a converted test is not counted twice.
                    if( !loadTest.getSettings()
                            .getBoolean( "hasBeenConvertedToLoadUITest", false ) ) {
                        // add null for tests that aren't converted to loadui. later we won't get statistics with name->null key-value pairs
                        loadTestsWithUniqueNames.put( loadTest.getName(), null );
                    }
                }
                // Adds LoadUI tests whose source is the test case itself, with their LoadUI
                // project id as the value.
                addLoadTestNamesForSourceId( loadUITestList, testCase.getId(), loadTestsWithUniqueNames );
            }
            // This runs for every test case, connected to the interface or not, so LoadUI tests
            // sourced from any test step are included.
            for( TestStep testStep : testCase.getTestStepList() ) {
                addLoadTestNamesForSourceId( loadUITestList, testStep.getId(), loadTestsWithUniqueNames );
            }
        }
        // For example, with {A->null, B->"p1"} and no provider, the result is TestStatistics(2,
        // null, 2).
        if( loadTestStatisticsProvider != null ) {
            return loadTestStatisticsProvider.getTestStatistics( loadTestsWithUniqueNames );
        } else {
            int count = loadTestsWithUniqueNames.size();
            return new TestStatistics( count, null, count );
        }
    }

    private void addLoadTestNamesForSourceId( List<LoadTestModelItem> loadUITestList, String sourceId,
                                              Map<String, String> loadTests ) {
        for( LoadTestModelItem loadTestModelItem : loadUITestList ) {
            if( sourceId.equals( loadTestModelItem.getSoapUiObjectSourceId() ) ) {
                loadTests.put( loadTestModelItem.getName(), getLoadUiProjectIdFromConfig( loadTestModelItem ) );
            }
        }
    }

    /**
     * Returns null when the config or its LoadUI project entry is absent, which marks the test as
     * having no LoadUI statistics.
     */
    private String getLoadUiProjectIdFromConfig( LoadTestModelItem loadTestModelItem ) {
        LoadUITestConfig config = ( LoadUITestConfig )loadTestModelItem.getConfig();
        if( config != null ) {
            ProjectItemConfig projectItemConfig = config.getLoaduiProject();
            if( projectItemConfig != null ) {
                return projectItemConfig.getId();
            }
        }
        return null;
    }

    /**
     * A security test counts once if any of its scans targets the interface; after the first
     * matching scan, the labelled continue moves on to the next security test. Its latest run
     * counts as a success only when its status is FINISHED.
     */
    private TestStatistics countSecurityTestsFor( Interface anInterface ) {
        int allCount = 0;
        int successCount = 0;
        TestRun latestRun = null;
        List<TestCase> testCases = findAllTestCases();
        for( TestCase testCase : testCases ) {
            testCases:
            for( SecurityTest securityTest : testCase.getSecurityTestList() ) {
                for( Object child : securityTest.getChildren() ) {
                    SecurityScan scan = ( SecurityScan )child;
                    if( scan.getInterface() == anInterface ) {
                        allCount++;
                        // History lookups happen only when a provider exists, history is enabled
                        // and the database schema is compatible.
                        if( runsProvider != null && !TestHistory.isDisabled() && versionChecker.isCompatibleWithSchema() ) {
                            TestRun testRun = runsProvider.getLatestRun( securityTest );
                            if( testRun != null ) {
                                // Keeps the run with the latest start date across all matching
                                // security tests.
                                if( latestRun == null || testRun.getStarted().after( latestRun.getStarted() ) ) {
                                    latestRun = testRun;
                                }
                                if( testRun.getStatus() == TestRunner.Status.FINISHED ) {
                                    successCount++;
                                }
                            }
                        }
                        continue testCases;
                    }
                }
            }
        }
        return new TestStatistics( allCount, latestRun == null ? null : latestRun.getStarted(), successCount );
    }

    /**
     * A test case counts once if any of its Assertable steps targets the interface, no matter how
     * many steps match.
     */
    private TestStatistics countFunctionalTestsFor( Interface anInterface ) {
        int allCount = 0;
        int successCount = 0;
        TestRunMetadata latestRun = null;
        List<TestCase> testCases = findAllTestCases();
        for( TestCase testCase : testCases ) {
            if( connectedToInterface( anInterface, testCase ) ) {
                allCount++;
                if( runsProvider != null && !TestHistory.isDisabled() && versionChecker.isCompatibleWithSchema() ) {
                    // History stores run metadata per WsdlTestCase, so each test case here is cast
                    // to that type.
                    TestRunMetadata testRun = runsProvider.getLatestRunMetadata( ( WsdlTestCase )testCase );
                    if( testRun != null ) {
                        if( latestRun == null || testRun.getStarted().after( latestRun.getStarted() ) ) {
                            latestRun = testRun;
                        }
                        // The status is stored as a string; a status that is empty or matches no
                        // enum value gives null and is not counted as a success.
                        if( convertToStatus( testRun.getStatus() ) == TestRunner.Status.FINISHED ) {
                            successCount++;
                        }
                    }
                }
            }
        }
        return new TestStatistics( allCount, latestRun == null ? null : latestRun.getStarted(), successCount );
    }

    /**
     * Matches enum names without regard to case, so "finished" gives FINISHED; an empty or unknown
     * string gives null.
     */
    private TestRunner.Status convertToStatus( String status ) {
        TestRunner.Status runStatus = null;
        if( StringUtils.hasContent( status ) ) {
            try {
                runStatus = Arrays.stream( TestRunner.Status.values() )
                        .filter( candidate -> candidate.toString().equalsIgnoreCase( status ) )
                        .findAny().orElse( null );
            } catch( IllegalArgumentException err ) {
                log.warn( messages.get( "ApiTestCounter.WrongTestStatusError" ), err );
            }
        }
        return runStatus;
    }

    /**
     * Compares interfaces by reference, not by name.
     */
    private boolean connectedToInterface( Interface anInterface, TestCase testCase ) {
        for( TestStep testStep : testCase.getTestStepList() ) {
            if( testStep instanceof Assertable ) {
                Assertable assertable = ( Assertable )testStep;
                if( assertable.getInterface() == anInterface ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new list on each call, suite by suite, in the order of getTestSuiteList and
     * getTestCaseList.
     */
    private List<TestCase> findAllTestCases() {
        List<TestCase> testCases = new ArrayList<>();
        for( TestSuite testSuite : project.getTestSuiteList() ) {
            testCases.addAll( testSuite.getTestCaseList() );
        }
        return testCases;
    }

    @Override
    public void release() {
        project = null;
    }

}
