/*
 * Tests AudioCardReader in three ways. First, buildFrame and isValidFrame are checked together for
 * payload lengths 0 to 39. Second, ByteFramer is checked reassembling a frame that is split across
 * two buffers, marked by reset calls. Third, a full exchange runs in which sendData sends command
 * APDUs and each reply is put on a blocking queue by the ReplyListener. Every test stores its
 * reader in the field so that tearDown can stop it.
 */
package com.prirera.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The reader module against the stand-in reader device: framing, and a card's balance read with a
 * command APDU.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCardReaderTest {

    private AudioCardReader reader;

    @After
    public void tearDown() {
        if (reader != null) {
            reader.stop();
        }
    }

    @Test
    public void builtFramesPassTheCheck() {
        reader = new AudioCardReader((AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE));
        // Covers the empty payload (n = 0) too, and the byte pattern i*37+n gives a different
        // content for each length.
        for (int n = 0; n < 40; n++) {
            byte[] data = new byte[n];
            for (int i = 0; i < n; i++) {
                data[i] = (byte) (i * 37 + n);
            }
            byte[] frame = reader.buildFrame(data);
            assertTrue(reader.isValidFrame(frame));
            // Flipping the low bit of the last byte must make the check fail, so every built frame
            // is also tested for a detected corruption.
            frame[frame.length - 1] ^= 1;
            assertFalse(reader.isValidFrame(frame));
        }
    }

    @Test
    public void framerKeepsAFrameSpanningTwoBuffers() {
        reader = new AudioCardReader((AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE));
        byte[] frame = reader.buildFrame(new byte[] {(byte) 0xA1, (byte) 0x90, 0x00});
        ByteFramer framer = new ByteFramer();
        framer.reset();
        // ByteFramer.push returns null until a frame is complete and then returns the whole frame.
        // A 0x00 before the start byte is skipped.
        assertNull(framer.push(0x00)); // noise before the start byte
        for (int i = 0; i < 4; i++) {
            assertNull(framer.push(frame[i]));
        }
        // A single reset between pushes keeps the partial frame, so the remaining bytes complete
        // it, and the last push returns bytes equal to the built frame.
        framer.reset(); // the next audio buffer
        byte[] out = null;
        for (int i = 4; i < frame.length; i++) {
            out = framer.push(frame[i]);
        }
        assertArrayEquals(frame, out);

        // A partial frame that gets nothing during a whole buffer is dropped.
        framer.push(0x23);
        framer.reset();
        framer.reset();
        assertNull(framer.push(0x00));
    }

    @Test
    public void readsTheBalanceFromTheCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        reader = new AudioCardReader((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();
        reader.setReplyListener(new AudioCardReader.ReplyListener() {
            @Override
            public void onReply(AudioCardReader r, byte[] replyApdu) {
                replies.add(replyApdu);
            }
        });
        // The reader is started before sendData. Each reply is then awaited for up to 5 s, in the
        // order the commands were sent.
        reader.start();
        assertTrue(reader.sendData(1, CardReaderDevice.hex("00A40000021001")));
        byte[] select = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(select);
        // Only the last two bytes are compared, as four hex characters taken from length*2-4. For
        // example, a 2-byte reply gives substring(0).
        assertEquals("9000", CardReaderDevice.toHex(select).substring(select.length * 2 - 4));

        assertTrue(reader.sendData(1, CardReaderDevice.hex("805C000204")));
        byte[] balance = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(balance);
        // Four data bytes followed by 9000: 0x0001EB68 = 65536 + 60264 = 125800.
        assertEquals("0001EB689000", CardReaderDevice.toHex(balance)); // 125800 fen
        // The reader device recorded two frames from the host, one for each sendData call in this
        // test.
        assertEquals(2, ShadowReaderAudioTrack.getDevice().getHostFrames().size());
    }
}
