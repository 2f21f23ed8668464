/*
 * A dialog that lets the user pick the road or cab camera for a truck. Each button opens
 * SmartEyeActivity for channel 2 (road) or channel 1 (cab). refreshButtons reads the truck's
 * cached SmartEyeImage records, and with exactly one record it disables the other channel's button
 * and requests progress for that record from RemoteCameraApi. Progress is polled again every 10
 * seconds through RefreshHandler message 1, after both success and failure. handleResponse saves
 * finished channels to the cache, refreshes the buttons and cancels the next poll once nothing is
 * left to wait for, and dismissing the dialog removes any queued poll.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeCacheHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeImage;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.PhotoProgressChannelEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckChannelEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckProgressChannelListResponse;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.ui.SmartEyeActivity;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照时，选择拍摄的摄像头通道
 */
public class ChooseCameraDialog extends SmartEyeMenuDialog implements View.OnClickListener {
    private static final String TAG = "ChooseCameraDialog";

    /**
     * Set by refreshButtons only when exactly one cached record exists, and read again on each
     * poll.
     */
    private Long messageId; //摄像标识

    /**
     * Message what = 1 on this handler is the only message used; it triggers requestChannels.
     */
    private RefreshHandler handler = new RefreshHandler(this);

    /**
     * The truck id is stored in the arguments under "truck_id".
     */
    public static ChooseCameraDialog newInstance(String truckId) {
        ChooseCameraDialog fragment = new ChooseCameraDialog();
        Bundle bundle = new Bundle();
        bundle.putString("truck_id", truckId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // super.initViews runs first, then refreshButtons sets the labels and enabled state of
        // roadButton and cabButton.
        super.initViews(view);
        refreshButtons();
        setRoadListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Channel 2 is the road camera, matching the channel check in refreshButtons. The
                // cab listener below passes 1.
                SmartEyeActivity.launch(getActivity(), truckId, 2, true);
            }
        });

        setCabListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SmartEyeActivity.launch(getActivity(), truckId, 1, true);
            }
        });
    }

    private void refreshButtons() {
        List<SmartEyeImage> entities = SmartEyeCacheHelper.getPhotoGraphingData(getActivity(), getOrmHelper(), truckId);
        // Example: one cached record on channel 2 enables only the road button and disables the
        // cab button, and any other channel does the reverse. With zero records, or with two or
        // more, both buttons are enabled with their default labels.
        if (entities.size() == 1) {
            SmartEyeImage entity = entities.get(0);
            if (entity.getChannelId() == 2) {
                roadButton.setText(R.string.label_taking_road);
                roadButton.setEnabled(true);
                cabButton.setText(R.string.label_shooting_cab);
                cabButton.setEnabled(false);
            } else {
                roadButton.setText(R.string.label_shooting_road);
                roadButton.setEnabled(false);
                cabButton.setText(R.string.label_taking_cab);
                cabButton.setEnabled(true);
            }
            messageId = entity.getMessageId();

            // 请求下发指令的进展情况
            if (!handler.hasMessages(1)) {
                requestChannels(messageId);
            }
        } else {
            roadButton.setText(R.string.label_shooting_road);
            roadButton.setEnabled(true);
            cabButton.setText(R.string.label_shooting_cab);
            cabButton.setEnabled(true);
        }
    }

    /**
     * Returns null when the host activity is not a BaseActivity. The null is passed unchanged to
     * SmartEyeCacheHelper.
     */
    private OrmDBHelper getOrmHelper() {
        OrmDBHelper ormDBHelper = null;
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ormDBHelper = ((BaseActivity) activity).getDbHelper();
        }
        return ormDBHelper;
    }

    private void scheduleRetry() {
        Message msg = handler.obtainMessage(1);
        // The next progress request is sent 10000 ms (10 seconds) later.
        handler.sendMessageDelayed(msg, 10000);
    }

    private void requestChannels(Long messageId) {
        // A null id sends nothing and schedules no retry, which ends the polling.
        if (messageId != null) {
            List<Long> messageIds = new ArrayList<>();
            messageIds.add(messageId);

            RemoteCameraApi.getProgress(getActivity(), messageIds,
                    new RequestHelper.ResponseCallback<TruckProgressChannelListResponse>() {
                        @Override
                        public void onSuccess(int statusCode, TruckProgressChannelListResponse response) {
                            // Results arriving after the dialog is detached are dropped and
                            // schedule nothing. A failure retries only while the dialog is added.
                            if (isAdded()) {
                                handleResponse(response);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            if (isAdded()) {
                                scheduleRetry();
                            }
                        }
                    });
        }
    }

    // 处理拍摄进展请求的结果，并据此刷新按钮的状态
    private void handleResponse(TruckProgressChannelListResponse response) {
        // 不管请求结果如何，都需要重新安排请求
        scheduleRetry();
        // 处理摄影进度请求结果
        if (response != null && response.isSuccess()) {
            // Only the first truck in the response is read.
            List<TruckChannelEntity<PhotoProgressChannelEntity>> truckEntities = response.getData();
            // With an empty list the retry scheduled above stays queued.
            if (truckEntities.size() > 0) {
                // 保存结果到本地
                List<PhotoProgressChannelEntity> entities = truckEntities.get(0).getChannelInfoEntityList();
                boolean hasImageEntity = false;
                for (PhotoProgressChannelEntity entity : entities) {
                    // Every finished channel is cached as unread and newest. Example: channel 1
                    // with status 0 and channel 2 done saves only channel 2, and since channel 1
                    // is still pending the next poll stays scheduled.
                    SmartEyeImage smartEyeImage = new SmartEyeImage();
                    smartEyeImage.setMessageId(entity.getMsgId());
                    smartEyeImage.setTruckId(truckId);
                    smartEyeImage.setChannelId(entity.getChannelId());
                    smartEyeImage.setStatus(entity.getStatus());
                    smartEyeImage.setLatitude(entity.getLatitude());
                    smartEyeImage.setLongitude(entity.getLongtidue());
                    smartEyeImage.setImageUrl(entity.getPhotoUrl());
                    smartEyeImage.setHasRead(false);
                    smartEyeImage.setNewest(true);

                    // 尚未拍摄完成，需要继续请求进展
                    if (smartEyeImage.getStatus() == 0) {
                        hasImageEntity = true;
                        continue;
                    }
                    // 如果图片已经拍摄，则存储到本地，等待SmartEyeActivity启动
                    SmartEyeCacheHelper.createOrUpdateDB(getActivity(), getOrmHelper(), smartEyeImage);
                    // 如果用户拍摄指定通道的照片，则刷新一下right panel，菜单置灰
                    refreshButtons();
                }
                // 已经全部拍摄完成，不需要在请求结果
                if (!hasImageEntity && SmartEyeCacheHelper.getPhotoGraphingData(getActivity(), getOrmHelper(), truckId).size() != 1) {
                    // Cancels the retry scheduled at the start of this call once no channel is
                    // still pending and no single cached photo awaits polling.
                    handler.removeMessages(1);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the queued poll stops requests after the dialog closes.
        handler.removeMessages(1);
    }

    /**
     * A static nested class, so it holds no implicit reference to the dialog.
     */
    private static class RefreshHandler extends WeakReferenceHandler<ChooseCameraDialog> {
        RefreshHandler(ChooseCameraDialog chooseCameraDialog) {
            super(chooseCameraDialog);
        }

        @Override
        protected void onMessage(ChooseCameraDialog chooseCameraDialog, Message msg) {
            // Messages are ignored when there is no dialog or it is no longer added.
            if (chooseCameraDialog != null && chooseCameraDialog.isAdded()) {
                if (msg.what == 1) {
                    // Reads the current messageId, which refreshButtons may have changed since the
                    // message was queued.
                    chooseCameraDialog.requestChannels(chooseCameraDialog.messageId);
                }
            }
        }
    }
}
