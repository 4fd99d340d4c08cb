package io.confluent.kafka.schemaregistry.client.rest.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small replacement of the Confluent schema registry client, written from the tree's callers.
 * The schema registry addresses, given comma separated; calls go to the current one and move
 * on to the next when it fails.
 */
public class UrlList {
    private final List<String> urls = new ArrayList<>();
    /**
     * Starts at the first address, unlike the Confluent UrlList, which starts at a random one.
     */
    private int index;

    public UrlList(String urls) {
        if (urls != null) {
            for (String url : urls.split(",")) {
                String trimmed = url.trim();
                if (!trimmed.isEmpty()) {
                    this.urls.add(trimmed.endsWith("/") ? trimmed.substring(0, trimmed.length() - 1) : trimmed);
                }
            }
        }
    }

    public UrlList(List<String> urls) {
        this(String.join(",", urls));
    }

    public synchronized String current() {
        return urls.isEmpty() ? null : urls.get(index);
    }

    public synchronized void fail(String url) {
        if (!urls.isEmpty() && urls.get(index).equals(url)) {
            index = (index + 1) % urls.size();
        }
    }

    public int size() {
        return urls.size();
    }

    public List<String> urls() {
        return Collections.unmodifiableList(urls);
    }

    @Override
    public String toString() {
        return String.join(",", urls);
    }
}
