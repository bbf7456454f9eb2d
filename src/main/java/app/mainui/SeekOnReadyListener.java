/*
 * One-shot Media3 player listener that seeks to a stored start position the first time the player
 * reports it is ready, then unregisters itself. Every other callback is an empty override, so only
 * playback-state changes have any effect. The caller must add the listener to the same player it
 * was built with, because removal uses that stored reference. Media3 does not replay the current
 * state to a newly added listener, so it should be registered before the player becomes ready;
 * otherwise the seek waits for the next transition into STATE_READY.
 */
package app.mainui;

import java.util.List;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

public final class SeekOnReadyListener implements Player.Listener {
    /**
     * Target position in milliseconds within the current media item, as taken by
     * Player.seekTo(long).
     */
    public final long startPosition;

    /**
     * Player to seek and to unregister from; it must be the player this listener is attached to.
     */
    public final Player player;

    public SeekOnReadyListener(Player mediaPlayer, long j) {
        this.player = mediaPlayer;
        this.startPosition = j;
    }

    /**
     * No-op, like every override here other than onPlaybackStateChanged.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(CueGroup playerCues) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onCues(List list) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onIsPlayingChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onLoadingChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata playerMediaItem) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMediaItemTransition(MediaItem playerMediaItemSource, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onMetadata(Metadata playerMetadata) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playerPlaybackParameters) {
    }

    /**
     * STATE_IDLE, STATE_BUFFERING and STATE_ENDED are ignored and leave the listener registered.
     */
    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackStateChanged(int i) {
        // Seek once the player is ready, then stop listening.
        if (i == Player.STATE_READY) {
            long j = this.startPosition;
            Player mediaPlayer = this.player;
            mediaPlayer.seekTo(j);
            // Removing the listener right after seeking makes the seek happen once: a seek can
            // take the player through buffering and back to STATE_READY, which would otherwise
            // repeat the seek each time.
            mediaPlayer.removeListener(this);
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerError(PlaybackException playbackException) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo playerPosition, Player.PositionInfo playerPosition2, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRenderedFirstFrame() {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onRepeatModeChanged(int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTimelineChanged(Timeline playerTimeline, int i) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands playerTrackGroup) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTracksChanged(Tracks trackInfo) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters playerTrackSelection) {
    }

    @Override // androidx.media3.common.Player.Listener
    public final void onVideoSizeChanged(VideoSize playerVideoSize) {
    }
}
