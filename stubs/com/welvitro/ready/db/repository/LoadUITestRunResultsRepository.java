package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.dashboard.LoadUIProjectInfoEntry;
import com.welvitro.ready.db.model.dashboard.LoadUITestEntry;
import com.welvitro.ready.db.model.dashboard.LoadUITestResultEntry;
import com.welvitro.ready.db.model.dashboard.LoadUITestRunResultEntry;
import com.welvitro.ready.db.model.dashboard.ProjectEntry;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the load test statistics of the dashboard: the projects
 * whose load tests have stored results, read from the load test, result and project rows.
 */
public class LoadUITestRunResultsRepository {

    private final LoadUITestRepository tests;
    private final LoadUITestResultRepository results;
    private final LoadUITestRunResultRepository runs;
    private final ProjectRepository projects;

    public LoadUITestRunResultsRepository(LoadUITestRepository tests, LoadUITestResultRepository results,
                                          LoadUITestRunResultRepository runs, ProjectRepository projects) {
        this.tests = tests;
        this.results = results;
        this.runs = runs;
        this.projects = projects;
    }

    /**
     * The projects with at least one load test run started between {@code from} and {@code to}
     * (open ends when null). One workspace is open at a time here, so its id selects nothing more.
     */
    public List<LoadUIProjectInfoEntry> findProjectsWithRuns(String workspaceId, Date from, Date to) {
        Map<Long, LoadUIProjectInfoEntry> found = new LinkedHashMap<>();
        for (LoadUITestResultEntry result : results.findAll()) {
            LoadUITestRunResultEntry run = runs.first(row -> Objects.equals(row.getId(), result.getResultId()));
            Date started = run == null ? null : run.getStartDateTime();
            if (started != null && ((from != null && started.before(from)) || (to != null && started.after(to)))) {
                continue;
            }
            LoadUITestEntry test = tests.first(row -> Objects.equals(row.getId(), result.getLoadUITestId()));
            if (test == null) {
                continue;
            }
            ProjectEntry project = projects.first(row -> Objects.equals(row.getId(), test.getProjectId()));
            if (project != null && !found.containsKey(project.getId())) {
                LoadUIProjectInfoEntry info = new LoadUIProjectInfoEntry();
                info.setProjectId(project.getId());
                info.setProjectName(project.getName());
                found.put(project.getId(), info);
            }
        }
        return new ArrayList<>(found.values());
    }
}
