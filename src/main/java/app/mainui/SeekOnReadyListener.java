package app.mainui;

import java.util.List;

import tracks.TrackInfo;
import engine.MediaPlayer;
import app.player.PlaybackException;
import app.player.PlayerCues;
import app.player.PlayerListener;
import app.player.PlayerMediaItem;
import app.player.PlayerMediaItemSource;
import app.player.PlayerMetadata;
import app.player.PlayerPlaybackParameters;
import app.player.PlayerPosition;
import app.player.PlayerTimeline;
import app.player.PlayerTrackGroup;
import app.player.PlayerTrackSelection;
import app.player.PlayerVideoSize;

/**
 * One-shot listener that seeks to a start position when playback first becomes ready.
 */
public final class SeekOnReadyListener implements PlayerListener {
    /**
     * Target position handed to seekTo once the player is ready.
     */
    public final long startPosition;

    public final MediaPlayer player;

    public SeekOnReadyListener(MediaPlayer mediaPlayer, long j) {
        this.player = mediaPlayer;
        this.startPosition = j;
    }

    @Override // app.player.PlayerListener
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override // app.player.PlayerListener
    public final void onCuesChanged(PlayerCues playerCues) {
    }

    @Override // app.player.PlayerListener
    public final void onCuesListChanged(List list) {
    }

    @Override // app.player.PlayerListener
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override // app.player.PlayerListener
    public final void onIsPlayingChanged(boolean z) {
    }

    @Override // app.player.PlayerListener
    public final void onLoadingChanged(boolean z) {
    }

    @Override // app.player.PlayerListener
    public final void onMediaItemChanged(PlayerMediaItem playerMediaItem) {
    }

    @Override // app.player.PlayerListener
    public final void onMediaSourceChanged(PlayerMediaItemSource playerMediaItemSource, int i) {
    }

    @Override // app.player.PlayerListener
    public final void onMetadataChanged(PlayerMetadata playerMetadata) {
    }

    @Override // app.player.PlayerListener
    public final void onPlaybackParametersChanged(PlayerPlaybackParameters playerPlaybackParameters) {
    }

    /**
     * Every other callback is intentionally empty; only the state change matters here.
     */
    @Override // app.player.PlayerListener
    public final void onPlaybackStateChanged(int i) {
        // Seek once the player is ready, then stop listening.
        if (i == 3) {
            long j = this.startPosition;
            MediaPlayer mediaPlayer = this.player;
            // The first argument 5 is passed through unchanged to the player's seekTo.
            mediaPlayer.seekTo(5, j);
            // Removing itself keeps later ready transitions, such as after buffering, from seeking
            // again.
            mediaPlayer.removeListener(this);
        }
    }

    @Override // app.player.PlayerListener
    public final void onPlaybackSuppressionChanged(boolean z) {
    }

    @Override // app.player.PlayerListener
    public final void onPlayWhenReadyChanged(int i, boolean z) {
    }

    @Override // app.player.PlayerListener
    public final void onPlayerError(PlaybackException playbackException) {
    }

    @Override // app.player.PlayerListener
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override // app.player.PlayerListener
    public final void onPositionDiscontinuity(int i, PlayerPosition playerPosition, PlayerPosition playerPosition2) {
    }

    @Override // app.player.PlayerListener
    public final void onRenderedFirstFrame() {
    }

    @Override // app.player.PlayerListener
    public final void onRepeatModeChanged(int i) {
    }

    @Override // app.player.PlayerListener
    public final void onShuffleModeChanged(int i) {
    }

    @Override // app.player.PlayerListener
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override // app.player.PlayerListener
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override // app.player.PlayerListener
    public final void onTimelineChanged(PlayerTimeline playerTimeline) {
    }

    @Override // app.player.PlayerListener
    public final void onTrackGroupChanged(PlayerTrackGroup playerTrackGroup) {
    }

    @Override // app.player.PlayerListener
    public final void onTracksInfoChanged(TrackInfo trackInfo) {
    }

    @Override // app.player.PlayerListener
    public final void onTrackSelectionChanged(PlayerTrackSelection playerTrackSelection) {
    }

    @Override // app.player.PlayerListener
    public final void onVideoSizeChanged(PlayerVideoSize playerVideoSize) {
    }
}
