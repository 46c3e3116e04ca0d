/*
 * Base for screens that show either rotating image ads or a list of text ads. A subclass calls
 * loadAds, or loadDefaultAds for images, which hides the ad area and leaves the default
 * placeholder showing. It then starts an AdCache keyed by the screen's class name and handed the
 * shared handler. showImageAds and showTextAds build views from the cache's loaded items, swapping
 * out the placeholder only when at least one usable ad exists. Image ads rotate in a flipper
 * through flipRunnable posted on the same handler, with one dot per image, and onDestroy removes
 * that runnable.
 */
package com.elnetec.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnetec.ads.AdCache;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdsActivity extends BaseActivity
{

    /**
     * Runtime simple name of the concrete subclass, so each screen asks AdCache for its own ad
     * key.
     */
    String className = getClass().getSimpleName();

    protected final void loadDefaultAds()
    {
        loadAds(1);
    }

    /**
     * Type 1 wires the image banner and type 2 the text list; any other value only records adType.
     * A loader is created only when the layout has both the placeholder and the container.
     * refreshAds therefore needs an earlier loadAds that found both, since adLoader is otherwise
     * null.
     */
    protected final void loadAds(final int type)
    {
        adType = type;
        if (adType == 1)
        {
            defaultAdView = findViewById(R.id.iv_ads_default);
            adsView = findViewById(R.id.adsView);
            if (defaultAdView != null && adsView != null)
            {// 开通广告服务
                // 默认广告图
                adsView.setVisibility(View.GONE);
                adFlipper = (ViewFlipper) findViewById(R.id.vffree);
                dotContainer = (LinearLayout) findViewById(R.id.dotView);
                adLoader = new AdCache(this, handler, className);
                adLoader.startUpdate();
            }
        }
        else if (type == 2)
        {
            defaultTextAdView = findViewById(R.id.iv_ads_text_default);
            textAdContainer = (LinearLayout) findViewById(R.id.llyt_ads_text_view);
            if (defaultTextAdView != null && textAdContainer != null)
            {// 开通广告服务
                // 默认广告图
                textAdContainer.setVisibility(View.GONE);
                // Text ads on RechargeActivity use the separate key "RechargeWord" instead of the
                // class name.
                adLoader = new AdCache(this, handler, className.equals("RechargeActivity") ? "RechargeWord" : className);
                adLoader.startUpdate();
            }
        }
    }

    protected final void refreshAds()
    {
        // Reuses the loader from the last loadAds call, so the same key is requested again with
        // the same handler.
        adLoader.startUpdate();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes a pending flip so the rotation runnable is not run after the activity is
        // destroyed.
        handler.removeCallbacks(flipRunnable);
    }

    ImageView[] dotImages;

    LinearLayout dotContainer;

    int currentIndex = 0;

    Handler handler = new AdHandler(this);

    AdCache adLoader;

    ViewFlipper adFlipper;

    int adType = 1;

    ImageView[] adImages;

    /**
     * Shared by every image and text ad view; each of those views carries its ad link as its tag.
     */
    View.OnClickListener adClickListener = new AdsClickListener(this);

    Runnable flipRunnable = new AdsRotateRunnable(this);

    View defaultAdView, defaultTextAdView;

    LinearLayout textAdContainer;

    View adsView;

    /**
     * Fills the flipper with the loaded ad images, scaled to the screen width at a 4:1 ratio.
     */
    void showImageAds()
    {
        final List<AdItem> items = new ArrayList<AdItem>();
        for (int i = 0; i < adLoader.getAdCount(); i++)
        {
            final AdItem item = new AdItem();
            final Bitmap bitmap = adLoader.getImage(i);
            Bitmap scaled;
            if (bitmap == null)
            {
                scaled = null;
            }
            else
            {
                // The target box is scaleWidth(1.0) by scaleWidth(0.25), and each axis is scaled
                // separately, ignoring the bitmap's own aspect. For example, with 720 and 180, a
                // 600x300 bitmap gets factors 1.2 and 0.6.
                final int width = AppUtils.scaleWidth(1.0);
                final int height = AppUtils.scaleWidth(0.25);
                final int bitmapWidth = bitmap.getWidth();
                final int bitmapHeight = bitmap.getHeight();
                final Matrix matrix = new Matrix();
                matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);
                scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            }
            item.bitmap = scaled;
            item.link = adLoader.getAction(i);
            // Ads whose image is still null are dropped, so the flipper and dots only count ads
            // that have a bitmap.
            if (item.bitmap != null)
            {
                items.add(item);
            }
        }
        // With no usable image nothing changes and the default placeholder stays visible.
        if (items.size() != 0)
        {
            defaultAdView.setVisibility(View.GONE);
            adsView.setVisibility(View.VISIBLE);
            final View flipperLayout = findViewById(R.id.linfliper);
            final int width = AppUtils.scaleWidth(1.0);
            final int height = AppUtils.scaleWidth(0.25);
            flipperLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            adFlipper.removeAllViews();
            dotContainer.removeAllViews();
            // Cleared before rebuilding, so a repeated call does not leave two rotation posts
            // pending.
            handler.removeCallbacks(flipRunnable);
            adImages = new ImageView[items.size()];
            dotImages = new ImageView[items.size()];
            float maxRatio = 0.0F;
            for (int i = 0; i < adImages.length; i++)
            {
                final AdItem item = items.get(i);
                adImages[i] = new ImageView(this);
                adImages[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adImages[i].setImageBitmap(item.bitmap);
                adImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                adImages[i].setTag(item.link);
                adFlipper.addView(adImages[i]);
                adImages[i].setOnClickListener(adClickListener);
                dotImages[i] = new ImageView(this);
                dotImages[i].setImageResource(R.drawable.index_select);
                dotImages[i].setPadding(5, 5, 5, 5);
                dotContainer.addView(dotImages[i]);
                final float bitmapWidth = item.bitmap.getWidth();
                maxRatio = Math.max(maxRatio, item.bitmap.getHeight() / bitmapWidth);
            }
            // Only the first dot starts disabled while the others stay enabled, marking the first
            // image as the one on show.
            dotImages[0].setEnabled(false);
            findViewById(R.id.adsView).setVisibility(View.VISIBLE);
            // Rotation starts 100 ms later only with two or more images. A single ad gets no
            // rotation and its lone dot is hidden.
            if (items.size() > 1)
            {
                handler.postDelayed(flipRunnable, 100L);
                return;
            }
            for (int i = 0; i < dotImages.length; i++)
            {
                dotImages[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the text ad container with one view per ad that has a title.
     */
    void showTextAds()
    {
        final List<AdItem> items = new ArrayList<AdItem>();
        for (int i = 0; i < adLoader.getAdCount(); i++)
        {
            final String title = adLoader.getTitle(i);
            final String link = adLoader.getAction(i);
            // Ads with a null or empty title are skipped, but an ad with a title is kept even if
            // its link is null.
            if (!TextUtils.isEmpty(title))
            {
                final AdItem item = new AdItem();
                item.title = title;
                item.link = link;
                items.add(item);
            }
        }
        if (items.size() != 0)
        {
            defaultTextAdView.setVisibility(View.GONE);
            textAdContainer.setVisibility(View.VISIBLE);
            // Rebuilt from scratch on each call, so repeated updates replace the rows rather than
            // append to them.
            textAdContainer.removeAllViews();
            for (int i = 0; i < items.size(); i++)
            {
                final AdItem item = items.get(i);
                final View view = LinearLayout.inflate(this, R.layout.include_special_view, null);
                final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvTitle.setText(item.title);
                AppUtils.underline(tvTitle);
                view.setTag(item.link);
                view.setOnClickListener(adClickListener);
                textAdContainer.addView(view);
            }
        }
    }

}
