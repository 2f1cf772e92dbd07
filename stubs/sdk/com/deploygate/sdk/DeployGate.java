// Stand-in for the DeployGate SDK's logger (remote log of test builds), which no served package
// provides. There is no DeployGate session here, so the shared logger instance stays null and
// callers skip it.
package com.deploygate.sdk;

public class DeployGate {
    public static DeployGate instance = null;

    public void sendLog(String level, String message) {
    }
}
