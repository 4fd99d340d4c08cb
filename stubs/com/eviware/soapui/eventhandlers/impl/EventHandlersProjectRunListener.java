package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: runs the project's
 * event handlers of the ProjectRunListener events, like the tree's other EventHandlers listeners.
 */
public class EventHandlersProjectRunListener extends AbstractEventHandlerMetaData implements ProjectRunListener {
    public EventHandlersProjectRunListener() {
        addType("ProjectRunListener.beforeRun", new String[]{"projectRunner", "runContext", "log"},
                new String[]{ProjectRunner.class.getName(), ProjectRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("ProjectRunListener.afterRun", new String[]{"projectRunner", "runContext", "log"},
                new String[]{ProjectRunner.class.getName(), ProjectRunContext.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("ProjectRunListener.beforeTestSuite", new String[]{"projectRunner", "runContext", "testSuite", "log"},
                new String[]{ProjectRunner.class.getName(), ProjectRunContext.class.getName(), TestSuite.class.getName(), "org.apache.logging.log4j.Logger"});
        addType("ProjectRunListener.afterTestSuite", new String[]{"projectRunner", "runContext", "testRunner", "log"},
                new String[]{ProjectRunner.class.getName(), ProjectRunContext.class.getName(), TestSuiteRunner.class.getName(), "org.apache.logging.log4j.Logger"});
    }

    @Override
    public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("projectRunner", projectRunner);
        params.put("runContext", runContext);
        invokeHandlers(projectRunner.getProject(), params, "ProjectRunListener.beforeRun");
    }

    @Override
    public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("projectRunner", projectRunner);
        params.put("runContext", runContext);
        invokeHandlers(projectRunner.getProject(), params, "ProjectRunListener.afterRun");
    }

    @Override
    public void beforeTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("projectRunner", projectRunner);
        params.put("runContext", runContext);
        params.put("testSuite", testSuite);
        invokeHandlers(projectRunner.getProject(), params, "ProjectRunListener.beforeTestSuite");
    }

    @Override
    public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {
        StringToObjectMap params = new StringToObjectMap();
        params.put("projectRunner", projectRunner);
        params.put("runContext", runContext);
        params.put("testRunner", testRunner);
        invokeHandlers(projectRunner.getProject(), params, "ProjectRunListener.afterTestSuite");
    }
}
