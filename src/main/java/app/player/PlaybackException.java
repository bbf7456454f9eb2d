/*
 * Abstract app exception carrying an error code and a timestamp alongside message and cause; it is
 * distinct from Media3's PlaybackException.
 */
package app.player;

public abstract class PlaybackException extends Exception {
    public final int errorCode;

    public final long timestamp;

    public PlaybackException(String str, Throwable th, int i, long j) {
        super(str, th);
        this.errorCode = i;
        this.timestamp = j;
    }
}
