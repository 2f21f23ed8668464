/*
 * Turns a JSON request string into one of three card-reader flows and reports each outcome through
 * a single NfcResultCallback: a reader reset, a card-number read, or a consumption-history read.
 * handleRequest parses the request, installs a new listener on the provider's reader bound to that
 * request, sets state, then sends the first command. Reader events come back to the listener,
 * which routes them by state to a handler. That handler either issues the next command (select
 * then read id, or select then check pin then read consume) or sends the final result and sets
 * state back to -1. The state field is shared between requests and asynchronous reader events, so
 * a new request replaces the state of any flow still running.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.card.CardManagerProvider;
import com.bratavik.android.truck.superfleet.card.CardReader;
import com.bratavik.android.truck.superfleet.card.NfcReaderListener;
import com.bratavik.android.truck.superfleet.card.OperationType;
import com.bratavik.android.truck.superfleet.card.TransactionRecord;
import com.bratavik.android.truck.superfleet.apdu.ApduUtils;
import com.bratavik.android.truck.superfleet.entity.NfcCallbackEntity;
import com.bratavik.android.truck.superfleet.entity.NfcCardIdEntity;
import com.bratavik.android.truck.superfleet.entity.NfcInfoParamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来管理NFC刷卡
 */
public final class NfcCardManager
{
    private static final int STATE_INIT = 0;

    private static final int STATE_CARD_NUM = 1;

    private static final int STATE_FETCH_HISTORY = 2;

    private static final String METHOD_INIT = "init";

    private static final String METHOD_CARD_NUM = "cardNum";

    private static final String METHOD_FETCH_HISTORY = "fetchHistory";

    private CardReader reader;

    /**
     * -1 means idle; dispatchReaderResult ignores data while state is -1 or STATE_INIT.
     */
    private int state = -1;

    private NfcResultCallback callback;

    public NfcCardManager()
    {
        reader = CardManagerProvider.getInstance();
    }

    /**
     * Initializes the reader returned by CardManagerProvider with the given context; it is static,
     * so it needs no manager instance.
     */
    public static void init(Context context)
    {
        CardManagerProvider.getInstance().init(context);
    }

    public void handleRequest(String param)
    {
        // Empty or unparseable input returns without any callback, because there is no request
        // entity to answer.
        if (TextUtils.isEmpty(param))
            return;

        NfcInfoParamEntity nfcInfoParamEntity = JsonParser2.parseOrNull(param, NfcInfoParamEntity.class);
        if (nfcInfoParamEntity == null)
            return;

        // 所有业务开始前都需要初始化ReaderListener
        startReader(nfcInfoParamEntity);

        String method = nfcInfoParamEntity.getMethod();

        // A null method from the parsed entity makes this String switch throw a
        // NullPointerException.
        switch (method) {
            case METHOD_INIT:
                // Reset sends no result itself; dispatchReaderResult drops data in this state, so
                // only onError or onHeadset can report back.
                state = STATE_INIT;
                reader.reset();
                break;

            case METHOD_CARD_NUM:
                state = STATE_CARD_NUM;
                // Both flows start with the same selectCard call and differ only in how the select
                // result is handled for the current state.
                readCardNumber();
                break;

            case METHOD_FETCH_HISTORY:
                state = STATE_FETCH_HISTORY;
                readHistory();
                break;

            default:
                resetState();
                // 直接返回错误码-1
                sendCallback(nfcInfoParamEntity, new NfcCallbackEntity(), false, -1);
                break;
        }
    }

    public void setCallback(NfcResultCallback callback)
    {
        this.callback = callback;
    }

    private void resetState()
    {
        state = -1;
    }

    private void readCardNumber()
    {
        CardManagerProvider.getInstance().selectCard();
    }

    private void readHistory()
    {
        CardManagerProvider.getInstance().selectCard();
    }

    private void startReader(@NonNull final NfcInfoParamEntity param)
    {
        CardManagerProvider.getInstance().setListener(new NfcReaderListener()
        {

            @Override
            public void onStart(OperationType type)
            {

            }

            @Override
            public void onData(OperationType type, byte[][] results)
            {
                // The captured request entity is passed along so that every result carries this
                // request's method and callBack value.
                dispatchReaderResult(param, type, results);
            }

            @Override
            public void onError(OperationType type, int errorCode)
            {
                resetState();

                NfcCallbackEntity nfcCallbackEntity = new NfcCallbackEntity();
                sendCallback(param, nfcCallbackEntity, false, errorCode);
            }

            @Override
            public void onHeadset(boolean open, int errorCode)
            {
                // When open is true, sendCallback treats the call as a success and sends code 0
                // whatever errorCode is.
                resetState();

                NfcCallbackEntity nfcCallbackEntity = new NfcCallbackEntity();
                sendCallback(param, nfcCallbackEntity, open, errorCode);
            }
        });
    }

    private void dispatchReaderResult(NfcInfoParamEntity param, OperationType type, byte[][] results)
    {
        // STATE_INIT and -1 fall through to default, so results that arrive after a reset or after
        // a finished flow are dropped.
        switch (state) {
            // 刷卡获取卡号
            case STATE_CARD_NUM:
                handleCardNumResult(param, type, results);
                break;

            // 获取刷卡记录
            case STATE_FETCH_HISTORY:
                handleHistoryResult(param, type, results);
                break;

            default:
                break;
        }
    }

    /**
     * 处理获取卡号的结果返回
     */
    private void handleCardNumResult(NfcInfoParamEntity param, OperationType type, byte[][] results)
    {
        // Only the first response's status is checked; a null array or a failing status ends the
        // flow with code 6.
        if (results == null || !ApduUtils.isSuccess(results[0])) {
            // 读取失败，返回错误码6
            sendCallback(param, new NfcCallbackEntity(), false, 6);
            resetState();
            return;
        }

        // A successful result of any other operation type is ignored and leaves state unchanged.
        if (type == OperationType.TYPE_SELECT_1001) {
            // 选择1001卡成功，尝试读取卡号
            reader.readCartId();
        } else if (type == OperationType.TYPE_READ_CART_ID) {
            NfcCallbackEntity nfcCallbackEntity = new NfcCallbackEntity();

            NfcCardIdEntity dataEntity = new NfcCardIdEntity();
            // The card id is taken from the first response only.
            dataEntity.setCardId(ApduUtils.extractNumber(results[0]));
            nfcCallbackEntity.setData(dataEntity);
            sendCallback(param, nfcCallbackEntity, true, 0);
            resetState();
        }
    }

    /**
     * 处理获取刷卡记录的结果返回
     */
    private void handleHistoryResult(NfcInfoParamEntity param, OperationType type, byte[][] results)
    {
        // 上一个步骤没有获取成功
        if (results == null || (results.length > 0 ? !ApduUtils.isSuccess(results[0]) : type != OperationType.TYPE_READ_CONSUME)) {
            // 读取失败，返回错误码6
            sendCallback(param, new NfcCallbackEntity(), false, 6);
            // Reached when results is null or the first status fails. It is also reached when the
            // array is empty for any type other than TYPE_READ_CONSUME; an empty consume read
            // passes and reports an empty list.
            resetState();
            return;
        }

        // select 1001卡，需要进行check pin
        if (type == OperationType.TYPE_SELECT_1001) {
            reader.checkPin();
        }
        // check pin 需要进行使用record或者index来读取消费记录
        else if (type == OperationType.TYPE_CHECK_PIN) {
            // The request's own parameter is passed on to startConsume unchanged.
            reader.startConsume(param.getParam());
        }
        // 读取消费记录，需响应接口
        else if (type == OperationType.TYPE_READ_CONSUME) {
            List<TransactionRecord> datas = new ArrayList<TransactionRecord>();
            // Indexes follow array order starting at 1, so three responses become records 1, 2 and
            // 3.
            int index = 1;
            for (byte[] result : results) {
                // 将每次返回的byte[]解析为一条创建一条消费记录实体对象
                TransactionRecord data = ApduUtils.parseCardInfo(result);
                // 消费记录索引值
                data.setRecordsIndex(index++);
                datas.add(data);
            }

            NfcCallbackEntity nfcCallbackEntity = new NfcCallbackEntity();
            nfcCallbackEntity.setData(datas);
            sendCallback(param, nfcCallbackEntity, true, 0);
            resetState();
        }
    }

    private void sendCallback(NfcInfoParamEntity param, NfcCallbackEntity nfcCallbackEntity, boolean success,
            int errorCode)
    {
        // The method is always copied from the request, and code is 0 on success regardless of
        // errorCode.
        nfcCallbackEntity.setMethod(param.getMethod());
        if (success) {
            nfcCallbackEntity.setCode(0);
        } else {
            nfcCallbackEntity.setCode(errorCode);
        }

        // With no callback set, the result is discarded; the first argument given to onResult is
        // the request's callBack value, not its method.
        if (callback != null) {
            callback.onResult(param.getCallBack(), nfcCallbackEntity);
        }
    }

    /**
     * Closes the reader obtained from CardManagerProvider; it is static, like init.
     */
    public static void release()
    {
        CardReader reader = CardManagerProvider.getInstance();
        reader.close();
    }

    public interface NfcResultCallback
    {
        void onResult(String method, NfcCallbackEntity callbackEntity);
    }
}
