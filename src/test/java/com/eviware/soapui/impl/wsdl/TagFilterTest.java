/*
 * Creates a project in a temporary folder through the workspace with two test cases and tags the
 * first one. It saves, removes and imports the project again, then filters the reloaded suite by
 * the tag and runs it. The tag id is looked up by name in the reloaded project, because the checks
 * compare ids.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A test case's tag survives save and reload, and a suite filter hiding the tag skips that test case in a run. */
class TagFilterTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void taggedTestCaseIsSkippedWhenTheSuiteHidesItsTag(@TempDir Path folder) throws Exception {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        WsdlProject project = workspace.createProject("Tags", folder.resolve("Tags-project.xml").toFile());
        WsdlTestSuite suite = project.addNewTestSuite("Orders");
        // addTag returns the tag that is then assigned; the "Slow" case gets no tag.
        suite.addNewTestCase("Smoke").assignTag(project.addTag("smoke"));
        suite.addNewTestCase("Slow");
        project.save();
        workspace.removeProject(project);

        WsdlProject reloaded = workspace.importProject(project.getPath());
        WsdlTestSuite reloadedSuite = reloaded.getTestSuiteAt(0);
        String smoke = reloaded.getTagId("smoke");
        assertEquals(Set.of(smoke), reloadedSuite.getTestCaseAt(0).getTagIds());
        // With this filter the run leaves out the tagged Smoke case.
        reloadedSuite.setFilter(Set.of(smoke), true, false);
        WsdlTestSuiteRunner runner = reloadedSuite.run(null, false);

        // Result names are collected in run order, so exactly one result, for Slow, must remain.
        assertEquals(List.of("Slow"), runner.getResults().stream().map(r -> r.getTestCase().getName()).toList());
        workspace.removeProject(reloaded);
    }
}
