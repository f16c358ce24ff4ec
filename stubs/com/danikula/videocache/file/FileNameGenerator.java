// Small working replacement of AndroidVideoCache's FileNameGenerator: the interface the app implements.
package com.danikula.videocache.file;

/**
 * Names the cache file of a video URL.
 */
public interface FileNameGenerator {

    String generate(String url);
}
