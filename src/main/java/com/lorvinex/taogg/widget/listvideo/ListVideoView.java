/*
 * Plays one video into a TextureView that fills this frame, keeping the player, the surface and
 * the wanted play state in fields so that calls can arrive in any order. setVideoPath makes a
 * fresh player with the last requested looping setting, prepareAsync loads it, and the prepared
 * callback marks it ready and starts it unless pause() has cleared the wish to play. The surface
 * arrives separately through the SurfaceTextureListener callbacks and goes to whichever player
 * exists, so a player made before or after the texture draws on it. releasePlayer clears the
 * prepared flag, so start, pause and isPlaying leave a player alone until it is prepared.
 */
package com.lorvinex.taogg.widget.listvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of one list item: a TextureView rendered by an IjkMediaPlayer. setVideoPath creates
 * the player, prepareAsync loads it and playback starts once it is prepared (unless pause() came
 * first); stopPlayback releases it.
 */
public class ListVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * The current player, or null before setVideoPath and after stopPlayback; the prepared
     * callback compares against it to ignore players that have already been dropped.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's texture and is kept so that a player created later can be attached
     * to it; null once the texture is destroyed.
     */
    private Surface surface;
    /**
     * True only after the current player reports prepared; release resets it, so controls never
     * reach a player that is not yet ready.
     */
    private boolean isPrepared;
    /**
     * Whether playback should run once the player is prepared.
     */
    private boolean isTargetPlaying;
    /**
     * Remembered so that setVideoPath can apply it to every new player.
     */
    private boolean isLooping;

    public ListVideoView(Context context) {
        this(context, null);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Drops any current player and opens path in a new one; call prepareAsync to load it.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        // A new video plays by default once prepared, unless pause() is called before that
        // happens.
        isTargetPlaying = true;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // A player dropped by a later setVideoPath or stopPlayback can still report
                // prepared; only the current player may set isPrepared or start.
                if (mp != mediaPlayer) {
                    return;
                }
                isPrepared = true;
                if (isTargetPlaying) {
                    mp.start();
                }
            }
        });
        player.setLooping(isLooping);
        // If the texture is not available yet, onSurfaceTextureAvailable attaches the surface
        // later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            // A path the player rejects is only logged; the player stays current and prepareAsync
            // can still be called on it.
            e.printStackTrace();
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void prepareAsync() {
        // Skipped once prepared, so repeated calls do not prepare the same player twice.
        if (mediaPlayer != null && !isPrepared) {
            mediaPlayer.prepareAsync();
        }
    }

    public void start() {
        isTargetPlaying = true;
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        isTargetPlaying = false;
        // The isPlaying check keeps pause from being sent to a player that is not running.
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            IMediaPlayer player = mediaPlayer;
            // The field is cleared before stop and release, so a late prepared callback from the
            // old player sees that it is no longer current.
            mediaPlayer = null;
            isPrepared = false;
            player.stop();
            player.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true leaves the release of the SurfaceTexture to the TextureView.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
