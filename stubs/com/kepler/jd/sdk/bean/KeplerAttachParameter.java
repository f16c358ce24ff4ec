// Plain stand-in for JD Kepler's KeplerAttachParameter: extra tracking values for a JD page (none are set by the app).
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
