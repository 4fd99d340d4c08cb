/*
 * Turns each backslash in a path into a forward slash for Git.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.files;

import java.util.regex.Pattern;

public class GitUtils {

    public static String normalizePath(String path) {
        return path.replaceAll(Pattern.quote("\\"), "/");
    }
}
