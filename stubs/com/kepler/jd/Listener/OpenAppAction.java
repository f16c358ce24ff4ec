// Plain stand-in for JD Kepler's OpenAppAction: progress of opening a JD page.
package com.kepler.jd.Listener;

public interface OpenAppAction {

    /**
     * 1 started, 2 JD app not installed (the web page is shown instead), 3 opened in the JD app.
     */
    void onStatus(int state);
}
