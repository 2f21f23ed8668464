/*
 * Shows a grid of share targets (WeChat chat, WeChat Moments and QQ) and passes the chosen target
 * to ShareHelper together with a Umeng share callback. newInstance stores the ShareEntity in the
 * arguments. getContentView reads it back, builds the three default channels, filters them by the
 * entity's channel list and gives the grid one column per remaining channel. The sharing flag is
 * set on a tap and cleared by the callback or by onStart, and while it is set, further taps are
 * ignored. shareFinished lets onResume reset that state once a share has reported an outcome.
 */
package com.bratavik.android.truck.superfleet.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.ShareEntity;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ShareHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to share information to wechat, friend circle, and qq.
 */
public class ShareDialog extends BaseDialog {
    public static final String TAG = "ShareDialog";
    /**
     * Channel count at which the grid receives extra side padding.
     */
    private static final int TWO_CHANNEL_COUNT = 2;
    private static final String KEY_SHARE_ENTITY = "share_entity";
    private static final String KEY_IS_SOCIAL_SHARE = "is_social_share";
    private ShareHelper shareHelper;
    private ShareEntity shareEntity;
    private ShareChannelAdapter channelAdapter;
    /**
     * True from a grid tap until a share callback, onStart or resetShareState clears it. While it
     * is true, onItemClick does nothing.
     */
    private boolean sharing;
    /**
     * Holds the three defaults in a fixed order: WeChat, Moments, QQ. selectChannels picks from it
     * by list position.
     */
    private List<ShareChannel> allChannels = new ArrayList<ShareChannel>();
    /**
     * Becomes the same list object as allChannels when the entity names no channels.
     */
    private List<ShareChannel> selectedChannels = new ArrayList<ShareChannel>();
    private boolean shareFinished = false;
    /**
     * onStart marks a share as in progress. Each of the three outcome callbacks clears sharing,
     * sets shareFinished and then shows a toast for success, failure or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA medium) {
            sharing = true;
            shareFinished = false;
        }

        @Override
        public void onResult(SHARE_MEDIA medium) {
            sharing = false;
            shareFinished = true;
            ToastManager.show(getActivity(), getString(R.string.msg_share_success));
        }

        @Override
        public void onError(SHARE_MEDIA medium, Throwable e) {
            sharing = false;
            shareFinished = true;
            ToastManager.show(getActivity(), getString(R.string.msg_share_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA medium) {
            sharing = false;
            shareFinished = true;
            ToastManager.show(getActivity(), getString(R.string.msg_share_canceled));
        }
    };

    @Override
    protected String getPositiveText() {
        // The dialog's single button is labelled cancel through BaseDialog's positive-text hook.
        return getString(R.string.label_cancel);
    }

    public static ShareDialog newInstance(ShareEntity shareEntity, String title) {
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SHARE_ENTITY, shareEntity);
        dialog.setArguments(args);
        // The title is set through BaseDialog's setter rather than stored in the arguments bundle.
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared on every activity creation, so a recreated dialog starts with no finished share
        // pending.
        shareFinished = false;
        setPositiveTextColor(getResources().getColor(R.color.share_dialog_red));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has already cleared sharing by this point. This call also clears shareFinished,
        // but only after a callback has reported an outcome.
        if (shareFinished) {
            resetShareState();
        }
    }

    private void resetShareState() {
        sharing = false;
        shareFinished = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so taps are accepted again whenever the dialog becomes visible,
        // even if no share callback arrived.
        sharing = false;
    }

    @Override
    protected View getContentView() {
        setTitleColor(getActivity().getResources().getColor(R.color.C5));
        // Read from the arguments only while the field is still null; later calls reuse the cached
        // entity.
        if (shareEntity == null) {
            shareEntity = getArgsOrCreate().getParcelable(KEY_SHARE_ENTITY);
        }
        shareHelper = new ShareHelper(getActivity(), shareEntity);

        // The defaults must exist before selectChannels runs, because selectChannels indexes into
        // allChannels.
        addDefaultChannels();
        selectChannels(shareEntity);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_dialog_content_view, null);
        GridView gridView = (GridView) view.findViewById(R.id.share_dialog_grid_view);
        TextView subTitleView = (TextView) view.findViewById(R.id.share_dialog_sub_title);
        // The subtitle row is shown only for a non-empty subtitle; otherwise it is removed from
        // the layout with GONE.
        if (shareEntity != null && !TextUtils.isEmpty(shareEntity.getSubTitle())) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(shareEntity.getSubTitle());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        // A transparent selector, so tapped cells show no grid highlight.
        gridView.setSelector(new ColorDrawable(0));
        // One column per channel keeps all channels in a single row. For example, entity channels
        // ["1","3"] give two columns: WeChat and QQ.
        gridView.setNumColumns(selectedChannels == null ? 0 : selectedChannels.size());

        // With exactly two channels, matching left and right padding pulls the two cells toward
        // the centre.
        if (selectedChannels != null && selectedChannels.size() == TWO_CHANNEL_COUNT) {
            gridView.setPadding(getResources().getDimensionPixelOffset(R.dimen.share_dialog_two_channels_padding), 0,
                    getResources().getDimensionPixelOffset(R.dimen.share_dialog_two_channels_padding), 0);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The flag is set before the app-availability check so a quick second tap is
                // ignored. If the target app is missing, the flag is cleared again and a toast is
                // shown.
                if (!sharing) {
                    sharing = true;
                    // id comes from the adapter's getItemId, which is the channel id rather than
                    // the grid position. This keeps the switch correct for any subset of channels.
                    switch ((int) id) {
                        case ShareChannel.CHANNEL_QQ:
                            if (CommonUtils.isQqAvailable(getActivity())) {
                                shareHelper.share(SHARE_MEDIA.QQ, shareListener);
                                AnalyticsUtils.reportSourcedEvent(getActivity(), UMPlatformData.UMedia.TENCENT_QQ);
                            } else {
                                sharing = false;
                                ToastManager.show(getActivity(), R.string.message_uninstall_qq);
                            }
                            break;
                        case ShareChannel.CHANNEL_WEIXIN:
                            if (CommonUtils.isWeixinInstalled(getActivity())) {
                                shareHelper.share(SHARE_MEDIA.WEIXIN, shareListener);
                                AnalyticsUtils.reportSourcedEvent(getActivity(), UMPlatformData.UMedia.WEIXIN_FRIENDS);
                            } else {
                                sharing = false;
                                ToastManager.show(getActivity(), R.string.message_uninstall_wechat);
                            }
                            break;
                        case ShareChannel.CHANNEL_WEIXIN_CIRCLE:
                            if (CommonUtils.isWeixinInstalled(getActivity())) {
                                shareHelper.share(SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                                AnalyticsUtils.reportSourcedEvent(getActivity(), UMPlatformData.UMedia.WEIXIN_CIRCLE);
                            } else {
                                sharing = false;
                                ToastManager.show(getActivity(), R.string.message_uninstall_wechat);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // QQ availability is checked once here to choose the icon. The click handler checks again
        // on each tap.
        channelAdapter = new ShareChannelAdapter(CommonUtils.isQqAvailable(getActivity()));
        // Copies selectedChannels into the adapter's own list.
        channelAdapter.replaceChannels(selectedChannels);
        gridView.setAdapter(channelAdapter);
        return view;
    }

    private void addDefaultChannels() {
        ShareChannel wechat = new ShareChannel();
        wechat.setIconRes(R.drawable.weixin_share_selector);
        wechat.setLabelRes(R.string.share_to_weixin);
        wechat.setChannelId(ShareChannel.CHANNEL_WEIXIN);
        allChannels.add(wechat);

        ShareChannel wechatFriendCircle = new ShareChannel();
        wechatFriendCircle.setIconRes(R.drawable.pengyouquan_share_selector);
        wechatFriendCircle.setLabelRes(R.string.share_to_friend_circle);
        wechatFriendCircle.setChannelId(ShareChannel.CHANNEL_WEIXIN_CIRCLE);
        allChannels.add(wechatFriendCircle);

        ShareChannel qq = new ShareChannel();
        qq.setIconRes(R.drawable.qq_share_selector);
        qq.setLabelRes(R.string.share_to_qq);
        qq.setChannelId(ShareChannel.CHANNEL_QQ);
        allChannels.add(qq);
    }

    private void selectChannels(ShareEntity shareEntity) {
        // A null entity, or a null or empty channel list, falls back to showing every default
        // channel.
        if (shareEntity == null || shareEntity.getChannels() == null || shareEntity.getChannels().size() <= 0) {
            // Aliases allChannels rather than copying it.
            selectedChannels = allChannels;
        } else {
            List<String> channels = shareEntity.getChannels();
            selectedChannels.clear();
            for (String channel : channels) {
                // Entity channels are 1-based strings: "1" selects WeChat, "2" Moments and "3" QQ.
                // Out-of-range numbers are skipped, and duplicates produce duplicate cells. A
                // non-numeric string throws NumberFormatException from Integer.parseInt.
                int channelIndex = Integer.parseInt(channel) - 1;
                if (allChannels != null && channelIndex < allChannels.size() && channelIndex >= 0) {
                    ShareChannel shareChannel = allChannels.get(channelIndex);
                    selectedChannels.add(shareChannel);
                }
            }
        }
    }

    /**
     * A grid adapter over its own copy of the channels. It reports each channel's id as the item
     * id, which is how onItemClick knows which channel was tapped.
     */
    private class ShareChannelAdapter extends BaseAdapter {
        private static final int QQ_POSITION = 2;

        private List<ShareChannel> channels = new ArrayList<ShareChannel>();
        private boolean qqAvailable;

        ShareChannelAdapter(boolean isQQAvaliable) {
            qqAvailable = isQQAvaliable;
        }

        public void replaceChannels(List<ShareChannel> channels) {
            this.channels.clear();
            for (ShareChannel shareChannel : channels) {
                this.channels.add(shareChannel);
            }
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels == null ? null : channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // This channel id is the value onItemClick receives as id.
            return channels == null || channels.get(position) == null ? 0 : channels.get(position).getChannelId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid provides one and inflates a new cell only
            // otherwise.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_share_dialog, null);
            }
            TextView textView = (TextView) ViewCache.findViewCached(view, R.id.text);
            textView.setText(channels.get(position).getLabelRes());
            // When QQ is unavailable its cell shows a disabled icon but stays tappable; the click
            // handler then shows a toast instead of sharing.
            if (channels.get(position).getChannelId() == ShareChannel.CHANNEL_QQ && !qqAvailable) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_qq_disable, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, channels.get(position).getIconRes(), 0, 0);
            }
            return view;
        }
    }

    /**
     * One share target, described by its icon resource, label resource and channel id.
     */
    private static class ShareChannel {
        /**
         * Ids are 0-based, while the entity's channel strings are 1-based. selectChannels maps
         * them by list position, which lines up with these ids because addDefaultChannels adds the
         * channels in id order.
         */
        public static final int CHANNEL_WEIXIN = 0;
        public static final int CHANNEL_WEIXIN_CIRCLE = 1;
        public static final int CHANNEL_QQ = 2;
        private int iconRes;
        private int labelRes;
        private int channelId;

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public void setLabelRes(int labelRes) {
            this.labelRes = labelRes;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }
    }
}
