package com.prirera.reader;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The card reader that communicates with the host over the audio jack.
 * <p>
 * The reader shall be started before it can be accessed.
 */
public class AudioCardReader implements CommandQueue {

  /** The power-on action that only updates the card state from the card status. */
  public static final int ACTION_INITIAL = 0;

  /** The power-on action that queries the card status before powering on the card. */
  public static final int ACTION_WAIT = 1;

  /** The power-on action that powers on the card immediately. */
  public static final int ACTION_POLL = 2;

  /** The ICC status value for a present and active card. */
  public static final int ICC_STATUS_ACTIVE = 0;

  /** The ICC status value for a present and inactive card. */
  public static final int ICC_STATUS_INACTIVE = 1;

  /** The ICC status value for no card in the slot. */
  public static final int ICC_STATUS_ABSENT = 2;

  public static final int OPTION_1 = 0x01;

  public static final int OPTION_2 = 0x02;

  public static final int OPTION_4 = 0x04;

  public static final int OPTION_8 = 0x08;

  public static final int OPTION_128 = 0x80;

  /** The undefined protocol. */
  public static final int PROTOCOL_UNDEFINED = 0;

  /** The T=0 protocol. */
  public static final int PROTOCOL_T0 = 0x01;

  /** The T=1 protocol. */
  public static final int PROTOCOL_T1 = 0x02;

  /** The raw protocol. */
  public static final int PROTOCOL_RAW = 0x10000;

  /** The T=0 or T=1 protocol. */
  public static final int PROTOCOL_TX = 0x03;

  /** The flag to negotiate with the default parameters. */
  public static final int PROTOCOL_DEFAULT = 0x80000000;

  public static final int STATE_NONE = 0;

  /** The card state is unknown. */
  public static final int STATE_UNKNOWN = 0;

  /** No card is in the slot. */
  public static final int STATE_ABSENT = 1;

  /** A card is in the slot. */
  public static final int STATE_PRESENT = 2;

  /** A card is in the slot but it is not powered. */
  public static final int STATE_SWALLOWED = 3;

  /** The card is powered. */
  public static final int STATE_POWERED = 4;

  /** The card is waiting for the protocol negotiation. */
  public static final int STATE_NEGOTIABLE = 5;

  /** The card protocol has been set. */
  public static final int STATE_SPECIFIC = 6;

  /** The control code for exchanging data directly with the reader. */
  public static final int CONTROL_CODE_LOW = 3500;

  /** The control code for transmitting a block to the card. */
  public static final int CONTROL_CODE_HIGH = 3600;

  /** The mode flag for the 1st mode byte. */
  public static final int FLAG_1 = 0x01;

  /** The mode flag for the 2nd mode byte. */
  public static final int FLAG_2 = 0x02;

  /** The mode flag for the 3rd mode byte. */
  public static final int FLAG_4 = 0x04;

  /** The mode flag for the 4th mode byte. */
  public static final int FLAG_8 = 0x08;

  /** The started status. */
  private boolean started;

  /** The audio recorder. */
  private AudioRecord recorder;

  /** The audio recorder stream buffer. */
  private short[] captureBuffer;

  /** The audio track. */
  private AudioTrack playbackTrack;

  /** The audio track stream buffer. */
  private short[] playBuffer;

  /** The receive thread. */
  private Thread receiveThread;

  /** The transmit thread. */
  private Thread transmitThread;

  /** The transmit enabled status. The carrier is sent on the second channel if this is false. */
  private volatile boolean transmitEnabled = true;

  /** The pending list. */
  private Queue<QueuedFrame> pendingFrames = new LinkedList<QueuedFrame>();

  /** The card response wait lock. */
  private Object lock = new Object();

  /** The response received status. */
  private boolean responseReceived;

  /** The response buffer. */
  private byte[] responseBuffer = new byte[16];

  /** The second response received status. */
  private boolean secondResponseReceived;

  /** The second response buffer. */
  private byte[] secondResponseBuffer = new byte[16];

  /** The error received status. */
  private boolean errorReceived;

  /** The session key. */
  private byte[] sessionKey = new byte[16];

  /** The protocol layer. */
  private CcidChannel protocolLayer = new CcidChannel(this, lock);

  /** The state machine. */
  private SettingEvent stateMachine = new SettingEvent(3, 0, 4800, 4800, 12903, 600000, 254);

  /** The card session. */
  private ProtocolParams cardSession = new ProtocolParams(stateMachine);

  /** The reader ready listener. */
  private ReadyListener readyListener;

  /** The card info listener. */
  private CardInfoListener cardInfoListener;

  /** The response listener. */
  private ResponseListener responseListener;

  /** The text listener. */
  private TextListener textListener;

  /** The reset listener. */
  private ResetListener resetListener;

  /** The event listener. */
  private EventListener eventListener;

  /** The raw frame listener. */
  private RawListener rawListener;

  /** The key load listener. */
  private KeyLoadListener keyLoadListener;

  /** The serial number listener. */
  private SerialListener serialListener;

  /** The key serial number listener. */
  private KsnListener ksnListener;

  /** The flag listener. */
  private FlagListener flagListener;

  /** The mode listener. */
  private ModeListener modeListener;

  /** The frame listener. */
  private FrameListener frameListener;

  /** The reply listener. */
  private ReplyListener replyListener;

  /** The audio manager. */
  private AudioManager audioManager;

  /** The mute status. Silence is sent to the audio device if this is true. */
  private volatile boolean mute;

  /** The additional phase offset. */
  private double phaseOffset;

  /**
   * Class constructor specifying the audio manager and mute status.
   * @param manager the audio manager.
   * @param mute true to send silence to the audio device; false otherwise.
   * @throws IllegalArgumentException if the audio manager is null.
   */
  public AudioCardReader(AudioManager manager, boolean mute) {
    if (manager == null) {
      throw new IllegalArgumentException("The audio manager is null.");
    }
    audioManager = manager;
    this.mute = mute;
    if (Build.MANUFACTURER.equalsIgnoreCase("HTC")) { // Shift the output phase on HTC devices.
      phaseOffset = Math.PI;
    }
  }

  /**
   * Class constructor specifying the audio manager.
   * @param manager the audio manager.
   * @throws IllegalArgumentException if the audio manager is null.
   */
  public AudioCardReader(AudioManager manager) {
    this(manager, false);
  }

  /**
   * Check if the output is muted.
   * @return true if the output is muted; false otherwise.
   */
  public boolean isMute() {
    return mute;
  }

  /**
   * Change the mute status.
   * @param mute true to send silence to the audio device; false otherwise.
   */
  public void setMute(boolean mute) {
    this.mute = mute;
  }

  /**
   * Set the reader ready listener.
   * @param listener the reader ready listener.
   */
  public void setReadyListener(ReadyListener listener) {
    readyListener = listener;
  }

  /**
   * Set the card info listener.
   * @param listener the card info listener.
   */
  public void setCardInfoListener(CardInfoListener listener) {
    cardInfoListener = listener;
  }

  /**
   * Set the response listener.
   * @param listener the response listener.
   */
  public void setResponseListener(ResponseListener listener) {
    responseListener = listener;
  }

  /**
   * Set the text listener.
   * @param listener the text listener.
   */
  public void setTextListener(TextListener listener) {
    textListener = listener;
  }

  /**
   * Set the reset listener.
   * @param listener the reset listener.
   */
  public void setResetListener(ResetListener listener) {
    resetListener = listener;
  }

  /**
   * Set the event listener.
   * @param listener the event listener.
   */
  public void setEventListener(EventListener listener) {
    eventListener = listener;
  }

  /**
   * Set the raw frame listener.
   * @param listener the raw frame listener.
   */
  public void setRawListener(RawListener listener) {
    rawListener = listener;
  }

  /**
   * Set the key load listener.
   * @param listener the key load listener.
   */
  public void setKeyLoadListener(KeyLoadListener listener) {
    keyLoadListener = listener;
  }

  /**
   * Set the serial number listener.
   * @param listener the serial number listener.
   */
  public void setSerialListener(SerialListener listener) {
    serialListener = listener;
  }

  /**
   * Set the key serial number listener.
   * @param listener the key serial number listener.
   */
  public void setKsnListener(KsnListener listener) {
    ksnListener = listener;
  }

  /**
   * Set the flag listener.
   * @param listener the flag listener.
   */
  public void setFlagListener(FlagListener listener) {
    flagListener = listener;
  }

  /**
   * Set the mode listener.
   * @param listener the mode listener.
   */
  public void setModeListener(ModeListener listener) {
    modeListener = listener;
  }

  /**
   * Set the frame listener.
   * @param listener the frame listener.
   */
  public void setFrameListener(FrameListener listener) {
    frameListener = listener;
  }

  /**
   * Set the reply listener.
   * @param listener the reply listener.
   */
  public void setReplyListener(ReplyListener listener) {
    replyListener = listener;
  }

  /**
   * Start the card reader by starting the audio recording and playback threads.
   */
  public void start() {
    synchronized (this) {
      if (!started) {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int audioRate = 44100;
        int audioInputMode = AudioFormat.CHANNEL_IN_MONO;
        int audioOutputMode = AudioFormat.CHANNEL_OUT_STEREO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int audioRecordBufferSize = AudioRecord.getMinBufferSize(audioRate, audioInputMode,
            audioEncoding) << 1;
        int audioTrackBufferSize = AudioTrack.getMinBufferSize(audioRate, audioOutputMode,
            audioEncoding);
        new StringBuilder("audioRecordBufferSize: ").append(audioRecordBufferSize);
        new StringBuilder("audioTrackBufferSize: ").append(audioTrackBufferSize);
        recorder = new AudioRecord(audioSource, audioRate, audioInputMode, audioEncoding,
            audioRecordBufferSize);
        int audioStreamType = AudioManager.STREAM_MUSIC;
        int audioMode = AudioTrack.MODE_STREAM;
        playbackTrack = new AudioTrack(audioStreamType, audioRate, audioOutputMode,
            audioEncoding, audioTrackBufferSize, audioMode);
        captureBuffer = new short[audioRecordBufferSize];
        playBuffer = new short[audioTrackBufferSize];
        receiveThread = new Thread(new Runnable() {

          @Override
          public void run() {
            boolean valid1 = true;
            boolean valid2 = true;
            BitDecoder decoder1 = new BitDecoder();
            BitDecoder decoder2 = new BitDecoder();
            ByteFramer framer1 = new ByteFramer();
            ByteFramer framer2 = new ByteFramer();
            while (!receiveThread.isInterrupted()) {
              int readSize = recorder.read(captureBuffer, 0, captureBuffer.length);
              if (!valid1) {
                framer1.reset();
              }
              if (!valid2) {
                framer2.reset();
              }
              for (int i = 0; i < readSize; i++) { // Limit the amplitude to get square wave.
                if (captureBuffer[i] < 0) {
                  captureBuffer[i] = -32768; // 0x8000 is the minimum value
                } else {
                  captureBuffer[i] = 32767; // 0x7fff is the maximum value
                }
              }
              for (int i = 1; i < (readSize - 1); i++) { // Eliminate the lonely spikes.
                if ((captureBuffer[i - 1] <= -32768) && (captureBuffer[i] >= 32767)
                    && (captureBuffer[i + 1] <= -32768)) {
                  captureBuffer[i] = -32768;
                } else if ((captureBuffer[i - 1] >= 32767) && (captureBuffer[i] <= -32768)
                    && (captureBuffer[i + 1] >= 32767)) {
                  captureBuffer[i] = 32767;
                }
              }
              for (int i = 1; i < (readSize - 2); i++) { // Eliminate the spikes two samples wide.
                if ((captureBuffer[i - 1] <= -32768) && (captureBuffer[i] >= 32767)
                    && (captureBuffer[i + 1] >= 32767) && (captureBuffer[i + 2] <= -32768)) {
                  captureBuffer[i] = -32768;
                  captureBuffer[i + 1] = -32768;
                } else if ((captureBuffer[i - 1] >= 32767) && (captureBuffer[i] <= -32768)
                    && (captureBuffer[i + 1] <= -32768) && (captureBuffer[i + 2] >= 32767)) {
                  captureBuffer[i] = 32767;
                  captureBuffer[i + 1] = 32767;
                }
              }
              for (int i = 0; i < readSize; i++) {
                if (receiveThread.isInterrupted()) {
                  break;
                }
                int b = captureBuffer[i] < 0 ? 0 : 1; // The range after decoding is [0, 1];
                if (valid1) {
                  Integer byte1 = decoder1.decode(b); // Decode the bits to a byte value or null.
                  if (byte1 != null) {
                    new StringBuilder("byte1: ").append(Integer.toHexString(byte1.intValue()));
                    byte[] frame1 = framer1.push(byte1.intValue()); // Push the byte into the framer.
                    if (frame1 != null) {
                      if (valid2) { // Stop decoding the inverted signal if this one is valid.
                        if (isValidFrame(frame1)) {
                          valid2 = false;
                        }
                      }
                      dispatchFrame(frame1); // Process the frame.
                    }
                  }
                }
                if (valid2) {
                  Integer byte2 = decoder2.decode(b ^ 1); // Decode the inverted bits.
                  if (byte2 != null) {
                    new StringBuilder("byte2: ").append(Integer.toHexString(byte2.intValue()));
                    byte[] frame2 = framer2.push(byte2.intValue()); // Push the byte into the framer.
                    if (frame2 != null) {
                      if (valid1) { // Stop decoding the normal signal if the inverted one is valid.
                        if (isValidFrame(frame2)) {
                          valid1 = false;
                        }
                      }
                      dispatchFrame(frame2); // Process the frame.
                    }
                  }
                }
              }
            }
          }
        });
        transmitThread = new Thread(new Runnable() {

          @Override
          public void run() {
            int sampleIndex = 0;
            int uartByteTx = 0;
            int uartBitCount = 0;
            BitPhase state = BitPhase.STARTBIT;

            // Define the number of samples per bit.
            int samplesPerBit = 16;

            // Prepare the waveforms: a same bit uses the faster wave, a changed bit the slower one.
            short[] faVolts = new short[samplesPerBit];
            short[] fbVolts = new short[samplesPerBit];
            short[] fcVolts = new short[samplesPerBit];
            short[] fdVolts = new short[samplesPerBit];
            int queuedByte = 0;
            byte[] outBytes = null;
            int outLength = 0;
            double angle = 0.0;
            for (int i = 0; i < samplesPerBit; i++) {
              faVolts[i] = (short) (-Math.sin(phaseOffset + Math.PI / 8 * (i + 1)) * 32767);
              fbVolts[i] = (short) (Math.sin(phaseOffset + Math.PI / 8 * (i + 1)) * 32767);
              fcVolts[i] = (short) (Math.sin(phaseOffset + Math.PI / 16 * (i + 1)) * 32767);
              fdVolts[i] = (short) (-Math.sin(phaseOffset + Math.PI / 16 * (i + 1)) * 32767);
            }
            short[] waveVolts = null;
            int previousBit = 1;
            int uartBitSum = 0;
            QueuedFrame outFrame = null;
            int outIndex = 0;
            while (!transmitThread.isInterrupted()) {

              // Send silence and drop the pending frames while muted.
              if (mute) {
                Arrays.fill(playBuffer, (short) 0);
                sampleIndex = 0;
                uartByteTx = 0;
                uartBitCount = 0;
                state = BitPhase.STARTBIT;
                previousBit = 1;
                uartBitSum = 0;
                outFrame = null;
                outBytes = null;
                outLength = 0;
                outIndex = 0;
                synchronized (pendingFrames) {
                  if (pendingFrames.size() > 0) {
                    pendingFrames.clear();
                  }
                }
                playbackTrack.write(playBuffer, 0, playBuffer.length);
                continue;
              }

              // Clear the second channel.
              if (transmitEnabled) {
                for (int i = 1; i < playBuffer.length; i += 2) {
                  if (transmitThread.isInterrupted()) {
                    break;
                  }
                  playBuffer[i] = 0;
                }
              }

              // Fill the second channel with the carrier and drop the pending frames.
              else {
                for (int i = 1; i < playBuffer.length && !transmitThread.isInterrupted(); i += 2) {
                  playBuffer[i] = (short) (Math.sin(angle) * 32767);
                  angle += 3.641592653589793;
                  if (angle > 2.0 * Math.PI) {
                    angle -= 2.0 * Math.PI;
                  }
                }
                uartByteTx = 0;
                state = BitPhase.STARTBIT;
                synchronized (pendingFrames) {
                  if (pendingFrames.size() > 0) {
                    pendingFrames.clear();
                  }
                  outLength = 0;
                  outBytes = null;
                  uartBitCount = 0;
                  previousBit = 1;
                  sampleIndex = 0;
                  uartBitSum = 0;
                  outFrame = null;
                  outIndex = 0;
                }
              }

              // Fill the first channel with the data bits.
              int i = 0;
              while (i < playBuffer.length && !transmitThread.isInterrupted()) {
                if (sampleIndex >= samplesPerBit) {
                  if (uartBitCount >= 15) {

                    // Take the next byte from the pending list.
                    boolean nextByte = false;
                    if (outFrame == null) {
                      synchronized (pendingFrames) {
                        outFrame = pendingFrames.poll();
                      }
                      if (outFrame != null) {
                        outBytes = outFrame.getData();
                        outLength = outBytes.length;
                        outIndex = 0;
                      }
                    }
                    if (outFrame != null) {
                      if (outLength > 0) {
                        queuedByte = outBytes[outIndex] & 0xff;
                        outLength--;
                        nextByte = true;
                        outIndex++;
                      } else {
                        nextByte = false;
                      }
                      if (outLength == 0) { // NOT 'else if' to process the final byte
                        outBytes = null;
                        outFrame = null;
                      }
                    }
                    if (nextByte) {
                      state = BitPhase.STARTBIT;
                    } else {
                      state = BitPhase.NEXTBIT; // Idle stop bits
                    }
                  } else {
                    state = BitPhase.NEXTBIT;
                  }
                }
                switch (state) {

                // 1 start bit, 8 data bits, 1 parity bit and the stop bits
                case STARTBIT:
                  new StringBuilder("uartByteTx: ").append(Integer.toHexString(queuedByte & 0xff));
                  uartBitCount = 0;
                  uartBitSum = 0;
                  state = BitPhase.NEXTBIT;
                  uartByteTx = queuedByte;

                case NEXTBIT: {
                  int currentBit;
                  if (uartBitCount == 0) {
                    currentBit = 0; // Start bit
                  } else if (uartBitCount == 9) {
                    currentBit = uartBitSum & 1; // Parity bit
                  } else if (uartBitCount >= 10) {
                    currentBit = 1; // Stop bit
                  } else {
                    currentBit = (uartByteTx >> (uartBitCount - 1)) & 1; // Data bit
                    uartBitSum += currentBit;
                  }
                  waveVolts = currentBit == previousBit ? (currentBit == 0 ? faVolts : fbVolts)
                      : (currentBit == 0 ? fcVolts : fdVolts);
                  uartBitCount++;
                  state = BitPhase.SAMEBIT;
                  sampleIndex = 0;
                  previousBit = currentBit;
                  break;
                }

                default:
                  break;
                }
                playBuffer[i] = waveVolts[sampleIndex % samplesPerBit];
                i += 2;
                sampleIndex++;
              }
              playbackTrack.write(playBuffer, 0, playBuffer.length);
            }
          }
        });
        audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
        recorder.startRecording();
        playbackTrack.play();
        receiveThread.start();
        transmitThread.start();
        started = true;
      }
    }
  }

  /**
   * Stop the card reader and release the audio resources.
   */
  public void stop() {
    synchronized (this) {
      if (started) {
        transmitThread.interrupt();
        try {
          transmitThread.join();
        } catch (InterruptedException e) {
        }
        transmitThread = null;
        receiveThread.interrupt();
        try {
          receiveThread.join();
        } catch (InterruptedException e) {
        }
        receiveThread = null;
        playbackTrack.stop();
        recorder.stop();
        playBuffer = null;
        captureBuffer = null;
        playbackTrack.release();
        playbackTrack = null;
        recorder.release();
        recorder = null;
        audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
        started = false;
      }
    }
  }

  /**
   * Reset the card reader. This method will return before the reset is completed.
   * The reader ready listener set by the setReadyListener method will be called
   * when the reset has finished.
   */
  public void resetReader() {
    resetReaderAsync((ReadyListener) null);
  }

  /**
   * Reset the card reader. This method will return before the reset is completed.
   * The given listener, or the reader ready listener if it is null, will be called
   * when the reset has finished.
   * @param listener the reader ready listener.
   */
  public void resetReaderAsync(ReadyListener listener) {
    synchronized (this) {
      stateMachine.setState(STATE_UNKNOWN);
    }
    final AudioCardReader reader = this;
    final ReadyListener finalListener = listener;
    new Thread(new Runnable() {

      @Override
      public void run() {
        synchronized (reader) {
          if (started) {

            // Send the carrier for one second.
            transmitEnabled = false;
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }

            // Stop the carrier and wait for one second.
            transmitEnabled = true;
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }

            // Notify the reader is ready.
            if (finalListener != null) {
              finalListener.onReady(reader);
            } else if (readyListener != null) {
              readyListener.onReady(reader);
            }
          }
        }
      }
    }).start();
  }

  /**
   * Send command 99.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendCommand99() {
    return sendFrame(new byte[] { 99 });
  }

  /**
   * Send command 111.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendCommand111() {
    return sendFrame(new byte[] { 111 });
  }

  /**
   * Send command 110.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendCommand110() {
    return sendFrame(new byte[] { 110 });
  }

  /**
   * Send command 108 with a 1-byte value.
   * @param value the 1-byte value.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean setLed(int value) {
    return sendFrame(new byte[] { 108, (byte) value });
  }

  /**
   * Start loading the master key. The key load listener will be called
   * when the card reader has finished loading the master key.
   * @param masterKey the master key.
   * @throws IllegalArgumentException if the master key is null or invalid.
   */
  public void loadMasterKey(byte[] masterKey) {
    loadMasterKey(masterKey, (KeyLoadListener) null);
  }

  /**
   * Start loading the master key. The given listener, or the key load listener if it is null,
   * will be called when the card reader has finished loading the master key.
   * @param masterKey the master key.
   * @param listener the key load listener.
   * @throws IllegalArgumentException if the master key is null or invalid.
   */
  public void loadMasterKey(byte[] masterKey, KeyLoadListener listener) {
    if (masterKey == null) {
      throw new IllegalArgumentException("The master key is null.");
    } else if (masterKey.length != 16) {
      throw new IllegalArgumentException("The master key length is not equal to 16 bytes.");
    }
    final AudioCardReader reader = this;
    final byte[] finalKey = masterKey;
    final KeyLoadListener finalListener = listener;
    new Thread(new Runnable() {

      @Override
      public void run() {
        synchronized (reader) {
          if (started) {
            byte[] uniqueKey = new byte[16];
            byte[] cardKey = new byte[16];
            byte[] verifyUniqueKey = new byte[16];
            Arrays.fill(sessionKey, (byte) 0x00);

            // Get the card key from the card reader.
            int result = exchangeKey(cardKey, finalKey);
            if (result == 0) {
              new SecureRandom().nextBytes(uniqueKey);

              // Send both keys to the card reader and get the unique key back.
              result = exchangeSessionKey(uniqueKey, cardKey, verifyUniqueKey, finalKey);
              if (result == 0) {

                // Verify the unique key.
                if (!Arrays.equals(uniqueKey, verifyUniqueKey)) {
                  result = 1; // Key invalid or corrupted
                } else {
                  System.arraycopy(uniqueKey, 0, sessionKey, 0, 8);
                  System.arraycopy(cardKey, 0, sessionKey, 8, 8);
                }
              }
            }
            if (finalListener != null) {
              finalListener.onKeyLoad(reader, result);
            } else if (keyLoadListener != null) {
              keyLoadListener.onKeyLoad(reader, result);
            }
          }
        }
      }
    }).start();
  }

  /**
   * Send command 107.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendCommand107() {
    return sendFrame(new byte[] { 107 });
  }

  /**
   * Send a 10-byte custom ID encrypted with the session key.
   * @param initialKsn the 10-byte custom ID.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the custom ID is null or invalid.
   */
  public boolean sendCustomId(byte[] initialKsn) {
    if (initialKsn == null) {
      throw new IllegalArgumentException("The custom ID is null.");
    } else if (initialKsn.length != 10) {
      throw new IllegalArgumentException("The custom ID length is not equal to 10 bytes.");
    }

    // Append the CRC to the custom ID.
    byte[] customKsn = new byte[16];
    byte[] in = new byte[17];
    System.arraycopy(initialKsn, 0, customKsn, 0, initialKsn.length);
    Crc16 crc16 = new Crc16();
    crc16.update(initialKsn, 0, initialKsn.length);
    long crc = crc16.getValue();
    customKsn[initialKsn.length] = (byte) ((crc >> 8) & 0xff); // MSB
    customKsn[initialKsn.length + 1] = (byte) (crc & 0xff); // LSB
    boolean sent = false;
    try {

      // Encrypt the custom ID with the session key.
      encryptAes(sessionKey, customKsn, 0, 16, in, 1);
      in[0] = (byte) 0x74;

      // Send the encrypted custom ID to the card reader.
      sent = sendFrame(in);
    } catch (GeneralSecurityException e) {
    }
    return sent;
  }

  /**
   * Send command 119.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendCommand119() {
    return sendFrame(new byte[] { 119 });
  }

  /**
   * Send the 16-byte master key.
   * @param masterKey the 16-byte key.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the master key is null or invalid.
   */
  public boolean sendMasterKey(byte[] masterKey) {
    if (masterKey == null) {
      throw new IllegalArgumentException("The master key is null.");
    } else if (masterKey.length != 16) {
      throw new IllegalArgumentException("The master key length is not equal to 16 bytes.");
    }

    // Append the zero block encrypted with the master key as a check value.
    byte[] encryptedKey = new byte[16];
    byte[] out = new byte[32];
    byte[] in = new byte[33];
    System.arraycopy(masterKey, 0, out, 0, masterKey.length);
    boolean sent = false;
    try {
      encryptAes(masterKey, encryptedKey, 0, 16, out, 16);

      // Encrypt the master key with the session key.
      encryptAes(sessionKey, out, 0, 32, in, 1);
      in[0] = (byte) 0x72;

      // Send the encrypted master key to the card reader.
      sent = sendFrame(in);
    } catch (GeneralSecurityException e) {
    }
    return sent;
  }

  /**
   * Send the 16-byte AES key.
   * @param aesKey the 16-byte AES key.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the AES key is null or invalid.
   */
  public boolean sendAesKey(byte[] aesKey) {
    if (aesKey == null) {
      throw new IllegalArgumentException("The AES key is null.");
    } else if (aesKey.length != 16) {
      throw new IllegalArgumentException("The AES key length is not equal to 16 bytes.");
    }

    // Append the zero block encrypted with the AES key as a check value.
    byte[] encryptedKey = new byte[16];
    byte[] out = new byte[32];
    byte[] in = new byte[33];
    System.arraycopy(aesKey, 0, out, 0, aesKey.length);
    boolean sent = false;
    try {
      encryptAes(aesKey, encryptedKey, 0, 16, out, 16);

      // Encrypt the AES key with the session key.
      encryptAes(sessionKey, out, 0, 32, in, 1);
      in[0] = (byte) 0x73;

      // Send the encrypted AES key to the card reader.
      sent = sendFrame(in);
    } catch (GeneralSecurityException e) {
    }
    return sent;
  }

  /**
   * Send command 106.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendFinalKey() {
    return sendFrame(new byte[] { 106 });
  }

  /**
   * Send one of two fixed blocks encrypted with the session key.
   * @param enabled true to send the first block; false to send the second block.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendKeyCheck(boolean enabled) {
    byte[] enabledBlock = new byte[16];
    enabledBlock[1] = 0x31;
    enabledBlock[2] = 0x24;
    enabledBlock[3] = 0x10;
    enabledBlock[4] = (byte) 0xf4;
    enabledBlock[5] = (byte) 0x59;
    enabledBlock[6] = (byte) 0xa6;
    enabledBlock[7] = (byte) 0x7e;
    byte[] disabledBlock = new byte[16];
    disabledBlock[0] = (byte) 0x7e;
    disabledBlock[1] = (byte) 0xa6;
    disabledBlock[2] = (byte) 0x59;
    disabledBlock[3] = (byte) 0xf4;
    disabledBlock[4] = (byte) 0x10;
    disabledBlock[5] = (byte) 0x24;
    disabledBlock[6] = (byte) 0x31;

    // Encrypt the block with the session key.
    byte[] in = new byte[17];
    byte[] blockRef = enabled ? enabledBlock : disabledBlock;
    boolean sent = false;
    try {
      encryptAes(sessionKey, blockRef, 0, 16, in, 1);
      in[0] = (byte) 0x75;

      // Send the encrypted block to the card reader.
      sent = sendFrame(in);
    } catch (GeneralSecurityException e) {
    }
    return sent;
  }

  /**
   * Load the DUKPT initial key serial number and initial key.
   * @param ksn the 10-byte initial key serial number.
   * @param ipek the 16-byte initial key.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the IKSN or IPEK is null or invalid.
   */
  public boolean loadIpek(byte[] ksn, byte[] ipek) {
    if (ksn == null) {
      throw new IllegalArgumentException("The IKSN is null.");
    } else if (ksn.length != 10) {
      throw new IllegalArgumentException("The IKSN length is not equal to 10 bytes.");
    } else if (ipek == null) {
      throw new IllegalArgumentException("The IPEK is null.");
    }
    if (ipek.length != 16) {
      throw new IllegalArgumentException("The IPEK length is not equal to 16 bytes.");
    }

    // Build the block with the serial number and its CRC, the key and its check value.
    byte[] ikey = new byte[16];
    byte[] out = new byte[48];
    byte[] in = new byte[49];
    System.arraycopy(ksn, 0, out, 0, ksn.length);
    Crc16 crc16 = new Crc16();
    crc16.update(ksn, 0, ksn.length);
    long crc = crc16.getValue();
    out[ksn.length] = (byte) ((crc >> 8) & 0xff); // MSB
    out[ksn.length + 1] = (byte) (crc & 0xff); // LSB
    System.arraycopy(ipek, 0, out, 16, ipek.length);
    boolean sent = false;
    try {
      encryptAes(ipek, ikey, 0, 16, out, 32);

      // Encrypt the initial serial number and key with the session key.
      encryptAes(sessionKey, out, 0, 16, in, 1);
      encryptAes(sessionKey, out, 16, 32, in, 17);
      in[0] = (byte) 0x76;

      // Send the encrypted IKSN and key to the card reader.
      sent = sendFrame(in);
    } catch (GeneralSecurityException e) {
    }
    return sent;
  }

  /**
   * Send command 252.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendFlagCheck() {
    return sendFrame(new byte[] { (byte) 0xfc });
  }

  /**
   * Send the mode flags encrypted with the session key.
   * @param modeFlags the mode flags.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean setModeFlags(int modeFlags) {
    byte[] flags = new byte[16];
    byte[] in = new byte[17];
    if ((modeFlags & FLAG_1) != 0) {
      flags[0] = 0x5a;
    }
    if ((modeFlags & FLAG_2) != 0) {
      flags[1] = 0x5a;
    }
    if ((modeFlags & FLAG_4) != 0) {
      flags[2] = 0x5a;
    }
    if ((modeFlags & FLAG_8) != 0) {
      flags[3] = 0x5a;
    }
    flags[4] = (byte) 0xf4;
    flags[5] = (byte) 0x86;
    flags[6] = (byte) 0x3b;
    flags[7] = (byte) 0x87;
    boolean sent = false;
    try {
      encryptAes(sessionKey, flags, 0, 16, in, 1);
      in[0] = (byte) 0xfb;

      // Send the encrypted flags to the card reader.
      sent = sendFrame(in);
    } catch (GeneralSecurityException e) {
    }
    return sent;
  }

  /**
   * Send command 128 with two bytes of data.
   * @param mode the first data byte.
   * @param tagId the second data byte.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendConfig(int mode, int tagId) {
    return sendFrame(new byte[] { (byte) 0x80, (byte) mode, (byte) tagId });
  }

  /**
   * Send command 129 with a slot number and a command APDU.
   * @param slot the slot number.
   * @param commandApdu the command APDU.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the command APDU is null or invalid.
   */
  public boolean sendData(int slot, byte[] commandApdu) {
    return sendData(slot, commandApdu, 0, commandApdu.length);
  }

  /**
   * Send command 129 with a slot number and a command APDU.
   * @param slot the slot number.
   * @param commandApdu the command APDU.
   * @param offset the offset of the command APDU.
   * @param length the length of the command APDU.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the command APDU is null or invalid.
   */
  public boolean sendData(int slot, byte[] commandApdu, int offset, int length) {
    if (commandApdu == null) {
      throw new IllegalArgumentException("The command APDU is null.");
    } else if (offset < 0) {
      throw new IllegalArgumentException("The offset is less than zero.");
    } else if (length <= 0) {
      throw new IllegalArgumentException("The number of bytes is less than or equal to zero.");
    } else if ((offset + length) > commandApdu.length) {
      throw new IllegalArgumentException("The command APDU length is too short.");
    }
    byte[] in = new byte[length + 2];
    in[0] = (byte) 0x81;
    in[1] = (byte) slot;
    System.arraycopy(commandApdu, offset, in, 2, length);
    return sendFrame(in);
  }

  /**
   * Send command 130.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendFrameFlag() {
    return sendFrame(new byte[] { (byte) 0x82 });
  }

  /**
   * Send the RF configuration.
   * @param configuration the 19-byte configuration.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws IllegalArgumentException if the configuration is null or invalid.
   */
  public boolean setRfConfig(byte[] configuration) {
    if (configuration == null) {
      throw new IllegalArgumentException("The RF configuration is null.");
    } else if (configuration.length != 19) {
      throw new IllegalArgumentException("The RF configuration length is not equal to 19.");
    }
    byte[] in = new byte[configuration.length + 1];
    in[0] = (byte) 0x83;
    System.arraycopy(configuration, 0, in, 1, configuration.length);
    return sendFrame(in);
  }

  /**
   * Power on the card, or only update the card state for ACTION_INITIAL.
   * @param slot the slot number.
   * @param action the action.
   * @param timeout the timeout in milliseconds.
   * @return the answer-to-reset, or null if none is available.
   * @throws ReaderException if the reader is not started.
   * @throws CardRemovedException if the card is not present.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public byte[] powerOn(int slot, int action, int timeout) throws ReaderException, QueueFullException,
      TimeoutException, BaseActivity, CardRemovedException, ResetFailedException, ReaderStatusException {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    } else if ((action < ACTION_INITIAL) || (action > ACTION_POLL)) {
      throw new IllegalArgumentException("The action (" + action + ") is invalid.");
    } else if (timeout < 0) {
      throw new IllegalArgumentException("The timeout (" + timeout + ") is less than zero.");
    }
    byte[] info = null;
    synchronized (this) {
      if (!started) {
        throw new ReaderException("The reader is not started.");
      }
      cardSession.reset();
      try {
        switch (action) {
        case ACTION_INITIAL:
          if (protocolLayer.queryStatus(slot, timeout) == ICC_STATUS_ABSENT) {
            stateMachine.setState(STATE_ABSENT);
          } else {
            stateMachine.setState(STATE_PRESENT);
          }
          return info;

        case ACTION_WAIT:
          protocolLayer.queryStatus(slot, timeout);
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
          }
          break;

        case ACTION_POLL:
          break;

        default:
          return info;
        }
        byte[] atr = protocolLayer.sendControl(slot, 0, timeout);

        // Set the current answer-to-reset.
        cardSession.load(atr);
        cardSession.commit();
        if (stateMachine.getState() == STATE_SPECIFIC) {
          protocolLayer.setParameters(slot, cardSession, timeout);
        }
        if (atr.length > 0) {
          info = new byte[atr.length];
          System.arraycopy(atr, 0, info, 0, atr.length);
        }
      } catch (CardRemovedException e) {
        stateMachine.setState(STATE_ABSENT);
        throw e;
      }
    }
    return info;
  }

  /**
   * Negotiate the protocol with the card.
   * @param slot the slot number.
   * @param preferredProtocols the preferred protocols: PROTOCOL_T0, PROTOCOL_T1 or both,
   * optionally with PROTOCOL_DEFAULT. T=1 will be preferred, if both are indicated.
   * @param timeout the timeout in milliseconds.
   * @return the active protocol.
   * @throws ReaderException if the reader is not started.
   * @throws InvalidStateException if the card is not negotiable.
   * @throws ProtocolMismatchException if the given protocols do not match with the protocols
   * supported by the card.
   * @throws CardRemovedException if the card is not present.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public int negotiateProtocol(int slot, int preferredProtocols, int timeout) throws ReaderException,
      ProtocolMismatchException, InvalidStateException, QueueFullException, TimeoutException, BaseActivity,
      CardRemovedException, ResetFailedException, ReaderStatusException {
    boolean success = false;
    CardCommandException exception = null;
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    } else if ((preferredProtocols & PROTOCOL_TX) == 0) {
      throw new IllegalArgumentException("The preferred protocols (" + Integer.toHexString(preferredProtocols)
          + ") is invalid.");
    } else if (timeout < 0) {
      throw new IllegalArgumentException("The timeout (" + timeout + ") is less than zero.");
    }
    synchronized (this) {
      if (!started) {
        throw new ReaderException("The reader is not started.");
      }
      int cardState = stateMachine.getState();
      int supportedProtocols = cardSession.getSupportedProtocols();
      CardParams cardParams = cardSession.getCardParams();
      if (cardState < STATE_NEGOTIABLE) {
        throw new InvalidStateException("The current state is not equal to negotiable.");
      }
      if (cardState != STATE_SPECIFIC) {

        // Select the protocol if supported.
        int protocol;
        if (((preferredProtocols & PROTOCOL_T1) != 0) && ((supportedProtocols & PROTOCOL_T1) != 0)) {
          protocol = PROTOCOL_T1;
        } else {
          if (((preferredProtocols & PROTOCOL_T0) == 0) || ((supportedProtocols & PROTOCOL_T0) == 0)) {
            throw new ProtocolMismatchException("The preferred protocols does not match with the card.");
          }
          protocol = PROTOCOL_T0;
        }

        // Select the Fi index from the default flag.
        if ((preferredProtocols & PROTOCOL_DEFAULT) != 0) {
          cardParams.setFiIndex(0);
        } else {
          cardParams.setFiIndex(1);
        }
        cardSession.commit();

        // Set the parameters, and retry once with the Fi index 0 after powering on the card again.
        while (true) {
          boolean parametersSet = false;
          if ((protocol & PROTOCOL_T1) != 0) {
            cardSession.setProtocol(PROTOCOL_T1);
          } else {
            cardSession.setProtocol(PROTOCOL_T0);
          }
          try {
            protocolLayer.setParameters(slot, cardSession, timeout);
            parametersSet = true;
          } catch (CardRemovedException e) {
            exception = e;
            break;
          } catch (CardCommandException e) {
            exception = e;
          }
          if (parametersSet) {
            cardSession.setDiIndex(cardParams.getDiIndex());
            cardSession.setWaitTime(cardParams.getWaitTime());
            success = true;
          } else if (cardParams.getFiIndex() != 0) {
            cardParams.setFiIndex(0);
            try {
              powerOn(slot, ACTION_WAIT, timeout);
              continue;
            } catch (CardCommandException e) {
              exception = e;
            }
          }
          break;
        }
        if (success) {
          stateMachine.setState(STATE_SPECIFIC);
        } else {
          cardSession.setProtocol(PROTOCOL_UNDEFINED);
        }
      } else if ((cardSession.getActiveProtocol() & preferredProtocols) == 0) {
        throw new ProtocolMismatchException("The preferred protocols does not match with the card.");
      }

      // Throw the exception if given.
      if (exception != null) {
        if (exception instanceof QueueFullException) {
          throw (QueueFullException) exception;
        } else if (exception instanceof TimeoutException) {
          throw (TimeoutException) exception;
        } else if (exception instanceof BaseActivity) {
          throw (BaseActivity) exception;
        } else if (exception instanceof CardRemovedException) {
          stateMachine.setState(STATE_ABSENT);
          throw (CardRemovedException) exception;
        } else if (exception instanceof ResetFailedException) {
          throw (ResetFailedException) exception;
        } else if (exception instanceof ReaderStatusException) {
          throw (ReaderStatusException) exception;
        }
      }
    }
    return cardSession.getActiveProtocol();
  }

  /**
   * Transmit an APDU to the card.
   * @param slot the slot number.
   * @param requestApdu the command APDU.
   * @param timeout the timeout in milliseconds.
   * @return the response APDU.
   * @throws ReaderException if the reader is not started.
   * @throws InvalidStateException if the card is not in the specific state or no protocol is active.
   * @throws CardRemovedException if the card is not present.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public byte[] transmitApdu(int slot, byte[] requestApdu, int timeout) throws ReaderException,
      InvalidStateException, QueueFullException, TimeoutException, BaseActivity, CardRemovedException,
      CardTimeoutException {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    } else if (requestApdu == null) {
      throw new IllegalArgumentException("The command is null.");
    } else if (requestApdu.length == 0) {
      throw new IllegalArgumentException("The command length is equal to zero.");
    } else if (timeout < 0) {
      throw new IllegalArgumentException("The timeout (" + timeout + ") is less than zero.");
    }
    byte[] responseApdu = null;
    synchronized (this) {
      if (!started) {
        throw new ReaderException("The reader is not started.");
      } else if (stateMachine.getState() != STATE_SPECIFIC) {
        throw new InvalidStateException("The current state is not equal to specific.");
      } else if (cardSession.getActiveProtocol() == PROTOCOL_UNDEFINED) {
        throw new InvalidStateException("The active protocol is not equal to either T=0 or T=1.");
      }
      try {
        responseApdu = protocolLayer.transferBlock(slot, requestApdu, timeout);
      } catch (CardRemovedException e) {
        stateMachine.setState(STATE_ABSENT);
        throw e;
      }
    }
    return responseApdu;
  }

  /**
   * Send a control command.
   * <ul>
   * <li> CONTROL_CODE_LOW
   * <li> CONTROL_CODE_HIGH
   * </ul>
   * @param slot the slot number.
   * @param controlCode the control code.
   * @param requestData the request data to be transmitted.
   * @param timeout the timeout in milliseconds.
   * @return the response data.
   * @throws ReaderException if the reader is not started.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public byte[] control(int slot, int controlCode, byte[] requestData, int timeout)
      throws ReaderException, QueueFullException, TimeoutException, BaseActivity, CardRemovedException,
      CardTimeoutException {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    } else if (requestData == null) {
      throw new IllegalArgumentException("The command is null.");
    } else if (requestData.length == 0) {
      throw new IllegalArgumentException("The command length is equal to zero.");
    } else if (timeout < 0) {
      throw new IllegalArgumentException("The timeout (" + timeout + ") is less than zero.");
    }
    byte[] responseData = null;
    synchronized (this) {
      if (!started) {
        throw new ReaderException("The reader is not started.");
      }
      switch (controlCode) {
      case CONTROL_CODE_LOW:
        responseData = protocolLayer.exchangeData(slot, requestData, timeout);
        break;

      case CONTROL_CODE_HIGH:
        responseData = protocolLayer.transferBlock(slot, requestData, timeout);
        break;

      default:
        throw new IllegalArgumentException("The control code (" + controlCode + ") is invalid.");
      }
    }
    return responseData;
  }

  /**
   * Check the card presence and update the card state.
   * @param slot the slot number.
   * @param timeout the timeout in milliseconds.
   * @throws ReaderException if the reader is not started.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public void checkCardPresence(int slot, int timeout) throws ReaderException, QueueFullException,
      TimeoutException, BaseActivity {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    }
    synchronized (this) {
      if (!started) {
        stateMachine.setState(STATE_UNKNOWN);
        throw new ReaderException("The reader is not started.");
      }
      int bmIccStatus;
      try {
        bmIccStatus = protocolLayer.queryPresence(slot, timeout);
      } catch (QueueFullException e1) {
        stateMachine.setState(STATE_UNKNOWN);
        throw e1;
      } catch (TimeoutException e3) {
        stateMachine.setState(STATE_UNKNOWN);
        throw e3;
      } catch (BaseActivity e2) {
        stateMachine.setState(STATE_UNKNOWN);
        throw e2;
      }

      // Update the buffered state.
      switch (bmIccStatus) {
      case ICC_STATUS_ACTIVE:
      case ICC_STATUS_INACTIVE:
        if (stateMachine.getState() <= STATE_ABSENT) { // Keep the state of a known card.
          stateMachine.setState(STATE_PRESENT);
        }
        break;

      case ICC_STATUS_ABSENT:
        stateMachine.setState(STATE_ABSENT);
        break;

      default:
        new StringBuilder("Invalid bmIccStatus: ").append(bmIccStatus);
        stateMachine.setState(STATE_UNKNOWN);
        break;
      }
    }
  }

  /**
   * Get the answer-to-reset.
   * @param slot the slot number.
   * @return the answer-to-reset and it will be null for no answer-to-reset available.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public byte[] getAtr(int slot) {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    }
    byte[] atr = null;
    synchronized (this) {
      byte[] tmpAtr = cardSession.getAtr();
      if ((tmpAtr != null) && (tmpAtr.length > 0)) {
        atr = new byte[tmpAtr.length];
        System.arraycopy(tmpAtr, 0, atr, 0, tmpAtr.length);
      }
    }
    return atr;
  }

  /**
   * Get the current card state.
   * <ul>
   * <li> STATE_UNKNOWN
   * <li> STATE_ABSENT
   * <li> STATE_PRESENT
   * <li> STATE_SWALLOWED
   * <li> STATE_POWERED
   * <li> STATE_NEGOTIABLE
   * <li> STATE_SPECIFIC
   * </ul>
   * @param slot the slot number.
   * @return the card state.
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public int getState(int slot) {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    }
    int state;
    synchronized (this) {
      state = stateMachine.getState();
    }
    return state;
  }

  /**
   * Get the active protocol.
   * @param slot the slot number.
   * @return the active protocol.
   * <ul>
   * <li> PROTOCOL_UNDEFINED
   * <li> PROTOCOL_T0
   * <li> PROTOCOL_T1
   * </ul>
   * @throws IllegalArgumentException if the parameters are invalid.
   */
  public int getProtocol(int slot) {
    if (slot != 0) {
      throw new IllegalArgumentException("The slot number (" + slot + ") is invalid.");
    }
    int protocol;
    synchronized (this) {
      protocol = cardSession.getActiveProtocol();
    }
    return protocol;
  }

  /**
   * Send a frame to the audio device.
   * @param frame the frame.
   * @return true if the frame has been queued, false if the frame has not been queued.
   * @throws NullPointerException if the frame is null.
   */
  public boolean sendFrame(byte[] frame) {
    return sendFrameRange(frame, 0, frame.length);
  }

  /**
   * Send a frame to the audio device.
   * @param data the data byte array.
   * @param offset the offset of the byte array.
   * @param length the length of the byte array.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean sendFrameRange(byte[] data, int offset, int length) {
    byte[] frame = buildFrame(data, offset, length);
    return frame != null ? enqueueFrame(frame) : false;
  }

  /**
   * Build the frame to be sent to the audio device.
   * @param data the data byte array.
   * @return the reader frame and it will be null if the frame cannot be built.
   * @throws NullPointerException if the data byte array is null.
   */
  public byte[] buildFrame(byte[] data) {
    return buildFrame(data, 0, data.length);
  }

  /**
   * Build the frame to be sent to the audio device.
   * @param data the data byte array.
   * @param offset the offset of the byte array.
   * @param length the length of the byte array.
   * @return the reader frame and it will be null if the frame cannot be built.
   */
  public byte[] buildFrame(byte[] data, int offset, int length) {
    byte[] frame = null;
    if ((data != null) && (offset >= 0) && (length >= 0) && ((offset + length) <= data.length)) {

      // Construct the internal frame format.
      int frameLength = length + 2; // Reserve two bytes for CRC16.
      byte[] internalFrame = new byte[frameLength + 3]; // Reserve three bytes for the start
                                                        // byte and the length.

      // Build the internal frame.
      internalFrame[0] = (byte) 0x23; // Set the start byte.
      internalFrame[1] = (byte) (frameLength >> 8);
      internalFrame[2] = (byte) frameLength;
      System.arraycopy(data, offset, internalFrame, 3, length);

      // Append the CRC-16 checksum over the header and data bytes.
      Crc16 crc16 = new Crc16();
      crc16.update(internalFrame, 0, internalFrame.length - 2);
      long crc = crc16.getValue();
      internalFrame[internalFrame.length - 2] = (byte) ((crc >> 8) & 0xff); // MSB
      internalFrame[internalFrame.length - 1] = (byte) (crc & 0xff); // LSB

      // Return the internal frame.
      frame = internalFrame;
    }
    return frame;
  }

  /**
   * Enqueue a frame to the audio device.
   * @param frame the reader frame.
   * @return true if the frame has been queued, false if the frame has not been queued.
   */
  public boolean enqueueFrame(byte[] frame) {
    boolean success = false;
    if (frame != null) {
      synchronized (this) {
        if (started) {

          // Construct the outgoing frame to add to the pending queue.
          QueuedFrame outFrame = new QueuedFrame();
          outFrame.setData(frame);

          // Add the outgoing frame to the pending queue.
          synchronized (pendingFrames) {
            success = pendingFrames.offer(outFrame);
          }
        }
      }
    }
    return success;
  }

  /**
   * Check if the data is valid by comparing the calculated checksum bytes
   * with those in the frame.
   * @param data the data byte array.
   * @return true if the calculated checksum matches with provided checksum;
   * false otherwise.
   * @throws NullPointerException if the data byte array is null.
   */
  public boolean isValidFrame(byte[] data) {
    return checkFrame(data, 0, data.length);
  }

  /**
   * Check if the data is valid by comparing the calculated checksum bytes
   * with those in the frame.
   * @param data the data byte array.
   * @param offset the offset of the byte array.
   * @param length the length of the byte array.
   * @return true if the calculated checksum matches with provided checksum;
   * false otherwise.
   */
  public boolean checkFrame(byte[] data, int offset, int length) {
    boolean match = false;
    if ((data != null) && (offset >= 0) && (length >= 3) && ((offset + length) <= data.length)) {
      Crc16 crc16 = new Crc16();
      crc16.update(data, offset, length - 2);
      long crc = (((data[offset + length - 2] & 0xff) << 8) | (data[offset + length - 1] & 0xff)); // MSB first, as buildFrame writes it
      if (crc16.getValue() == crc) {
        match = true;
      }
    }
    return match;
  }

  /**
   * Dispatch a received frame to the listeners.
   */
  private void dispatchFrame(final byte[] frame) {
    final AudioCardReader reader = this;
    new Thread(new Runnable() {

      @Override
      public void run() {
        if ((frame.length > 5) && isValidFrame(frame)) {
          switch (frame[3] & 0xff) {

          case 0x50:
            if ((eventListener != null) && (frame.length > 135)) {
              KeyResponse event = new KeyResponse(frame);
              eventListener.onEvent(reader, event);
            }
            break;

          case 0x51:
            if ((eventListener != null) && (frame.length > 4)) {
              DataResponse event = new DataResponse(frame);
              eventListener.onEvent(reader, event);
            }
            break;

          case 0x59:
            if (resetListener != null) {
              resetListener.onReset(reader);
            }
            break;

          case 0x80:
            if ((responseListener != null) && (frame.length > 5)) {
              ApiCallbacks event = new ApiCallbacks(frame);
              responseListener.onResponse(reader, event);
            }
            break;

          case 0x81:
            if (textListener != null) {
              int dataSize = (frame.length - 3 - 1 - 2);
              if (dataSize > 0) {
                String text = "";
                try {
                  text = new String(frame, 4, dataSize, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                }
                textListener.onText(reader, text.trim());
              }
            }
            break;

          case 0x82:
            if ((cardInfoListener != null) && (frame.length > 4)) {
              CardInfo event = new CardInfo(frame);
              cardInfoListener.onCardInfo(reader, event);
            }
            if (frame.length > 4) {

              // Wake up a key exchange waiting for a response.
              synchronized (lock) {
                errorReceived = true;
                lock.notifyAll();
              }
            }
            break;

          case 0x90:
            if ((serialListener != null) && (frame.length > 13)) {
              byte[] serial = new byte[10];
              System.arraycopy(frame, 4, serial, 0, 10);
              serialListener.onSerial(reader, serial);
            }
            break;

          case 0x91:
            if ((flagListener != null) && (frame.length > 4)) {
              boolean result = frame[4] != 0;
              flagListener.onFlag(reader, result);
            }
            break;

          case 0x92: // Key exchange response
            if (frame.length > 19) {
              synchronized (lock) {
                System.arraycopy(frame, 4, responseBuffer, 0, responseBuffer.length);
                responseReceived = true;
                lock.notifyAll();
              }
            }
            break;

          case 0x93: // Session key exchange response
            if (frame.length > 19) {
              synchronized (lock) {
                System.arraycopy(frame, 4, secondResponseBuffer, 0, secondResponseBuffer.length);
                secondResponseReceived = true;
                lock.notifyAll();
              }
            }
            break;

          case 0x94:
            if ((ksnListener != null) && (frame.length > 11)) {
              byte[] ksn = new byte[8];
              System.arraycopy(frame, 4, ksn, 0, 8);
              ksnListener.onKsn(reader, ksn);
            }
            break;

          case 0x95:
            if ((modeListener != null) && (frame.length > 7)) {
              int modeFlags = 0;
              if (frame[4] != 0) {
                modeFlags |= FLAG_1;
              }
              if (frame[5] != 0) {
                modeFlags |= FLAG_2;
              }
              if (frame[6] != 0) {
                modeFlags |= FLAG_4;
              }
              if (frame[7] != 0) {
                modeFlags |= FLAG_8;
              }
              modeListener.onMode(reader, modeFlags);
            }
            break;

          case 0xa0:
            if (frameListener != null) {
              int dataSize = (frame.length - 3 - 1 - 2);
              if (dataSize > 0) {
                byte[] data = new byte[dataSize];
                System.arraycopy(frame, 4, data, 0, dataSize);
                frameListener.onFrame(reader, data);
              }
            }
            break;

          case 0xa1:
            if (replyListener != null) {
              int dataSize = (frame.length - 3 - 1 - 2);
              if (dataSize > 0) {
                byte[] data = new byte[dataSize];
                System.arraycopy(frame, 4, data, 0, dataSize);
                replyListener.onReply(reader, data);
              }
            }
            break;

          default:
            protocolLayer.deliverResponse(frame);
            break;
          }
        }
      }
    }).start();

    // Fire the raw event for all input frames.
    if (rawListener != null) {
      new Thread(new Runnable() {

        @Override
        public void run() {
          if (rawListener != null) {
            rawListener.onRaw(reader, frame);
          }
        }
      }).start();
    }
  }

  /**
   * Get the card key from the card reader.
   * @param cardKey the buffer to receive the card key.
   * @param masterKey the master key used to decrypt the card key.
   * @return 0 if key exchange is successful; 1 if key is invalid or corrupted;
   * 2 if timeout happens.
   */
  private int exchangeKey(byte[] cardKey, byte[] masterKey) {
    int result;
    byte[] in = new byte[1];
    in[0] = (byte) 0x70;

    // Send key exchange request command and wait for a response.
    responseReceived = false;
    errorReceived = false;
    sendFrame(in);
    synchronized (lock) {
      if (!responseReceived && !errorReceived) {
        try {
          lock.wait(5000);
        } catch (InterruptedException e) {
        }
      }
      if (responseReceived) {
        try {
          decryptAes(masterKey, responseBuffer, 0, responseBuffer.length, cardKey, 0);
          result = 0;
        } catch (GeneralSecurityException e) {
          result = 1; // Key invalid or corrupted
        }
      } else {
        result = errorReceived ? 1 : 2; // For failure or no reply
      }
      responseReceived = false; // Reset the flag for the next acknowledgement.
      errorReceived = false;
    }
    return result;
  }

  /**
   * Exchange the session key with the card reader.
   * @param uniqueKey the unique key from the device.
   * @param cardKey the card key from the card reader.
   * @param verifyUniqueKey the buffer to receive the unique key from the card reader.
   * @param masterKey the master key used to decrypt the keys.
   * @return 0 if key exchange is successful; 1 if key is invalid or corrupted;
   * 2 if timeout happens.
   */
  private int exchangeSessionKey(byte[] uniqueKey, byte[] cardKey, byte[] verifyUniqueKey, byte[] masterKey) {
    byte[] temp = new byte[32];
    byte[] in = new byte[33];
    in[0] = (byte) 0x71;
    System.arraycopy(uniqueKey, 0, temp, 0, 16);
    System.arraycopy(cardKey, 0, temp, 16, 16);
    int result = 1;
    try {
      decryptAes(masterKey, temp, 0, 32, in, 1);
      result = 0;
    } catch (GeneralSecurityException e) {
    }

    // Send the second command to the card reader.
    if (result == 0) {
      secondResponseReceived = false;
      errorReceived = false;
      sendFrame(in);
      synchronized (lock) {
        if (!secondResponseReceived && !errorReceived) {
          try {
            lock.wait(5000);
          } catch (InterruptedException e) {
          }
        }
        if (secondResponseReceived) {
          try {
            decryptAes(masterKey, secondResponseBuffer, 0, secondResponseBuffer.length, verifyUniqueKey, 0);
          } catch (GeneralSecurityException e) {
            result = 1; // Key invalid or corrupted
          }
        } else {
          result = errorReceived ? 1 : 2; // For failure or no reply
        }
        secondResponseReceived = false; // Reset the flag for the next acknowledgement.
        errorReceived = false;
      }
    }
    return result;
  }

  /**
   * Encrypt data using AES in CBC mode with a zero IV.
   * @param key the key bytes.
   * @param in the unencrypted data.
   * @param inOffset the offset of the unencrypted data.
   * @param inLength the length of unencrypted data, which must be a multiple of 16 bytes.
   * @param out the encrypted data.
   * @param outOffset the offset of the encrypted data.
   * @return the number of encrypted data bytes
   * @throws GeneralSecurityException if the data cannot be encrypted.
   */
  @SuppressLint("TrulyRandom")
  private static int encryptAes(byte[] key, byte[] in, int inOffset, int inLength, byte[] out,
      int outOffset) throws GeneralSecurityException {
    SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    byte[] ivBytes = new byte[16];
    cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(ivBytes));
    return cipher.doFinal(in, inOffset, inLength, out, outOffset);
  }

  /**
   * Decrypt data using AES in CBC mode with a zero IV. The data is always read from offset 0.
   * @param key the key bytes.
   * @param in the encrypted data.
   * @param inOffset the offset of the encrypted data.
   * @param inLength the length of encrypted data, which must be a multiple of 16 bytes.
   * @param out the unencrypted data.
   * @param outOffset the offset of the unencrypted data.
   * @return the number of decrypted data bytes
   * @throws GeneralSecurityException if the data cannot be decrypted.
   */
  private static int decryptAes(byte[] key, byte[] in, int inOffset, int inLength, byte[] out,
      int outOffset) throws GeneralSecurityException {
    SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    byte[] ivBytes = new byte[16];
    cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(ivBytes));
    return cipher.doFinal(in, 0, inLength, out, outOffset);
  }

  /**
   * The key load listener notifies the app when the master key has been loaded.
   */
  public interface KeyLoadListener {

    /**
     * Called with the key load result.
     * @param reader the audio card reader.
     * @param keyLoadResult the key load result code (0: Completed with success,
     * 1: Key invalid or corrupted, 2: Communication time out).
     */
    public void onKeyLoad(AudioCardReader reader, int keyLoadResult);
  }

  /**
   * The serial listener notifies the app when the card reader sends a serial number.
   */
  public interface SerialListener {

    /**
     * Called with a 10-byte serial number.
     * @param reader the audio card reader.
     * @param serial the 10-byte serial number.
     */
    public void onSerial(AudioCardReader reader, byte[] serial);
  }

  /**
   * The ksn listener notifies the app when the card reader sends a key serial number.
   */
  public interface KsnListener {

    /**
     * Called with an 8-byte key serial number.
     * @param reader the audio card reader.
     * @param ksn the 8-byte key serial number.
     */
    public void onKsn(AudioCardReader reader, byte[] ksn);
  }

  /**
   * The flag listener notifies the app when the card reader sends a flag.
   */
  public interface FlagListener {

    /**
     * Called with the flag.
     * @param reader the audio card reader.
     * @param flag the flag.
     */
    public void onFlag(AudioCardReader reader, boolean flag);
  }

  /**
   * The mode listener notifies the app when the card reader sends the mode flags.
   */
  public interface ModeListener {

    /**
     * Called with the mode flags.
     * @param reader the audio card reader.
     * @param modeFlags the mode flags.
     */
    public void onMode(AudioCardReader reader, int modeFlags);
  }

  /**
   * The raw listener notifies the app when the card reader receives a frame.
   */
  public interface RawListener {

    /**
     * Called with a received frame.
     * @param reader the audio card reader.
     * @param frame the frame.
     */
    public void onRaw(AudioCardReader reader, byte[] frame);
  }

  /**
   * The reader ready listener notifies the app when the card reader has been reset.
   */
  public interface ReadyListener {

    /**
     * Called when the reset has been completed.
     * @param reader the audio card reader.
     */
    public void onReady(AudioCardReader reader);
  }

  /**
   * The card info listener notifies the app when the card reader sends the card information.
   */
  public interface CardInfoListener {

    /**
     * Called with the card information.
     * @param reader the audio card reader.
     * @param cardInfo the card information.
     */
    public void onCardInfo(AudioCardReader reader, CardInfo cardInfo);
  }

  /**
   * The response listener notifies the app when the card reader sends a response.
   */
  public interface ResponseListener {

    /**
     * Called with a response.
     * @param reader the audio card reader.
     * @param responseApdu the response.
     */
    public void onResponse(AudioCardReader reader, ApiCallbacks responseApdu);
  }

  /**
   * The text listener notifies the app when the card reader sends a text.
   */
  public interface TextListener {

    /**
     * Called with a text.
     * @param reader the audio card reader.
     * @param text the text.
     */
    public void onText(AudioCardReader reader, String text);
  }

  /**
   * The reset listener notifies the app when the card reader reports a reset.
   */
  public interface ResetListener {

    /**
     * Called when the card reader reports a reset.
     * @param reader the audio card reader.
     */
    public void onReset(AudioCardReader reader);
  }

  /**
   * The event listener notifies the app when the card reader sends key or data responses.
   */
  public interface EventListener {

    /**
     * Called with a response.
     * @param reader the audio card reader.
     * @param response the key or data response.
     */
    public void onEvent(AudioCardReader reader, SettingsApi response);
  }

  /**
   * The reply listener notifies the app when the card reader sends a command 161 reply.
   */
  public interface ReplyListener {

    /**
     * Called with the reply data.
     * @param reader the audio card reader.
     * @param replyApdu the reply data.
     */
    public void onReply(AudioCardReader reader, byte[] replyApdu);
  }

  /**
   * The frame listener notifies the app when the card reader sends a command 160 reply.
   */
  public interface FrameListener {

    /**
     * Called with the reply data.
     * @param reader the audio card reader.
     * @param frameApdu the reply data.
     */
    public void onFrame(AudioCardReader reader, byte[] frameApdu);
  }

  /**
   * The phase of generating the audio wave for a bit.
   */
  enum BitPhase {
    STARTBIT, SAMEBIT, NEXTBIT, STOPBIT, STARTBIT_FALL, DECODE
  }
}
