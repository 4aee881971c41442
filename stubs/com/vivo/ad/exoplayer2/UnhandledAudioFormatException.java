package com.vivo.ad.exoplayer2;

/**
 * Stand-in for ExoPlayer's exception (Maven Central does not serve ExoPlayer): an audio format a
 * processor can't take.
 */
public final class UnhandledAudioFormatException extends Exception {

    public UnhandledAudioFormatException(int sampleRate, int channelCount, int encoding) {
        super("Unhandled format: " + sampleRate + " Hz, " + channelCount + " channels in encoding " + encoding);
    }
}
