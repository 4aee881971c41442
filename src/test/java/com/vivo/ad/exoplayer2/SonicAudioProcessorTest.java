/*
 * Checks a speed and pitch audio processor on 16-bit mono PCM. A one-second 440 Hz sine is fed
 * through it in 1024-byte pieces and the output shorts are gathered. The test then compares their
 * count and their zero-crossing frequency with what the speed or pitch factor implies. A third
 * test walks one processor through configure, the clamping setters, flush, end of stream and
 * reset, in the same order the process helper relies on.
 */
package com.vivo.ad.exoplayer2;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SonicAudioProcessorTest {

    /**
     * Sample rate in Hz, shared by sine and frequency, so one second of test signal is exactly
     * RATE samples.
     */
    private static final int RATE = 16000;

    @Test
    public void speedTwoHalvesTheLengthAndKeepsTheTone() throws Exception {
        short[] out = process(2f, 1f, sine(440, RATE));
        // Speed 2 plays one second of input in half a second: 16000 samples shrink to about 8000,
        // with 320 samples (RATE / 50) of slack.
        assertEquals(RATE / 2, out.length, RATE / 50);
        assertEquals(440, frequency(out), 10);
    }

    @Test
    public void pitchTwoKeepsTheLengthAndRaisesTheTone() throws Exception {
        short[] out = process(1f, 2f, sine(440, RATE));
        assertEquals(RATE, out.length, RATE / 50);
        assertEquals(880, frequency(out), 15);
    }

    @Test
    public void formatRulesAndStates() throws Exception {
        SonicAudioProcessor processor = new SonicAudioProcessor();
        try {
            processor.configure(RATE, 1, 4);
            fail();
        } catch (UnhandledAudioFormatException expected) {
            // only 16-bit PCM
        }
        assertTrue(processor.configure(RATE, 1, 2));
        // A second identical configure returns false because nothing changed, and with speed and
        // pitch still at 1 the processor stays inactive.
        assertFalse(processor.configure(RATE, 1, 2));
        assertFalse(processor.isActive());
        // The setters clamp out-of-range values and return the value kept, here 20 brought down to
        // 8.
        assertEquals(8f, processor.setSpeed(20f), 0f);
        assertEquals(8f, processor.setPitch(20f), 0f);
        assertTrue(processor.isActive());
        processor.setSpeed(2f);
        processor.flush();
        processor.queueInput(pcm(sine(440, RATE)));
        processor.getOutput();
        processor.queueEndOfStream();
        // End of stream alone does not end the processor; only after the empty queueInput and the
        // getOutput that takes the drained samples does isEnded turn true.
        assertFalse(processor.isEnded());
        processor.queueInput(ByteBuffer.allocateDirect(0));
        processor.getOutput();
        assertTrue(processor.isEnded());
        processor.reset();
        // Reset forgets the configured format, so the channel count reads -1 again.
        assertEquals(-1, processor.getChannelCount());
        assertFalse(processor.isEnded());
    }

    private static short[] process(float speed, float pitch, short[] input) throws Exception {
        SonicAudioProcessor processor = new SonicAudioProcessor();
        processor.configure(RATE, 1, 2);
        processor.setSpeed(speed);
        processor.setPitch(pitch);
        processor.flush();
        // Twice the input length is room enough for both speed 2 (half the samples) and pitch 2
        // (the same number).
        ShortBuffer collected = ShortBuffer.allocate(input.length * 2);
        ByteBuffer in = pcm(input);
        int chunk = 1024;
        for (int start = 0; start < in.capacity(); start += chunk) {
            // Duplicate leaves the whole buffer's position alone while each window is cut, and
            // neither duplicate nor slice keeps the byte order, so native order is set again on
            // each.
            ByteBuffer part = in.duplicate().order(ByteOrder.nativeOrder());
            part.position(start).limit(Math.min(in.capacity(), start + chunk));
            processor.queueInput(part.slice().order(ByteOrder.nativeOrder()));
            collected.put(processor.getOutput().asShortBuffer());
        }
        processor.queueEndOfStream();
        // The empty buffer after end of stream lets the processor push out its remaining samples,
        // which the final getOutput collects.
        processor.queueInput(ByteBuffer.allocateDirect(0));
        collected.put(processor.getOutput().asShortBuffer());
        assertTrue(processor.isEnded());
        short[] out = new short[collected.position()];
        collected.flip();
        collected.get(out);
        return out;
    }

    private static short[] sine(int hz, int samples) {
        short[] data = new short[samples];
        for (int i = 0; i < samples; i++) {
            // Amplitude 12000 keeps every sample well inside the short range.
            data[i] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / RATE));
        }
        return data;
    }

    private static ByteBuffer pcm(short[] samples) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(samples.length * 2).order(ByteOrder.nativeOrder());
        buffer.asShortBuffer().put(samples);
        return buffer;
    }

    /** Rising zero crossings per second over the middle of the signal. */
    private static double frequency(short[] data) {
        // Only the middle half is measured. For 16000 samples that is indices 4000 to 12000, and
        // 220 rising crossings there give 220 * 16000 / 8000 = 440 Hz.
        int from = data.length / 4;
        int to = data.length * 3 / 4;
        int crossings = 0;
        for (int i = from + 1; i < to; i++) {
            if (data[i - 1] < 0 && data[i] >= 0) {
                crossings++;
            }
        }
        return crossings * (double) RATE / (to - from);
    }
}
