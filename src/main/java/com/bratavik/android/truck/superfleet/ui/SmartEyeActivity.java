/*
 * Shows a truck's remote camera screen: a take-picture control with per-channel progress for a
 * road and a cab camera, a grid of recent successful captures from the local cache, and a grid of
 * recent event photos from the server. On creation with a truck id, it checks the product edition,
 * then whether a camera device is fitted, and then checkTakePictureState either enables capture or
 * shows a buy prompt. A capture request writes in-progress rows to the cache and starts polling.
 * Polling runs through RefreshHandler messages 10 seconds apart and writes finished rows back
 * until no channel reports status 0. The two flags isProfessionalEdition and hasSmartEye, together
 * with the cached image rows, decide what the screen shows.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeCacheHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeImage;
import com.bratavik.android.truck.superfleet.entity.SearchPhotoInfoEntity;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.ChannelEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.PhotoProgressChannelEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckChannelEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckChannelListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.TruckProgressChannelListResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;
import com.bratavik.android.truck.superfleet.view.SmartEyeMenuDialog;
import com.bratavik.android.truck.superfleet.view.SmartEyeThumbnailItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * truckId is the key for every cache query and server request here. The two capability flags
 * default to true and are only set false by a server answer.
 */
public class SmartEyeActivity extends StatisticsBaseActivity {

    /**
     * The message code for delayed progress polls. The same code is removed in onDestroy and when
     * a poll finds nothing still being captured.
     */
    private static final int MSG_REFRESH_PROGRESS = 1;

    /**
     * 声明必须从其他传递过来的字段的key值,初始化Activity 时检测是否为null, 如果为null, 忽略
     */

    public static final String EXTRA_TRUCK_ID = "truck_id";
    /**
     * Read only when EXTRA_IS_FROM_WEB is true. If it is missing, onCreate falls back to
     * CHANNEL_ROAD.
     */
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_IS_FROM_WEB = "is_from_web";

    /**
     * setAnimationVisible and updateChannelStatus compare against the literal 1, so any channel id
     * other than 1 is handled as the road channel.
     */
    public static final int CHANNEL_CAB = 1;
    public static final int CHANNEL_ROAD = 2;

    private static final String TAG = "SmartEyeActivity";

    /**
     * 轮询获取进度的间隔时间
     */
    public static final long PROGRESS_POLL_DELAY_MS = 10 * 1000;

    /**
     * 缩略图展示的张数
     */
    private static final int PHOTO_PAGE_SIZE = 4;

    /**
     * 车厢拍照的频道Id
     */
    public static final int CHANNEL_TYPE_CAB = 1;

    private String truckId;

    //从web页面跳转时指定的拍照通道
    private int channelId;
    //是否来自web页面的请求
    private boolean isFromWeb;

    // 显示现实车厢动画布局
    @InjectView(R.id.cab_animation_tip_layout)
    RelativeLayout mCabAnimationLayout;

    // 显示現實道路动画布局
    @InjectView(R.id.road_animation_tip_layout)
    RelativeLayout mRoadAnimationLayout;

    // 缩略图无数据提示布局
    @InjectView(R.id.no_thumbnail_layout)
    LinearLayout mNoThumbnailLayout;

    // 事件图片无数据提示布局
    @InjectView(R.id.event_no_thumbnail_layout)
    LinearLayout mEventNoThumbnailLayout;

    // 展示缩略图布局
    @InjectView(R.id.show_thumbnail_layout)
    GridView mThumbnailGridView;

    // 展示事件图片缩略图布局
    @InjectView(R.id.show_event_thumbnail_layout)
    GridView mEventThumbnailGridView;


    // 查看全部拍照图片
    @InjectView(R.id.btn_view_pictures)
    TextView mViewPictureBtn;

    // 查看全部事件图片
    @InjectView(R.id.event_btn_view_pictures)
    TextView mEventViewPictureBtn;

    //车厢拍照动画
    private AnimationDrawable cabAnimation;
    //行车动画
    private AnimationDrawable roadAnimation;
    //通道状态
    @InjectView(R.id.road_status_icon)
    ImageView mRoadIconStatus;
    @InjectView(R.id.cab_status_icon)
    ImageView mCabIconStatus;

    @InjectView(R.id.road_status_tip)
    TextView mRoadStatusTip;
    @InjectView(R.id.cab_status_tip)
    TextView mCabStatusTip;
    @InjectView(R.id.taking_tip)
    TextView mTakingPhotoTip;

    // 智能眼截图缩略图适配器
    private ThumbnailAdapter thumbnailAdapter;
    //事件照片
    private ThumbnailAdapter eventAdapter;

    // 拍照按钮
    @InjectView(R.id.btn_take_picture)
    ImageView mTakePictureBtn;

    //拍照中显示的布局
    @InjectView(R.id.taking_picture_layout)
    LinearLayout mTakingLayout;

    @InjectView(R.id.simple_text_tip)
    TextView mSimpleTip;
    @InjectView(R.id.goto_buy_text_tip)
    TextView mGotoBuyTip;

    //获取车辆Id后,判断车辆是否为专业版,默认为专业版
    private boolean isProfessionalEdition = true;

    //是否安装了智能眼
    private boolean hasSmartEye = true;

    /**
     * 处理进度刷新的handler
     */
    private RefreshHandler handler = new RefreshHandler(this);

    /**
     * Lets onResume skip the thumbnail refresh on the first resume. On first entry, the load chain
     * started in onCreate refreshes once both capability flags are known.
     */
    private boolean firstResume = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_eye_activity);
        // Must run before initThumbnailGrids and everything after it, since they use the injected
        // views.
        ButterKnife.inject(this);

        TitleBar titleBar = TitleBar.create(this);
        // The title bar's left button acts like the system back key. The VdsAgent call reports the
        // click to the analytics SDK before the handler's own work.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.label_truck_camera), TitleBar.MIDDLE);
        initThumbnailGrids();

        // Reading the extras is wrapped in a catch, so bad extras are only logged. truckId then
        // stays null and nothing is loaded below.
        Intent intent = getIntent();
        if(intent != null) {
            try {
                truckId = intent.getStringExtra(EXTRA_TRUCK_ID);
                isFromWeb = intent.getBooleanExtra(EXTRA_IS_FROM_WEB, false);
                if(isFromWeb) {
                    // The channel extra is read only for web launches. Otherwise channelId stays 0
                    // and is never used for an automatic capture.
                    channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, CHANNEL_ROAD);
                }
            } catch (Exception e) {
                TruckLogger.logException(TAG,e);
            }
        }

        // Without a truck id, the screen keeps its layout defaults: no request, no progress dialog
        // and no status refresh.
        if (!TextUtils.isEmpty(truckId)) {
            // The progress dialog shown here is dismissed at the start of checkTakePictureState,
            // the last step of the loadProductType to loadDeviceInfo chain.
            showProgress(this, true);
            loadProductType(truckId);
            // Restores the per-channel capture status from the cache right away, independent of
            // the network chain.
            refreshTakingStatus();
        }
    }

    private void initThumbnailGrids() {
        thumbnailAdapter = new ThumbnailAdapter(this);
        mThumbnailGridView.setAdapter(thumbnailAdapter);
        mThumbnailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Positions come from the grid, so they stay below the adapter's getCount of at
                // most four.
                SmartEyeImage item = (SmartEyeImage) parent.getAdapter().getItem(position);
                if (item != null) {
                    // 在数据库修改为已读
                    SmartEyeCacheHelper.updateReadStatus(getDbHelper(), item.getImageUrl(), true);
                    // 图标修改为已读状态
                    ((SmartEyeThumbnailItemView) ViewCache.findViewCached(view, R.id.thumbnail_view)).setRead(true);
                    // Only CHANNEL_CAB fills the cab URL. Every other channel id, including road
                    // (2), fills the road URL for the preview.
                    int channelId = item.getChannelId();
                    SmartParamsEntity entity = new SmartParamsEntity();
                    // 查看截屏的图片
                    if (channelId == CHANNEL_CAB) {
                        entity.setCabUrl(item.getImageUrl());
                    } else {
                        entity.setRoadUrl(item.getImageUrl());
                    }
                    entity.setPicLat(item.getLatitude());
                    entity.setPicLng(item.getLongitude());
                    IntentUtils.openSmartEyePicturePreview(SmartEyeActivity.this, entity);
                }
            }
        });


        // Event images are built with hasRead already true in showEventThumbnails and are not
        // cached, so this listener skips the database and read-icon updates that the capture grid
        // does.
        eventAdapter = new ThumbnailAdapter(this);
        mEventThumbnailGridView.setAdapter(eventAdapter);
        mEventThumbnailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                SmartEyeImage item = (SmartEyeImage) parent.getAdapter().getItem(position);
                if (item != null) {
                    int channelId = item.getChannelId();
                    SmartParamsEntity entity = new SmartParamsEntity();
                    // 查看截屏的图片
                    if (channelId == CHANNEL_CAB) {
                        entity.setCabUrl(item.getImageUrl());
                    } else {
                        entity.setRoadUrl(item.getImageUrl());
                    }
                    entity.setPicLng(item.getLongitude());
                    entity.setPicLat(item.getLatitude());
                    IntentUtils.openSmartEyePicturePreview(SmartEyeActivity.this, entity);
                }
            }
        });
    }

    /**
     * Later resumes, for example after returning from the preview or the photo list, reload cached
     * captures. This is only done when both capability flags allow capture.
     */
    @Override
    public void onResume() {
        super.onResume();

        //只有非首次进入的时候才可以执行
        if(!firstResume) {
            //只有专业版和是否具备智能眼的时候才刷新
            if(hasSmartEye && isProfessionalEdition) {
                refreshThumbnails();
            }
        }
        firstResume = false;

        // Event photos are reloaded on every resume, including the first, whatever the edition or
        // device flags.
        loadEventPhotos();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_camera);
    }

    @Override
    public void onDestroy() {
        // Drops any pending poll so the handler cannot call pollProgress on a destroyed activity.
        handler.removeMessages(MSG_REFRESH_PROGRESS);
        super.onDestroy();
    }


    @Override
    public void onEventMainThread(TextValue e) {
        handleForceLogout(e);
        finish();
    }

    /**
     * First step of the capability chain. It sends the one truck id as a single-element list.
     */
    private void loadProductType(String truckId) {
        List<String> ids = new ArrayList<>();
        ids.add(truckId);

        // Reset to the default, so a failed, unsuccessful or empty answer leaves the truck treated
        // as professional.
        isProfessionalEdition = true;
        
        TruckApi.loadGspTrialEndTime(this, ids, new RequestHelper.ResponseCallback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int code, GSPTruckProduceTypeResponse response) {
                // When isResumed2() is false, the success path stops here, so loadDeviceInfo and
                // checkTakePictureState are not reached from this callback.
                if (isResumed2()) {
                    if (response != null && response.isSuccess()) {
                        List<GSPTruckProductTypeEntity> list = response.getData();
                        // Only the first entry is used, since the request asked about a single
                        // truck.
                        if (list.size() > 0) {
                            GSPTruckProductTypeEntity entity = list.get(0);
                            isProfessionalEdition = entity.isProfessionalEdition();
                        }
                    }
                    // Reads the field rather than the parameter. Both hold the same id passed from
                    // onCreate.
                    loadDeviceInfo(SmartEyeActivity.this.truckId);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // A failed request still moves on to the device check, so the chain always reaches
                // checkTakePictureState with the default flag.
                loadDeviceInfo(SmartEyeActivity.this.truckId);
            }
        });
    }

    private void loadDeviceInfo(String truckId) {
        // Reset to the default for the same reason as isProfessionalEdition: a failed or empty
        // answer means a device is assumed present.
        hasSmartEye = true;
        TruckApi.loadDeviceByTruck(this, truckId, new RequestHelper.ResponseCallback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(int code, TruckDeviceResponse response) {
                // After destroy, the success path stops without touching the views.
                if (!isDestroyed()) {
                    if (response != null && response.isSuccess()) {
                        List<TruckDeviceInfoEntity> list = response.getData();
                        if (list.size() > 0) {
                            TruckDeviceInfoEntity entity = list.get(0);
                            hasSmartEye = entity.hasSmartEye();
                        }
                    }
                    checkTakePictureState();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // On failure, the screen state is still decided, using whatever flag values are
                // current.
                checkTakePictureState();
            }
        });
    }

    /**
     * Last step of the chain. Capture is offered only when both flags are true; otherwise both
     * "view all" buttons are disabled and the buy prompt is shown.
     */
    private void checkTakePictureState() {
        dismissProgress();
        if (isProfessionalEdition && hasSmartEye) {
            // 刷新缩略图，有数据显示无数据提示
            refreshThumbnails();
            // 检查当前拍照状态，拍照中状态改变，否则可以拍照
            List<Long> messageIds = getPhotoGraphingIds();
            // For a web launch, a capture for the requested channel starts automatically when the
            // cache has no capture in progress. For example, channelId 2 logs the road label and
            // sends the list [2].
            if(isFromWeb) {
                //如果是从web端跳转过来的, 并且当前没有回复的拍照数据,如果有拍照数据就不进行轮询
                if(messageIds == null || messageIds.size() == 0) {
                    Map<String, String> map = new HashMap<>();
                    List<Integer> channels = new ArrayList<>();
                    if(channelId == CHANNEL_ROAD) {
                        map.put("TakePhoto", getResources().getString(R.string.label_shooting_road));
                    } else if(channelId == CHANNEL_CAB) {
                        map.put("TakePhoto", getResources().getString(R.string.label_shooting_cab));
                    }
                    com.umeng.analytics.MobclickAgent.onEvent(this, "ClickTakePhotoButton", map);
                    channels.add(channelId);
                    takePicture(channels);
                }
            } else {
                // For a normal launch, polling resumes for captures still in progress from an
                // earlier visit. An empty id list makes pollProgress do nothing, so no poll is
                // scheduled.
                pollProgress(messageIds);
            }

        } else {
            // 不能查看所有图片
            mViewPictureBtn.setEnabled(false);
            mEventViewPictureBtn.setEnabled(false);

            //显示购买提示
            showBuyTip();
        }
    }

    /**
     * 显示拍照的状态为初始化和就绪状态
     */
    private void showReadyState() {
        // Ready state: button enabled, plain tip shown, buy link and progress area hidden, tip
        // text at size A3.
        mTakePictureBtn.setEnabled(true);
        mTakePictureBtn.setClickable(true);
        //变成显示就绪状态
        mSimpleTip.setVisibility(View.VISIBLE);
        mGotoBuyTip.setVisibility(View.GONE);
        mTakingLayout.setVisibility(View.GONE);
        setTipText(getString(R.string.label_take_picture_ready_tip), R.color.text_color_take_pictures_tip, R.dimen.font_size_A3);
    }

    /**
     * 设置不同频道的动画是否可见
     * @param channelId
     * @param visibility
     */
    private void setAnimationVisible(int channelId, int visibility) {
        // 1 is CHANNEL_CAB; every other id toggles the road animation area.
        if(channelId == 1) {
            mCabAnimationLayout.setVisibility(visibility);
        } else {
            mRoadAnimationLayout.setVisibility(visibility);
        }
    }

    /**
     * status -1 shows failure, 0 shows a running loading animation, 1 shows success. Any other
     * value leaves that channel's icon and tip unchanged.
     */
    private void updateChannelStatus(int channelId, int status) {
        if(channelId == 1) {
            switch (status) {
                case -1:
                    // Stopping and dropping the animation means a later status 0 sets the loading
                    // drawable again instead of reusing one that was replaced by the fail icon.
                    if(cabAnimation != null) {
                        cabAnimation.stop();
                        cabAnimation = null;
                    }
                    mCabIconStatus.setImageResource(R.drawable.take_photo_fail);
                    mCabStatusTip.setText(R.string.label_take_cab_picture_failed_tip);
                    break;
                case 0:
                    // A held animation that has stopped is restarted. In every other case,
                    // including one already running, the loading drawable is set again and its new
                    // AnimationDrawable is started.
                    if(cabAnimation != null && !cabAnimation.isRunning()) {
                        cabAnimation.start();
                    } else {
                        mCabIconStatus.setImageResource(R.drawable.taking_picture_loading_animation);
                        // The taking_picture_loading_animation resource must inflate to an
                        // AnimationDrawable, or this cast throws.
                        cabAnimation = (AnimationDrawable) mCabIconStatus.getDrawable();
                        cabAnimation.start();
                    }
                    mCabStatusTip.setText(R.string.label_taking_cab_picture);
                    break;
                case 1:
                    if(cabAnimation != null) {
                        cabAnimation.stop();
                        cabAnimation = null;
                    }
                    mCabIconStatus.setImageResource(R.drawable.take_photo_success);
                    mCabStatusTip.setText(R.string.label_take_cab_picture_done_tip);
                    break;
            }
        } else {
            switch (status) {
                case -1:
                    if(roadAnimation != null) {
                        roadAnimation.stop();
                        roadAnimation = null;
                    }
                    mRoadIconStatus.setImageResource(R.drawable.take_photo_fail);
                    mRoadStatusTip.setText(R.string.label_take_road_picture_failed_tip);
                    break;
                case 0:
                    if(roadAnimation != null && !roadAnimation.isRunning()) {
                        roadAnimation.start();
                    } else {
                        mRoadIconStatus.setImageResource(R.drawable.taking_picture_loading_animation);
                        roadAnimation = (AnimationDrawable) mRoadIconStatus.getDrawable();
                        roadAnimation.start();
                    }
                    mRoadStatusTip.setText(R.string.label_taking_road_picture);
                    break;
                case 1:
                    if(roadAnimation != null) {
                        roadAnimation.stop();
                        roadAnimation = null;
                    }
                    mRoadIconStatus.setImageResource(R.drawable.take_photo_success);
                    mRoadStatusTip.setText(R.string.label_take_road_picture_done_tip);
                    break;
            }
        }
    }

    /**
     * 显示购买提示
     */
    private void showBuyTip() {
        // 显示购买提示
        mTakePictureBtn.setEnabled(false);
        // Buy state: the capture button cannot be used, the progress area is hidden and the buy
        // link is shown next to the tip.
        mTakePictureBtn.setClickable(false);
        //变成显示就绪状态
        mSimpleTip.setVisibility(View.VISIBLE);
        mTakingLayout.setVisibility(View.GONE);
        mGotoBuyTip.setVisibility(View.VISIBLE);
        // Uses the larger A2 size, where the ready tip uses A3.
        setTipText(getString(R.string.label_goto_buy_smart_eye_tip), R.color.text_color_take_pictures_tip, R.dimen.font_size_A2);

        //以防万一还是赋值一次
        mViewPictureBtn.setEnabled(false);
        mEventViewPictureBtn.setEnabled(false);
    }


    /**
     * Starts this screen for a truck. The channel extra only matters when isFromWeb is true.
     */
    public static void launch(Context context , String truckId,Integer channelId,boolean isFromWeb){
        Intent intent = new Intent(context,SmartEyeActivity.class);
        intent.putExtra(EXTRA_TRUCK_ID,truckId);
        intent.putExtra(EXTRA_CHANNEL_ID,channelId);
        intent.putExtra(EXTRA_IS_FROM_WEB, isFromWeb);
        context.startActivity(intent);
    }



    /**
     * 获取正在截图的图片
     *
     * @return
     */
    private List<Long> getPhotoGraphingIds() {
        // Collects the message ids of the cached rows the helper returns as still being captured.
        // The list is never null and is empty when nothing is pending.
        List<Long> messageIds = new ArrayList<>();
        List<SmartEyeImage> temp = SmartEyeCacheHelper.getPhotoGraphingData(this,
                getDbHelper(), truckId);
        for (SmartEyeImage t : temp) {
            messageIds.add(t.getMessageId());
        }

        return messageIds;
    }

    private List<SmartEyeImage> getSuccessfulImages() {
        // Source for the capture grid. Rows are written by handleProgressResponse once a channel
        // reports a final status.
        return SmartEyeCacheHelper.getPhotoGraphSuccessfulData(this, getDbHelper(), truckId);
    }
    /**
     * 设置截图缩略图显示
     */
    private void refreshThumbnails() {
        // 从数据库获取所有拍照成功的记录
        List<SmartEyeImage> thumbnails = getSuccessfulImages();
        // An empty result hides the grid and shows the no-thumbnail placeholder instead.
        if (thumbnails.size() > 0) {
            mNoThumbnailLayout.setVisibility(View.GONE);
            mThumbnailGridView.setVisibility(View.VISIBLE);
            // 设置图片
            thumbnailAdapter.setImages(thumbnails);
        } else {
            mThumbnailGridView.setVisibility(View.GONE);
            mNoThumbnailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新拍摄状态
     */
    private void refreshTakingStatus() {

        // Builds the progress area from the cached rows flagged newest, meaning the channels of
        // the latest capture request.
        List<SmartEyeImage> temp = getNewestImages();
        if (temp == null || temp.size() == 0) {
            //获取不到最近的图片就只显示ready状态
            showReadyState();
            return;
        }
        // With at least one newest row, the progress area replaces the plain tip.
        mSimpleTip.setVisibility(View.GONE);
        mTakingLayout.setVisibility(View.VISIBLE);

        //先恢复为不显示
        setAnimationVisible(CHANNEL_ROAD, View.GONE);
        setAnimationVisible(CHANNEL_CAB, View.GONE);
        boolean takingSomething = false;
        for(SmartEyeImage image : temp) {
            // Only channels present among the newest rows become visible. For example, a road-only
            // request leaves the cab area hidden.
            setAnimationVisible(image.getChannelId(), View.VISIBLE);
            updateChannelStatus(image.getChannelId(), image.getStatus());
            // Once any row has status 0 the flag stays true, so one pending channel is enough to
            // keep the button disabled.
            takingSomething = image.getStatus() == 0 ? true : takingSomething;
        }
        if(takingSomething) {
            mTakingPhotoTip.setVisibility(View.VISIBLE);
            mTakePictureBtn.setEnabled(false);
            mTakePictureBtn.setClickable(false);
        } else {
            mTakingPhotoTip.setVisibility(View.GONE);
            mTakePictureBtn.setEnabled(true);
            mTakePictureBtn.setClickable(true);
        }

    }

    /**
     * Queues a single poll 10 * 1000 = 10000 ms ahead. After destroy, no message is queued.
     */
    private void scheduleProgressPoll(){
        if (isDestroyed()) {
            return;
        }
        Message message = handler.obtainMessage(MSG_REFRESH_PROGRESS);
        handler.sendMessageDelayed(message, PROGRESS_POLL_DELAY_MS);
    }

    /**
     * 获取拍照进度
     *
     * @param ids
     */
    private void pollProgress(List<Long> ids) {

        // 查询进行中的请求
        if (ids != null && ids.size() > 0) {
            // Asks the server for the progress of the given message ids. A failed request still
            // queues the next poll, so polling carries on through network errors.
            RemoteCameraApi.getProgress(
                    this, ids,
                    new RequestHelper.ResponseCallback<TruckProgressChannelListResponse>() {
                        @Override
                        public void onSuccess(int code, TruckProgressChannelListResponse response) {
                            handleProgressResponse(response);
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            scheduleProgressPoll();
                        }
                    });

        }

    }

    /**
     * The next poll is queued before the response is checked, so an unsuccessful or empty answer
     * keeps polling. The message is only removed further down, when a successful answer reports no
     * channel at status 0.
     */
    private void handleProgressResponse(TruckProgressChannelListResponse response) {
        // 无论请求是否成功，或者无数据，都要再次轮询
        scheduleProgressPoll();
        if (response != null && response.isSuccess()) {
            List<TruckChannelEntity<PhotoProgressChannelEntity>> data = response.getData();
            if (data.size() > 0) {

                // 是否有正在拍照的
                boolean isSnapInProgress = false;
                // Only the first truck entry is read, since the polled ids belong to this
                // activity's truck.
                List<PhotoProgressChannelEntity> channels = data.get(0)
                        .getChannelInfoEntityList();
                for (PhotoProgressChannelEntity channel : channels) {
                    // A row is rebuilt from the server's channel data and marked newest and
                    // unread. It replaces the cached row for the same capture when written.
                    SmartEyeImage image = new SmartEyeImage();
                    image.setMessageId(channel.getMsgId());
                    image.setTruckId(truckId);
                    image.setChannelId(channel.getChannelId());
                    image.setStatus(channel.getStatus());
                    image.setLatitude(channel.getLatitude());
                    image.setLongitude(channel.getLongtidue());
                    image.setImageUrl(channel.getPhotoUrl());
                    //新获取到的图片状态都不是已读状态
                    image.setHasRead(false);
                    image.setNewest(true);

                    // 截图中
                    if (image.getStatus() == 0) {
                        // A channel still at status 0 is not written, so its cached row keeps
                        // status 0 and getPhotoGraphingIds includes it in the next poll.
                        isSnapInProgress = true;
                    } else {
                        // 操作数据库，如果activity已经被destroy了，就不操作数据库了
                        if(!isDestroyed()) {
                            // Final statuses are saved before refreshTakingStatus reads the newest
                            // rows. Only status 1 adds an image to the thumbnail grid, so failures
                            // just update the status area.
                            SmartEyeCacheHelper.createOrUpdateDB(this, getDbHelper(), image);
                            refreshTakingStatus();
                            if (image.getStatus() == 1) {
                                // 刷新缩略图
                                refreshThumbnails();
                            }
                        }
                    }
                }

                // 如果已经没有拍照数据，移除轮询
                if (!isSnapInProgress) {
                    // Example: road at 1 and cab at 0 keeps the queued poll; road at 1 and cab at
                    // -1 removes it and polling stops.
                    handler.removeMessages(MSG_REFRESH_PROGRESS);
                }
            }
        }
    }


    //截图并且刷新状态
    private void takePicture(List<Integer> channels) {
        // The button stays disabled and the progress dialog stays up until the request returns.
        // Both callbacks enable the button again and dismiss the dialog.
        showProgress(this, true);
        // 点击拍照按钮后，设置成拍照中并且更新数据库
        mTakePictureBtn.setEnabled(false);
        RemoteCameraApi.requestPhotograph(this, truckId, channels,
                new RequestHelper.ResponseCallback<TruckChannelListResponse>() {
                    @Override
                    public void onSuccess(int code, TruckChannelListResponse response) {
                        // Enabled here before handleTakePictureResponse runs. That method's
                        // refreshTakingStatus then disables the button again while a channel is at
                        // status 0.
                        mTakePictureBtn.setEnabled(true);
                        handleTakePictureResponse(response);
                        //拍照完毕后取消进度
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        mTakePictureBtn.setEnabled(true);
                        dismissProgress();
                        // Shows a server error for the status code. The cache is untouched, so the
                        // status area keeps its previous state.
                        CommonUtils.showServerError(SmartEyeActivity.this, statusCode);
                    }
                });
    }

    /**
     * 处理拍照请求返回的结果，如果可以拍照，更新数据库状态
     *
     * @param response
     */
    private void handleTakePictureResponse(TruckChannelListResponse response) {
        // Each failure branch shows either an error message or a no-data notice. Only a
        // successful, non-empty answer with authStatus 0 and at least one channel changes the
        // cache.
        if (response != null) {
            if (response.isSuccess()) {
                List<TruckChannelEntity<ChannelEntity>> data = response.getData();
                if (data.size() > 0) {
                    TruckChannelEntity<ChannelEntity> channelEntity = data.get(0);
                    // authStatus 为0，则可以拍照
                    if (channelEntity.getAuthStatus() == 0) {
                        // 操作数据库
                        List<ChannelEntity> channels = channelEntity.getChannelInfoEntityList();
                        // 没有返回通道数据时提示错误
                        if(channels.size() == 0) {
                            CommonUtils.showNoDataError(this);
                        } else {
                            OrmDBHelper dbHelper = getDbHelper();
                            // 重置之前数据的newest和已读状态
                            if(!isDestroyed()) {
                                // Clears the newest and read flags on earlier rows, so
                                // refreshTakingStatus only shows the channels of this request.
                                SmartEyeCacheHelper.resetAllNewestAndReadStatus(this, dbHelper.getSmartEyeDao(), truckId);
                            }

                            for (ChannelEntity channel : channels) {
                                SmartEyeImage image = new SmartEyeImage();
                                image.setMessageId(channel.getMsgId());
                                image.setTruckId(truckId);
                                image.setChannelId(channel.getChannelId());
                                // Each new row starts at status 0, the value that
                                // refreshTakingStatus animates and that marks a capture as still
                                // in progress.
                                image.setStatus(0);
                                image.setNewest(true);
                                if(!isDestroyed()) {
                                    SmartEyeCacheHelper.createOrUpdateDB(this, dbHelper, image);
                                }
                            }

                            // 数据库状态更新后，刷新状态
                            if(!isDestroyed()) {
                                refreshThumbnails();
                                refreshTakingStatus();
                                //开始轮询进度
                                if (getPhotoGraphingIds().size() > 0) {
                                    // The first progress poll runs 10 seconds later. The handler
                                    // then polls with the ids read fresh from the cache.
                                    scheduleProgressPoll();
                                }
                            }
                        }
                    } else {
                        // A non-zero authStatus means the capture was refused. The server's own
                        // auth message is shown with the response code.
                        showErrorMessage(channelEntity.getAuthMessage(), response.getCode());
                    }
                } else {
                    CommonUtils.showNoDataError(this);
                }
            } else {
                showErrorMessage(response.getMessage(), response.getCode());
            }
        } else {
            CommonUtils.showNoDataError(this);
        }
    }

    /**
     * 获取近期拍照的图片
     */
    @Nullable
    private List<SmartEyeImage> getNewestImages() {
        // Returns null once destroyed. refreshTakingStatus treats null like an empty result and
        // falls back to the ready state.
        if(!isDestroyed()) {
            return SmartEyeCacheHelper.getNewestSmartEyeImage(this, getDbHelper(), truckId);
        } else {
            return null;
        }
    }

    /**
     * 获取事件图片
     */
    private void loadEventPhotos() {
        if(!isDestroyed()) {
            // The search asks for one page of PHOTO_PAGE_SIZE (4) items with isEventType 1, the
            // same 1 the event "view all" button passes to the photo list. The time and channel
            // fields are left at 0 and null.
            SearchPhotoInfoEntity entity = new SearchPhotoInfoEntity();
            entity.setTruckId(truckId);
            entity.setFromTime(0L);
            entity.setToTime(0L);
            entity.setChannelId(null);
            entity.setIsEventType(1);
            entity.setEventTypeId(null);
            RemoteCameraApi.searchPicture(this, entity, new RequestHelper.Page(1, PHOTO_PAGE_SIZE),
                    new RequestHelper.ResponseCallback<SmartEyePhotoListResponse>() {
                        @Override
                        public void onSuccess(int code, SmartEyePhotoListResponse response) {
                            // Failures and unsuccessful answers are ignored, so the event grid
                            // keeps whatever it showed before.
                            if (response != null && response.isSuccess()) {
                                showEventThumbnails(response.getData());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {

                        }
                    });
        }
    }

    /**
     * 显示事件图片缩略图
     *
     * @param photos
     */
    private void showEventThumbnails(List<SmartEyePhotoEntity> photos) {
        // Event images are built only for display. They get no message id, channel id or status
        // and are not written to the cache.
        if (photos != null && photos.size() > 0) {
            List<SmartEyeImage> images = new ArrayList<SmartEyeImage>();
            for (SmartEyePhotoEntity p : photos) {
                SmartEyeImage image = new SmartEyeImage();
                image.setTruckId(p.getTruckId());
                image.setImageUrl(p.getFilePath());
                image.setLatitude(p.getLat());
                image.setLongitude(p.getLng());
                image.setAddress(p.getAddress());
                // Built already read, so their thumbnails never show the unread marker.
                image.setHasRead(true);

                images.add(image);
            }
            mEventNoThumbnailLayout.setVisibility(View.GONE);
            mEventThumbnailGridView.setVisibility(View.VISIBLE);
            // 设置图片
            eventAdapter.setImages(images);
        } else {
            mEventThumbnailGridView.setVisibility(View.GONE);
            mEventNoThumbnailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Backs both grids. It holds its own list that setImages fills, and shows at most
     * MAX_VISIBLE_COUNT of its entries.
     */
    private static class ThumbnailAdapter extends BaseAdapter {

        private List<SmartEyeImage> images = new ArrayList<>();

        private Context context;

        private static final int MAX_VISIBLE_COUNT = 4;

        ThumbnailAdapter(Context context) {
            this.context = context;
        }

        public void setImages(List<SmartEyeImage> images) {
            // The list is cleared and refilled rather than replaced, so the grid always reads this
            // adapter's own list. Passing null leaves it empty.
            SmartEyeActivity.ThumbnailAdapter.this.images.clear();
            if (images != null) {
                SmartEyeActivity.ThumbnailAdapter.this.images.addAll(images);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the grid size. For example, 6 images give 4 cells and 3 images give 3.
            return images.size() <= MAX_VISIBLE_COUNT ? images.size() : MAX_VISIBLE_COUNT;
        }

        @Override
        public Object getItem(int position) {
            return getImage(position);
        }

        public SmartEyeImage getImage(int position) {
            // Only called with positions below getCount, which never exceeds the list size.
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled cell view is reused; otherwise a new one is inflated without a parent.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.smart_eye_thumbnail_grid_item, null);
            }
            // The thumbnail view is found through ViewCache on each bind.
            SmartEyeThumbnailItemView view = (SmartEyeThumbnailItemView) ViewCache.findViewCached(v, R.id.thumbnail_view);
            SmartEyeImage image = getImage(position);
            // Each bind sets the read marker again, so a recycled cell does not keep the state of
            // its previous image.
            if (image != null) {
                view.loadThumbnail(image.getImageUrl());
                view.setRead(image.isHasRead());
            }

            return v;
        }
    }

    /**
     * Single click handler for the four views wired by the injector. It dispatches on the view id.
     */
    @OnClick({R.id.btn_take_picture,R.id.btn_view_pictures,R.id.event_btn_view_pictures,R.id.goto_buy_text_tip})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_take_picture:
                //拍照，需要用户选择拍照视角
                final Map<String, String> map = new HashMap<>();
                final List<Integer> channels = new ArrayList<>();
                SmartEyeMenuDialog dialog = new SmartEyeMenuDialog();
                dialog.setBothListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The "both" choice requests road then cab in one call and logs no
                        // analytics event, unlike the single-channel choices.
                        channels.add(CHANNEL_ROAD);
                        channels.add(CHANNEL_CAB);
                        takePicture(channels);
                    }
                });
                dialog.setRoadListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 友盟
                        map.put("TakePhoto", getResources().getString(R.string.label_shooting_road));
                        com.umeng.analytics.MobclickAgent.onEvent(SmartEyeActivity.this, "ClickTakePhotoButton", map);
                        channels.add(CHANNEL_ROAD);
                        takePicture(channels);
                    }
                });
                dialog.setCabListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // 友盟
                        map.put("TakePhoto", getResources().getString(R.string.label_shooting_cab));
                        com.umeng.analytics.MobclickAgent.onEvent(SmartEyeActivity.this, "ClickTakePhotoButton", map);
                        channels.add(CHANNEL_CAB);
                        takePicture(channels);
                    }
                });
                FragmentManager fragmentManager = getFragmentManager();
                // Shows the channel choice dialog through VdsAgent, so the analytics SDK sees the
                // dialog.
                VdsAgent.showDialogFragment(dialog, fragmentManager, TAG);
                break;

            case R.id.btn_view_pictures:
                com.umeng.analytics.MobclickAgent.onEvent(this, "ViewAllManualPhotos");
                // The last argument chooses the photo list kind: 0 for manual captures here, 1 for
                // event photos below.
                IntentUtils.openSmartEyePhotoList(this, truckId,0);
                break;

            case R.id.event_btn_view_pictures:
                com.umeng.analytics.MobclickAgent.onEvent(this, "ViewAllEventPhotos");
                IntentUtils.openSmartEyePhotoList(this, truckId,1);
                break;

            case R.id.goto_buy_text_tip:
                // The edition check comes first. A truck that is neither professional nor fitted
                // with a device gets the page for the edition, and when both flags are true
                // nothing opens.
                if(!isProfessionalEdition) {
                    IntentUtils.openInnerWebView(this, 308, 300, getTitleText());
                } else if(!hasSmartEye) {
                    IntentUtils.openInnerWebView(this, 353, 300, getTitleText());
                }
                break;
        }
    }

    /**
     * Turns each MSG_REFRESH_PROGRESS message into a poll. The ids are read from the cache at that
     * moment, so channels finished since the last poll drop out.
     */
    private static class RefreshHandler extends WeakReferenceHandler<SmartEyeActivity> {

        RefreshHandler(SmartEyeActivity reference) {
            super(reference);
        }

        @Override
        protected void onMessage(SmartEyeActivity activity, Message msg) {
                // A null activity or any other message code is ignored.
                if (activity != null && msg.what == MSG_REFRESH_PROGRESS) {
                    activity.pollProgress(activity.getPhotoGraphingIds());
            }
        }
    }

    /**
     * The size is a pixel value read from the dimension resource, so it is applied as
     * COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    private void setTipText(String text, int colorId, int sizeId) {
        mSimpleTip.setText(text);
        mSimpleTip.setTextColor(getResources().getColor(colorId));
        mSimpleTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeId));
    }
}
