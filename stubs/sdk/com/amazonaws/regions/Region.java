// Stand-in for the AWS Android SDK core (com.amazonaws:aws-android-sdk-core), which no served
// package provides: a named service region; nothing here reads its name or domain.
package com.amazonaws.regions;

public class Region {
    public Region(String name, String domain) {
    }
}
