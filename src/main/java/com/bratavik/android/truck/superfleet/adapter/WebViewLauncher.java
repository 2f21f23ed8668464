/*
 * Maps a source and linkType pair to one of four web view screens and opens it. resolveLinkType
 * picks the table for the source and looks up linkType in it; the tables are filled once in the
 * static block and not changed afterwards. Both public methods share that lookup and differ only
 * in the boolean passed to the screen, true in openWebViewWithFlag and false in openWebView. A
 * pair with no entry resolves to 0, which matches no case, so nothing opens and only a debug line
 * is logged.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.bratavik.android.truck.superfleet.ui.ExternalWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.PluginWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.ThirdPartyWebPageActivity;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

/**
 * WebView跳转适配器
 */
public final class WebViewLauncher {

    public static final String TAG = "WebViewIntentAdapter";

    /** 督导接口 **/
    public static final int SOURCE_TYPE_1 = 1;
    /** 首页接口 **/
    public static final int SOURCE_TYPE_2 = 2;
    /** 消息提醒 **/
    public static final int SOURCE_TYPE_3 = 3;
    /** 服务平台 **/
    public static final int SOURCE_TYPE_4 = 4;
    /** 车辆详情 **/
    public static final int SOURCE_TYPE_5 = 5;

    // 消息source = 3 和 在服务平台source = 4 中 数据跳转 key 常量
    private static final int KEY_ZERO = 0;
    /**
     * These keys are raw linkType values; each source table decides which screen a key means.
     */
    private static final int KEY_ONE = 1;
    private static final int KEY_TWO = 2;
    private static final int KEY_THREE = 3;
    private static final int KEY_FOUR = 4;
    private static final int KEY_FIVE = 5;

    // service map andWeb LinkType key 常量
    private static final int MAP_KEY_ONE = 1;

    /**
     * MAP_KEY values are what resolveLinkType returns: ONE opens ExternalWebViewActivity, TWO
     * ThirdPartyWebPageActivity, THREE PluginWebViewActivity, FOUR InnerWebViewActivity.
     */
    private static final int MAP_KEY_TWO = 2;

    private static final int MAP_KEY_THREE = 3;
    private static final int MAP_KEY_FOUR = 4;

    private WebViewLauncher() {
        // 禁止创建实例。
    }


    /**
     * 打开web页面（可控制刷新标志）
     * 
     * @param source 数据来源
     * @param linkType linktype
     * @param context context
     * @param devid 车辆id
     * @param linkUrl web页面地址
     * @param title web页面标题
     */
    public static void openWebViewWithFlag(int source, int linkType, Context context, String devid, String linkUrl,
            String title) {
        // Example: source 3 with linkType 1 resolves to MAP_KEY_FOUR and opens
        // InnerWebViewActivity, while linkType 1 with source 2 resolves to MAP_KEY_ONE and opens
        // ExternalWebViewActivity.
        int uiWebLinkType = resolveLinkType(source, linkType);
        switch (uiWebLinkType) {
            case MAP_KEY_ONE:
                ExternalWebViewActivity.start(context, devid, linkUrl, title, true);
                break;
            case MAP_KEY_TWO:
                ThirdPartyWebPageActivity.openPage(context, devid, linkUrl, title, true);
                break;
            case MAP_KEY_THREE:
                PluginWebViewActivity.launch(context, devid, linkUrl, title, true);
                break;
            // innerWebView
            case MAP_KEY_FOUR:
                InnerWebViewActivity.openPage(context, devid, linkUrl, title, true);
                break;

            // Reached for 0, which resolveLinkType returns for an unknown source or an unmapped
            // linkType.
            default:
                TruckLogger.logDebug(TAG, "source or linkType wrong");
                break;
        }
    }

    /**
     * 打开web页面
     * 
     * @param source 数据来源
     * @param linkType linktype
     * @param context context
     * @param devid 车辆id
     * @param linkUrl web页面地址
     * @param title web页面标题
     */
    public static void openWebView(int source, int linkType, Context context, String devid, String linkUrl,
            String title) {
        // Example: source 1 with linkType 3 has no entry in typeMapSource1, whose keys are 1, 2, 4
        // and 5, so it resolves to 0 and falls to the default log.
        int uiWebLinkType = resolveLinkType(source, linkType);
        switch (uiWebLinkType) {
            case MAP_KEY_ONE:
                ExternalWebViewActivity.start(context, devid, linkUrl, title, false);

                break;
            case MAP_KEY_TWO:
                ThirdPartyWebPageActivity.openPage(context, devid, linkUrl, title, false);
                break;
            case MAP_KEY_THREE:
                PluginWebViewActivity.launch(context, devid, linkUrl, title, false);
                break;
            case MAP_KEY_FOUR:
                InnerWebViewActivity.openPage(context, devid, linkUrl, title, false);
                break;

            default:
                TruckLogger.logDebug(TAG, "source or linkType wrong");
                break;
        }

    }

    /**
     * SparseIntArray.get yields 0 for a missing key and no table stores 0 as a value, so 0 always
     * means no match, as it does for a source outside 1 to 5.
     */
    private static int resolveLinkType(int source, int key) {
        int retVal = 0;
        switch (source) {
            case SOURCE_TYPE_1:
                retVal = typeMapSource1.get(key);
                break;
            case SOURCE_TYPE_2:
                retVal = typeMapSource2.get(key);
                break;
            case SOURCE_TYPE_3:
                retVal = typeMapSource3.get(key);
                break;
            case SOURCE_TYPE_4:
                retVal = typeMapSource4.get(key);
                break;
            case SOURCE_TYPE_5:
                retVal = typeMapSource5.get(key);
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * One table per source from linkType to screen code; the static block fills them and runs
     * after these initializers because it comes later in the file.
     */
    private static SparseIntArray typeMapSource1 = new SparseIntArray();

    private static SparseIntArray typeMapSource3 = new SparseIntArray();

    private static SparseIntArray typeMapSource2 = new SparseIntArray();

    private static SparseIntArray typeMapSource4 = new SparseIntArray();

    private static SparseIntArray typeMapSource5 = new SparseIntArray();

    static {
        // Source 1 has no entry for linkTypes 0 and 3; linkType 4 opens the plugin screen and 5
        // the inner screen.
        typeMapSource1.put(KEY_ONE, MAP_KEY_ONE);
        typeMapSource1.put(KEY_TWO, MAP_KEY_TWO);
        typeMapSource1.put(KEY_FOUR, MAP_KEY_THREE);
        typeMapSource1.put(KEY_FIVE, MAP_KEY_FOUR);

        // Sources 3 and 4 hold the same entries: 0 third party, 1 inner, 2 plugin.
        typeMapSource3.put(KEY_ZERO, MAP_KEY_TWO);
        typeMapSource3.put(KEY_ONE, MAP_KEY_FOUR);
        typeMapSource3.put(KEY_TWO, MAP_KEY_THREE);

        // Sources 2 and 5 hold the same entries: 0 third party, 1 external, 2 plugin, 3 inner.
        typeMapSource2.put(KEY_ZERO, MAP_KEY_TWO);
        typeMapSource2.put(KEY_ONE, MAP_KEY_ONE);
        typeMapSource2.put(KEY_TWO, MAP_KEY_THREE);
        typeMapSource2.put(KEY_THREE, MAP_KEY_FOUR);

        typeMapSource4.put(KEY_ZERO, MAP_KEY_TWO);
        typeMapSource4.put(KEY_ONE, MAP_KEY_FOUR);
        typeMapSource4.put(KEY_TWO, MAP_KEY_THREE);

        typeMapSource5.put(KEY_ZERO, MAP_KEY_TWO);
        typeMapSource5.put(KEY_ONE, MAP_KEY_ONE);
        typeMapSource5.put(KEY_TWO, MAP_KEY_THREE);
        typeMapSource5.put(KEY_THREE, MAP_KEY_FOUR);
    }
}
