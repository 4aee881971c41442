package com.vivo.ad.exoplayer2;

import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * Stand-in for the Sonic speed and pitch changer that ExoPlayer bundles (Maven Central does not
 * serve ExoPlayer), written for SonicAudioProcessor. It works on interleaved 16-bit samples in two
 * steps: a waveform-similarity overlap-add of Hann windows stretches the time by speed / pitch
 * (keeping the pitch),
 * then linear interpolation resamples by pitch (changing pitch and length together). The length
 * changes by 1 / speed and the pitch by pitch. Sample counts are in frames (one sample per
 * channel).
 */
final class Sonic {

    private final int channels;
    /** Frames per window; the windows overlap by half. */
    private final int window;
    private final int hop;
    private final float[] hann;

    private float speed = 1f;
    private float pitch = 1f;

    private float[] input = new float[0];
    private int inputFrames;
    /** Where the next analysis window starts in input, in frames (fractional). */
    private double analysisPosition;
    /** Where the last analysis window was taken in input (-1 before the first). */
    private int lastStart = -1;
    /** The overlap-add accumulator: hop finished frames, then a hop still being summed. */
    private final float[] overlap;
    private float[] stretched = new float[0];
    private int stretchedFrames;
    /** Where the resampler reads next in stretched, in frames (fractional). */
    private double resamplePosition;
    private short[] output = new short[0];
    private int outputFrames;
    /** Frames queued in, and frames handed out, since the start. */
    private long framesIn;
    private long framesOut;

    Sonic(int sampleRate, int channels) {
        this.channels = channels;
        this.window = Math.max(2, (sampleRate / 50) & ~1);
        this.hop = window / 2;
        this.hann = new float[window];
        for (int i = 0; i < window; i++) {
            hann[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / window));
        }
        this.overlap = new float[window * channels];
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    void setPitch(float pitch) {
        this.pitch = pitch;
    }

    int getSamplesAvailable() {
        return outputFrames;
    }

    void queueInput(ShortBuffer buffer) {
        int frames = buffer.remaining() / channels;
        input = grow(input, (inputFrames + frames) * channels);
        for (int i = 0; i < frames * channels; i++) {
            input[inputFrames * channels + i] = buffer.get();
        }
        inputFrames += frames;
        framesIn += frames;
        process();
    }

    /**
     * Pads the input with silence so that what was queued comes out in full, and no more than the
     * queued length divided by the speed.
     */
    void queueEndOfStream() {
        int padding = window * 2 + (int) Math.ceil(window * speed / pitch);
        input = grow(input, (inputFrames + padding) * channels);
        inputFrames += padding;
        process();
        long expected = Math.round(framesIn / (double) speed) - framesOut;
        outputFrames = (int) Math.max(0, Math.min(outputFrames, expected));
    }

    void getOutput(ShortBuffer buffer) {
        int frames = Math.min(outputFrames, buffer.remaining() / channels);
        buffer.put(output, 0, frames * channels);
        System.arraycopy(output, frames * channels, output, 0, (outputFrames - frames) * channels);
        outputFrames -= frames;
        framesOut += frames;
    }

    private void process() {
        stretch();
        resample();
    }

    /**
     * Overlap-adds windows placed every hop frames and taken about every hop * speed / pitch
     * frames: each is taken where, within half a hop of that point, it best matches the natural
     * continuation of the window before it (so the waveform stays in phase).
     */
    private void stretch() {
        double step = hop * (double) speed / pitch;
        int tolerance = hop / 2;
        while ((int) analysisPosition + tolerance + window <= inputFrames) {
            int start = bestStart((int) analysisPosition, tolerance);
            for (int i = 0; i < window; i++) {
                for (int c = 0; c < channels; c++) {
                    overlap[i * channels + c] += input[(start + i) * channels + c] * hann[i];
                }
            }
            stretched = grow(stretched, (stretchedFrames + hop) * channels);
            System.arraycopy(overlap, 0, stretched, stretchedFrames * channels, hop * channels);
            stretchedFrames += hop;
            System.arraycopy(overlap, hop * channels, overlap, 0, hop * channels);
            Arrays.fill(overlap, hop * channels, window * channels, 0f);
            lastStart = start;
            analysisPosition += step;
        }
        int consumed = Math.max(0, Math.min((int) analysisPosition - tolerance, lastStart + hop));
        consumed = Math.min(consumed, inputFrames);
        System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
        inputFrames -= consumed;
        analysisPosition -= consumed;
        lastStart -= consumed;
    }

    private int bestStart(int nominal, int tolerance) {
        int template = lastStart + hop;
        if (lastStart < 0 || template + hop > inputFrames) {
            return nominal;
        }
        int best = nominal;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int candidate = Math.max(0, nominal - tolerance); candidate <= nominal + tolerance; candidate++) {
            double score = 0;
            for (int i = 0; i < hop; i++) {
                for (int c = 0; c < channels; c++) {
                    score += input[(template + i) * channels + c] * input[(candidate + i) * channels + c];
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /** Reads the stretched audio every pitch frames, interpolating between neighbours. */
    private void resample() {
        while (resamplePosition + 1 < stretchedFrames) {
            int index = (int) resamplePosition;
            float fraction = (float) (resamplePosition - index);
            output = grow(output, (outputFrames + 1) * channels);
            for (int c = 0; c < channels; c++) {
                float a = stretched[index * channels + c];
                float b = stretched[(index + 1) * channels + c];
                float value = a + (b - a) * fraction;
                output[outputFrames * channels + c] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
            }
            outputFrames++;
            resamplePosition += pitch;
        }
        int consumed = Math.min((int) resamplePosition, stretchedFrames);
        System.arraycopy(stretched, consumed * channels, stretched, 0, (stretchedFrames - consumed) * channels);
        stretchedFrames -= consumed;
        resamplePosition -= consumed;
    }

    private static float[] grow(float[] array, int size) {
        return array.length >= size ? array : Arrays.copyOf(array, Math.max(size, array.length * 2));
    }

    private static short[] grow(short[] array, int size) {
        return array.length >= size ? array : Arrays.copyOf(array, Math.max(size, array.length * 2));
    }
}
