/*
 * Anything that can hand back its Loader through getLoader.
 */
package app.contract;

import app.core.Loader;

public interface ResultSource {
    Loader getLoader();
}
