package com.prirera.reader;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stands in for the audio-jack card reader hardware behind the headset socket: what the host
 * writes to {@link AudioTrack} goes to a {@link CardReaderDevice}, and what the device answers is
 * what {@link android.media.AudioRecord} reads. Registered for every Robolectric run in
 * src/test/resources/robolectric.properties.
 * <p>
 * Only the members the reader module calls are covered: {@code play()} plugs a new device into the
 * jack (the microphone source of every AudioRecord), {@code write(short[], int, int)} (its
 * {@code native_write_short}) hands the samples to the device and takes as long as the samples
 * last at the track's rate. Everything else stays with Robolectric's own ShadowAudioTrack.
 */
@Implements(AudioTrack.class)
public class ShadowReaderAudioTrack extends ShadowAudioTrack {

    private static volatile CardReaderDevice sDevice;

    private CardReaderDevice device;

    /**
     * The device plugged in by the last track that started playing, or null.
     */
    public static CardReaderDevice getDevice() {
        return sDevice;
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        device = new CardReaderDevice();
        sDevice = device;
        final CardReaderDevice source = device;
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(android.media.AudioRecord audioRecord) {
                return source;
            }
        });
    }

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
            boolean isBlocking) {
        if (device != null) {
            device.receive(audioData, offsetInShorts, sizeInShorts);
        }
        CardReaderDevice.pace(sizeInShorts / 2);
        return sizeInShorts;
    }
}
