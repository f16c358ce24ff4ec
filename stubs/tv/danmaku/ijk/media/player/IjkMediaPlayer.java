// Plain stand-in for ijkplayer's IjkMediaPlayer: no native code and no picture or sound; it reports prepared and completion through the listeners.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Events always go to the main looper; the library uses the creating thread's looper when that
     * thread has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean completed;
    private boolean looping;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    /**
     * There are no native libraries to load; loader is not used.
     */
    public static void loadLibrariesOnce(Object loader) {
    }

    /**
     * Native profiling is not available without the native library.
     */
    public static void native_profileBegin(String libName) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
        prepared = false;
        playing = false;
        completed = false;
    }

    /**
     * The surface is ignored here; the library renders the video onto it.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * Reports onPrepared on the main looper once a data source is set; the clip starts again from
     * its beginning.
     */
    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    return;
                }
                prepared = true;
                completed = false;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Starts playing nothing. The clip has no length, so unless looping, completion is reported on
     * the main looper; it is reported once per prepared source, and a later start stays at the
     * end.
     */
    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        playing = true;
        if (looping || completed) {
            return;
        }
        completed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    completed = false;
                    return;
                }
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = false;
        playing = false;
        completed = false;
        onPreparedListener = null;
        onCompletionListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Nothing plays, so there is no info to report. */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }
}
