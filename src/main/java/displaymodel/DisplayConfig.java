package displaymodel;

import content.DisplayContent;

/**
 * One in-app message to show.
 */
public class DisplayConfig {
    public DisplayContent content;
}
