package com.vivo.ad.exoplayer2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for ExoPlayer's audio processor interface (Maven Central does not serve ExoPlayer): a
 * step that takes PCM audio in and hands processed audio out.
 */
public interface AudioProcessor {

    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /**
     * True when the format differs from the one configured before, so the processor needs a
     * flush.
     */
    boolean configure(int sampleRate, int channelCount, int encoding) throws UnhandledAudioFormatException;

    boolean isActive();

    int getChannelCount();

    int getOutputEncoding();

    void queueInput(ByteBuffer buffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    void flush();

    void reset();
}
