package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one project of the
 * GitLab projects API, as Jackson reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectData {
    private String name;
    private String description;
    private String visibility;
    private Date last_activity_at;
    private String http_url_to_repo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public Date getLast_activity_at() {
        return last_activity_at;
    }

    public void setLast_activity_at(Date last_activity_at) {
        this.last_activity_at = last_activity_at;
    }

    public String getHttp_url_to_repo() {
        return http_url_to_repo;
    }

    public void setHttp_url_to_repo(String http_url_to_repo) {
        this.http_url_to_repo = http_url_to_repo;
    }
}
