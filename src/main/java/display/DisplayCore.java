package display;

import displayapi.DisplayListener;
import displaymodel.DisplayConfig;

/**
 * The message being shown (config, null when none) and who hears about its impression and
 * dismissal.
 */
public class DisplayCore {
    public DisplayConfig config;
    public DisplayListener listener;

    /**
     * Takes the message down: the core forgets the message and its listener.
     */
    public static void dismiss(DisplayCore core, Object tracker) {
        if (core != null) {
            core.config = null;
            core.listener = null;
        }
    }
}
