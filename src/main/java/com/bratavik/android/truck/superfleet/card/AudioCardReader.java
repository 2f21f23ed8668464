/*
 * Drives a card reader attached through the headset jack. It tracks headset plug state, builds one
 * APDU command per operation and sends it through the library reader on a short-lived worker
 * thread. It then turns the library's callbacks into messages for EventHandler, which reports each
 * outcome to a single NfcReaderListener. A reset (stop) resets the library reader, its ready
 * callback posts a poll message, and polling sends a configuration frame that arms a 7-second
 * timeout. busy is set by notifyStart and cleared by every other notify method, so start refuses a
 * new operation until the listener has been told an outcome. errored and dataReceived decide which
 * of the frame and card-info callbacks reports a session result; both are cleared once that result
 * is handled.
 */
package com.bratavik.android.truck.superfleet.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;

import com.prirera.reader.CardInfo;
import com.bratavik.android.truck.superfleet.apdu.ApduUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;

/**
 * NFC IC卡耳机读卡器类
 */
public final class AudioCardReader {
    private static final String EXTRA_STATE = "state";
    /**
     * Hex text of the single byte passed to sendConfig when polling; it is parsed once in the
     * constructor into commandByte.
     */
    private static final String commandHex = "8F";
    private Context context;
    private com.prirera.reader.AudioCardReader reader;
    private EventHandler handler;
    /**
     * Updated only by headsetReceiver and false until a plug broadcast arrives; dispatch,
     * sendBytes, startPolling and stop all refuse with code 2 while it is false.
     */
    private boolean headsetPlugged;
    private boolean busy = false;
    private AudioManager audioManager;
    private NfcReaderListener listener;
    private int commandByte;
    /**
     * Volatile so that writes made in the library callbacks are visible on whichever thread the
     * handler later reads and clears them.
     */
    private volatile boolean errored = false;
    private volatile boolean dataReceived = false;
    private OperationType currentType;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing state extra defaults to 0 and counts as unplugged, and the reader is
                // muted while unplugged.
                headsetPlugged = (intent.getIntExtra(EXTRA_STATE, 0) == 1);
                reader.setMute(!headsetPlugged);
            }
        }
    };

    public AudioCardReader(Context context) {
        this.context = context;
        handler = new EventHandler(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Created before the receiver is registered, because onReceive calls reader.setMute; the
        // headset plug broadcast is sticky, so registering re-delivers the current plug state.
        reader = new com.prirera.reader.AudioCardReader(audioManager, true);
        commandByte = encodeCommand(commandHex);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetReceiver, intentFilter);

        // The card-info and frame listeners race to report a session result, and the reply
        // listener carries read data to notifyData.
        reader.setCardInfoListener(new ErrorCallback());
        reader.setFrameListener(new ResponseCallback());
        reader.setReplyListener(new ConsumeCallback());
    }

    /**
     * Hands results from library and worker threads to EventHandler, so listener callbacks are
     * made from the handler's message loop.
     */
    private void postMessage(int what, Object message) {
        Message msg = Message.obtain();
        msg.obj = message;
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * 指令发送过程状态监听器
     *
     * @param listener listener
     */
    public void setListener(NfcReaderListener listener) {
        this.listener = listener;
    }

    /**
     * 获取当前发送APDU指令类型
     *
     * @return OperationType
     */
    public OperationType getType() {
        return currentType;
    }

    /**
     * 初始化Reader状态, 准备接受指令
     */
    boolean start(OperationType type, Object... args) {
        // notifyStart sets busy before dispatch, so a failure inside dispatch has to clear it
        // again through notifyError.
        if (!isBusy()) {
            currentType = type;
            notifyStart();
            return dispatch(args);
        } else {
            return false;
        }
    }

    private int encodeCommand(String hexCommand) {
        final int nCommand;
        byte[] unsigned = new byte[1];
        ApduUtils.fillHexBytes(hexCommand, unsigned);
        // Masked with 0xFF so the byte is kept unsigned: a byte stored as -128 becomes 128 rather
        // than a negative int.
        nCommand = unsigned[0] & 0xFF;
        return nCommand;
    }

    private boolean dispatch(Object... args) {
        // Volume is raised here but not checked again; only stop refuses to go on while the stream
        // is below its maximum.
        if (!isVolumeFull()) {
            CommonUtils.maximizeVolume(context);
        }
        if (isHeadsetPlugged()) {
            // Only record reads carry a parameter. args[0] is unboxed as an Integer (the record id
            // from ConsumeBuffer); without args nothing is sent and true is still returned. Every
            // other type sends parameter 0.
            if (currentType == OperationType.TYPE_READ_CONSUME) {
                if (args != null && args.length > 0) {
                    int param = (int) args[0];
                    sendCommand(param);
                }
            } else {
                sendCommand(0);
            }
            return true;
        } else {
            notifyError(2);
            return false;
        }
    }

    /**
     * Runs on the handler after the reset's ready callback (MSG_POLL); the headset may have been
     * unplugged while the reset ran, hence the check.
     */
    private void startPolling() {
        if (isHeadsetPlugged()) {
            new Thread(new SendPsamTask(this)).start();
        } else {
            notifyResult(false, 2);
        }
    }

    /**
     * Handles MSG_DONE. It cancels the poll timeout and maps a null or empty frame to (false, 4)
     * and a non-empty one to (true, -1). It then clears both flags so the next exchange can report
     * again.
     */
    private void completeSession(boolean status) {
        handler.removeMessages(EventHandler.MSG_TIMEOUT);
        if (status) {
            notifyResult(true, -1);
        } else {
            notifyResult(false, 4);
        }
        dataReceived = false;
        errored = false;
    }

    private byte[] buildCommand(int type, int param) {
        return ApduUtils.buildCommand(type, param);
    }

    private void sendCommand(int param) {
        // ApduUtils.buildCommand receives the enum's value and the parameter, e.g. (2, 3) when
        // reading record 3.
        byte[] data = buildCommand(currentType.getValue(), param);
        sendBytes(data);
    }

    /**
     * Each command is sent by the library on its own new thread; SendTask then reports the failure
     * or arms the reply timeout.
     */
    private void sendBytes(byte[] data) {
        if (isHeadsetPlugged()) {
            new Thread(new SendTask(this, data)).start();
        } else {
            notifyError(2);
        }
    }

    /**
     * Handles MSG_RESULT: a CardInfo status of 0 is success, and any other value reports (false,
     * 4); the timeout and flags are cleared as in completeSession.
     */
    private void handleResult(CardInfo result) {
        handler.removeMessages(EventHandler.MSG_TIMEOUT);
        if (result.getStatus() != 0) {
            notifyResult(false, 4);
        } else {
            notifyResult(true, -1);
        }
        dataReceived = false;
        errored = false;
    }

    /**
     * 重置读卡器
     */
    void stop() {
        // Volume is maximised first and then checked. If the stream still isn't at maximum, the
        // reset is refused with code 1; if no headset is plugged, it is refused with code 2.
        CommonUtils.maximizeVolume(context);
        if (isHeadsetPlugged()) {
            if (isVolumeFull()) {
                // The library reader is started before the asynchronous reset, and PollCallback
                // continues the sequence once the reader reports ready.
                reader.start();
                PollCallback readinessListener = new PollCallback();
                reader.resetReaderAsync(readinessListener);
            } else {
                notifyResult(false, 1);
            }
        } else {
            notifyResult(false, 2);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Every notify method except notifyStart clears busy before calling the listener, so a
     * listener may start the next operation from inside its callback, as ConsumeBuffer does.
     */
    private void notifyError(int errorCode) {
        busy = false;
        if (listener != null) {
            listener.onError(currentType, errorCode);
        }
    }

    private void notifyData(byte[] data) {
        busy = false;
        if (listener != null) {
            listener.onData(currentType, new byte[][]{data});
        }
    }

    private void notifyStart() {
        busy = true;
        if (listener != null) {
            listener.onStart(currentType);
        }
    }

    /**
     * Reports reset and poll outcomes through onHeadset: true with -1 on success, or false with 1
     * (volume), 2 (no headset), 3 (config send refused) or 4 (timeout or failed status).
     */
    private void notifyResult(boolean b, int headsetType) {
        busy = false;
        if (listener != null) {
            listener.onHeadset(b, headsetType);
        }
    }

    private boolean isVolumeFull() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >=
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    void release() {
        // Unregisters the receiver and drops queued messages before stopping the library reader;
        // reader and context are null afterwards, so the object can't be used again.
        context.unregisterReceiver(headsetReceiver);
        handler.cancelAll();
        audioManager = null;
        reader.stop();
        reader = null;
        context = null;
        errored = false;
        dataReceived = false;
        busy = false;
        headsetPlugged = false;
    }

    private boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    private static final class SendPsamTask implements Runnable {
        private AudioCardReader owner;

        private SendPsamTask(AudioCardReader owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // A refused config send posts MSG_FAILED (code 3). An accepted one arms MSG_TIMEOUT,
            // which reports code 4 after 7 s unless a frame or card-info result removes it first.
            if (!owner.reader.sendConfig(1, owner.commandByte)) {
                owner.handler.sendEmptyMessage(EventHandler.MSG_FAILED);
            } else {
                owner.handler.sendEmptyMessageDelayed(EventHandler.MSG_TIMEOUT, EventHandler.TIMEOUT_MS);
            }
        }
    }

    //读卡器重置完成回调
    private class PollCallback implements com.prirera.reader.AudioCardReader.ReadyListener {
        @Override
        public void onReady(com.prirera.reader.AudioCardReader audioCardReader) {
            handler.sendEmptyMessage(EventHandler.MSG_POLL);
        }
    }

    //接收数据回调
    private class ConsumeCallback implements com.prirera.reader.AudioCardReader.ReplyListener {

        @Override
        public void onReply(com.prirera.reader.AudioCardReader audioCardReader, byte[] bytes) {
            // The reply removes the MSG_RETRY that SendTask armed, so an answered command doesn't
            // raise the 7-second no-reply error.
            handler.removeMessages(EventHandler.MSG_RETRY);
            postMessage(EventHandler.MSG_DATA, bytes);
        }
    }

    //接收数据发送状态回调
    private class ResponseCallback implements com.prirera.reader.AudioCardReader.FrameListener {
        @Override
        public void onFrame(com.prirera.reader.AudioCardReader audioCardReader, byte[] response) {
            // A null or empty frame counts as failure. Whichever of this and ErrorCallback runs
            // first posts the result; the other sees the flag and stays silent until handling
            // clears both flags.
            boolean status = (response != null && response.length > 0);
            dataReceived = true;
            if (!errored) {
                postMessage(EventHandler.MSG_DONE, status);
            }
        }
    }

    //接收数据发送错误回调
    private class ErrorCallback implements com.prirera.reader.AudioCardReader.CardInfoListener {
        @Override
        public void onCardInfo(com.prirera.reader.AudioCardReader audioCardReader, CardInfo result) {
            errored = true;
            if (!dataReceived) {
                postMessage(EventHandler.MSG_RESULT, result);
            }
        }
    }

    /**
     * Maps each message code to one owner action. TIMEOUT_MS is shared by the poll timeout and the
     * reply timeout.
     */
    private static final class EventHandler extends WeakReferenceHandler<AudioCardReader> {
        private static final int MSG_TIMEOUT = 1;
        private static final int MSG_FAILED = 2;
        private static final int MSG_RETRY = 3;
        private static final int MSG_POLL = 4;
        private static final int MSG_DATA = 5;
        private static final int MSG_RESULT = 6;
        private static final int MSG_DONE = 7;
        private static final long TIMEOUT_MS = 7000L;

        private EventHandler(AudioCardReader reference) {
            super(reference);
        }

        @Override
        protected void onMessage(AudioCardReader owner, Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    owner.notifyResult(false, 4);
                    break;
                case MSG_FAILED:
                    owner.notifyResult(false, 3);
                    break;
                case MSG_RETRY:
                    owner.notifyError(5);
                    break;
                case MSG_POLL:
                    owner.startPolling();
                    break;
                case MSG_DATA:
                    owner.notifyData((byte[]) msg.obj);
                    break;
                case MSG_DONE:
                    owner.completeSession((Boolean) msg.obj);
                    break;
                case MSG_RESULT:
                    owner.handleResult((CardInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * Removes every message code the handler uses, so nothing queued before release reaches
         * the listener.
         */
        private void cancelAll() {
            removeMessages(MSG_TIMEOUT);
            removeMessages(MSG_FAILED);
            removeMessages(MSG_RETRY);
            removeMessages(MSG_POLL);
            removeMessages(MSG_DATA);
            removeMessages(MSG_RESULT);
            removeMessages(MSG_DONE);
        }
    }

    private static final class SendTask implements Runnable {
        private AudioCardReader owner;
        private byte[] data;

        private SendTask(AudioCardReader owner, byte[] data) {
            this.owner = owner;
            this.data = data;
        }

        @Override
        public void run() {
            // A refused send posts MSG_RETRY at once (error 5). An accepted one schedules it after
            // 7 s, and ConsumeCallback removes it when a reply arrives.
            if (!owner.reader.sendData(1, data)) {
                owner.handler.sendEmptyMessage(EventHandler.MSG_RETRY);
            } else {
                owner.handler.sendEmptyMessageDelayed(EventHandler.MSG_RETRY, EventHandler.TIMEOUT_MS);
            }
        }
    }
}
