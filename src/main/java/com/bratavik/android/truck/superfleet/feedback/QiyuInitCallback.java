package com.bratavik.android.truck.superfleet.feedback;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服初始化时交给 SDK 的图片加载器
 */
public class QiyuInitCallback implements UnicornImageLoader {
}
