// Stand-in for the AWS Android SDK core (com.amazonaws:aws-android-sdk-core), which no served
// package provides: a named service region.
package com.amazonaws.regions;

public class Region {
    private final String name;
    private final String domain;

    public Region(String name, String domain) {
        this.name = name;
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }
}
