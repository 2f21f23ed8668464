/*
 * Shows a full-screen pager of advertisement images for the one image type passed in the intent,
 * with radio-button dots as a page indicator. The stored advertisement record for the current user
 * is parsed from JSON, marked as shown and written back before it is displayed. A missing type, a
 * missing record or unparsable content closes the screen at once. Tapping the last page follows
 * the advertisement's link, closing a page closes the screen, and the back key is ignored.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.database.AdvertisementImageByType;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.AdvertisementEntity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficViolationSummaryActivity;
import com.bratavik.android.truck.superfleet.utils.ImageResourceHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.ModuleType;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.view.imagepager.BasePageCloseablePager;
import com.bratavik.android.truck.superfleet.view.imagepager.ImagePager;

import java.util.Locale;

public class AdvertisementPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String EXTRA_IMAGE_TYPE = "image_type";

    /**
     * Passed to WebViewLauncher as the source argument for web links opened from this screen.
     */
    private static final int SOURCE_ADVERTISEMENT = 5;

    private ImagePager imagePager;

    private RadioGroup pageIndicator;

    /**
     * -1 means no type was supplied. It is both the intent default and the field's start value.
     */
    private int imageType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisment_preview);
        imagePager = (ImagePager) findViewById(R.id.image_pager);
        pageIndicator = (RadioGroup) findViewById(R.id.page_indicator);

        showAdvertisementFromIntent();
    }

    private void showAdvertisementFromIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            imageType = intent.getIntExtra(EXTRA_IMAGE_TYPE, -1);
        }

        // Without a type there is nothing to look up, so the activity closes before showing
        // anything.
        if (imageType != -1) {
            showAdvertisement(ImageResourceHelper.getAdvertisementImage(this, imageType,
                PreferenceUtils.getUserId(this)));
        } else {
            finish();
        }
    }

    private void showAdvertisement(AdvertisementImageByType images) {
        if (images != null) {
            final AdvertisementEntity advertisement = JsonParser2
                .parseOrNull(images.getContent(), AdvertisementEntity.class);
            if (advertisement != null) {
                // Records the advertisement as shown once and stores it under its own image
                // type for the current user before displaying it.
                images.setShowCount(1);
                OrmDBUtils.updateAdvertisementImageByType(this,
                    imageType,
                    PreferenceUtils.getUserId(this), images);
                imagePager.setImages(advertisement.getUrlList());
                imagePager.setPageChangeListener(this);
                // Starts with the first dot checked to match the pager's first page.
                setupIndicator(imagePager.getPageCount(), 0);
                imagePager.setOnPageDeleteListener(new BasePageCloseablePager.OnPageDeleteListener() {
                    @Override
                    public boolean onPageDelete(int position) {
                        // Closing any page closes the whole screen. false is what the listener
                        // reports back to the pager.
                        finish();
                        return false;
                    }
                });
                imagePager.setOnItemClickListener(new BasePageCloseablePager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Only the last page acts as a link. With three images, a tap on position
                        // 2 follows the link, and taps on 0 or 1 do nothing.
                        if (position == imagePager.getPageCount() - 1) {
                            handleLink(advertisement);
                        }
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void handleLink(AdvertisementEntity advertisement) {
        String link = advertisement.getLinkUrl();
        // An empty link does nothing and leaves the screen open.
        if (!TextUtils.isEmpty(link)) {
            // Link type 4 routes by the lower-cased URI scheme. A scheme equal to the text of
            // ModuleType.VIOLATION opens the traffic violation summary, and an unmatched scheme
            // opens nothing but still closes the screen.
            if (advertisement.getLinkType() == 4) {
                Uri uri = Uri.parse(link);
                String protocol = uri.getScheme();
                if (!TextUtils.isEmpty(protocol)) {
                    protocol = protocol.toLowerCase(Locale.US);
                    if (protocol.equals(ModuleType.ETC.toString())) {
                        IntentUtils.openEtcMain(this);
                    } else if (protocol.equals(ModuleType.VIOLATION.toString())) {
                        startActivity(new Intent(this, TrafficViolationSummaryActivity.class));
                    }
                }
            } else {
                // Every other link type goes to WebViewLauncher with the raw link type and empty
                // strings for the last two arguments.
                WebViewLauncher.openWebView(SOURCE_ADVERTISEMENT,
                    advertisement.getLinkType(), this, link, "", "");
            }

            // The screen closes after any non-empty link is handled, whatever it opened.
            finish();
        }
    }

    private void setupIndicator(int pageCount, int showPage) {
        pageIndicator.removeAllViews();
        // A single page gets no dots at all, because removeAllViews has already cleared them and
        // nothing is added.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton button = new RadioButton(this);
                button.setClickable(false);
                button.setButtonDrawable(R.drawable.bg_pager_indicator_selector);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixel values, not dp.
                params.leftMargin = 5;
                params.rightMargin = 5;
                pageIndicator.addView(button, params);
            }

            selectPage(showPage);
        }
    }

    private void selectPage(int pageIndex) {
        // Negative indexes clamp to 0, and indexes past the last dot are ignored. This also covers
        // a one-page pager, which has no dots.
        if (pageIndex < 0) {
            pageIndex = 0;
        }

        if (pageIndex < pageIndicator.getChildCount()) {
            RadioButton button = (RadioButton) pageIndicator.getChildAt(pageIndex);
            if (button != null) {
                button.setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the close animation on every path that finishes this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    /**
     * Start this activity.
     * 
     * @param context context
     */
    public static void start(Context context, int imageType) {
        Intent intent = new Intent(context, AdvertisementPreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE_TYPE, imageType);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the checked dot in step with the page the user swipes to.
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
