// Plain stand-in for Umeng share's UMWeb: a web link to share with its title, description and thumbnail (the stand-in sends none).
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
