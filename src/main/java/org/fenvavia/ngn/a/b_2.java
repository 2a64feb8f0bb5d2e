package org.fenvavia.ngn.a;

/**
 * The media type of a session or of a history event. The history stores it by ordinal, so the
 * order of the constants must not change.
 */
public enum b_2 {
    Audio,
    Video,
    AudioVideo,
    SMS,
    FileTransfer;

    /** Whether the type is an audio and/or video call. */
    public static boolean c(b_2 type) {
        return type == Audio || type == Video || type == AudioVideo;
    }
}
