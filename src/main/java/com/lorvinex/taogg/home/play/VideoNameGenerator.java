package com.lorvinex.taogg.home.play;

import com.danikula.videocache.file.FileNameGenerator;
import com.lorvinex.taogg.file.RootFile;

/**
 * Names cached video files by the MD5 of their URL.
 */
public class VideoNameGenerator implements FileNameGenerator {
    /**
     * Naming cached files by the hash of the URL gives each URL one stable file name, so the same
     * video is served from cache again.
     */
    @Override
    public String generate(String url) {
        return RootFile.md5(url);
    }
}
