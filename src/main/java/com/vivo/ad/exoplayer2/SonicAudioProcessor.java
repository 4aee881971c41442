/*
 * Changes the speed and pitch of 16-bit PCM audio by feeding it through a Sonic instance and
 * copying the samples it has ready into a reusable direct output buffer. configure records the
 * format, and flush builds a fresh Sonic from the stored rate, channel count, speed and pitch.
 * queueInput, queueEndOfStream and isEnded all use that instance, so flush must run before them.
 * getOutput hands the filled buffer over once, and reset returns everything to the unconfigured
 * state.
 */
package com.vivo.ad.exoplayer2;

import android.media.AudioFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class SonicAudioProcessor implements AudioProcessor {

  private float speed;
  private float pitch;
  private int channelCount;
  private int sampleRate;

  private ByteBuffer buffer;
  private ShortBuffer shortBuffer;
  private ByteBuffer outputBuffer;
  private long inputBytes;
  private long outputBytes;
  private boolean inputEnded;

  private Sonic sonic;

  public SonicAudioProcessor() {
    speed = 1f;
    pitch = 1f;
    channelCount = -1;
    sampleRate = -1;
    buffer = EMPTY_BUFFER;
    shortBuffer = buffer.asShortBuffer();
    outputBuffer = EMPTY_BUFFER;
  }

  public float setSpeed( float speed) {
    // Clamped to 0.1..8, so setSpeed(0f) stores and returns 0.1. The value reaches Sonic only at
    // the next flush.
    this.speed = MathUtil.constrainValue(speed, 0.1f, 8f);
    return this.speed;
  }

  public float setPitch( float pitch) {
    // Pitch is clamped to 0.1..8, so setPitch(20f) stores and returns 8.
    this.pitch = MathUtil.constrainValue(pitch, 0.1f, 8f);
    return this.pitch;
  }

  @Override
  public boolean configure(int sampleRate, int channelCount, int encoding)
      throws UnhandledAudioFormatException {
    // Only 16-bit PCM is supported.
    if (encoding != AudioFormat.ENCODING_PCM_16BIT) {
      throw new UnhandledAudioFormatException(sampleRate, channelCount, encoding);
    }
    // An unchanged format reports false. After reset both fields are -1, so any real format
    // reports true.
    if (this.sampleRate == sampleRate && this.channelCount == channelCount) {
      return false;
    }
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    return true;
  }

  @Override
  public boolean isActive() {
    // A speed or pitch within 0.01 of 1, such as 1.005, counts as unity and the processor reports
    // inactive.
    return Math.abs(speed - 1f) >= 0.01f || Math.abs(pitch - 1f) >= 0.01f;
  }

  @Override
  public int getChannelCount() {
    return channelCount;
  }

  @Override
  public int getOutputEncoding() {
    // 16-bit PCM
    return 2;
  }

  @Override
  public void queueEndOfStream() {
    sonic.queueEndOfStream();
    inputEnded = true;
  }

  @Override
  public ByteBuffer getOutput() {
    ByteBuffer outputBuffer = this.outputBuffer;
    this.outputBuffer = EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public boolean isEnded() {
    return inputEnded && (sonic == null || sonic.getSamplesAvailable() == 0);
  }

  @Override
  public void flush() {
    sonic = new Sonic(sampleRate, channelCount);
    sonic.setSpeed(speed);
    sonic.setPitch(pitch);
    outputBuffer = EMPTY_BUFFER;
    inputBytes = 0;
    outputBytes = 0;
    inputEnded = false;
  }

  @Override
  public void reset() {
    sonic = null;
    buffer = EMPTY_BUFFER;
    shortBuffer = buffer.asShortBuffer();
    outputBuffer = EMPTY_BUFFER;
    channelCount = -1;
    sampleRate = -1;
    inputBytes = 0;
    outputBytes = 0;
    inputEnded = false;
  }

  public long getInputBytes() {
    return inputBytes;
  }

  public long getOutputBytes() {
    return outputBytes;
  }

  @Override
  public void queueInput( ByteBuffer inputBuffer) {
    if (inputBuffer.hasRemaining()) {
      ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
      int inputSize = inputBuffer.remaining();
      inputBytes += inputSize;
      sonic.queueInput(shortBuffer);
      ((Buffer) inputBuffer).position(inputBuffer.position() + inputSize);
    }
    // Two bytes per 16-bit sample.
    int outputSize = sonic.getSamplesAvailable() * channelCount * 2;
    if (outputSize > 0) {
      // The direct buffer is reused when large enough. Both it and its short view are cleared so
      // Sonic writes from index 0.
      if (buffer.capacity() < outputSize) {
        buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        shortBuffer = buffer.asShortBuffer();
      } else {
        ((Buffer) buffer).clear();
        ((Buffer) shortBuffer).clear();
      }
      sonic.getOutput(shortBuffer);
      outputBytes += outputSize;
      ((Buffer) buffer).limit(outputSize);
      outputBuffer = buffer;
    }
  }
}
