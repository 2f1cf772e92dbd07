// Stand-in for the DeployGate SDK's logger (remote log of test builds), which no served package
// provides. There is no DeployGate session here, so the shared logger m stays null and callers skip it.
package com.deploygate.sdk;

public class h_2 {
    public static h_2 m = null;

    public void b(String level, String message) {
    }
}
