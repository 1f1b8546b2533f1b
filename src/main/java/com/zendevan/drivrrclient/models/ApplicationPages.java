package com.zendevan.drivrrclient.models;

/**
 * One drawer menu entry: its title and an optional icon URL.
 */
public class ApplicationPages {
    private String title;
    private String icon;

    public ApplicationPages(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
