/*
 * Shows a guide as pages that each pair a text with an image, plus a row of radio buttons as the
 * page indicator. onCreate builds one TextView, ImageView and RadioButton per page. It hands this
 * activity to a radio listener and a fling listener, and every touch on the screen goes to the
 * fling detector. setCurrentPage moves both pagers and the indicator together. Back, via
 * openMainOrFinish, either goes on to MainActivity or simply closes.
 */
package com.dradetor.android.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradetor.android.client.IntentExtras;
import com.dradetor.android.client.ui.widget.PagerLayout;
import com.dradetor.android.qhome.R;

public class GuideActivity extends ToolbarActivity {

    /**
     * Each page takes two entries, its text resource at an even index and its drawable right after
     * it, so entries must be added in pairs.
     */
    private static final int[] pageResources = {
            R.string.guide_1, R.drawable.guide_1,
            R.string.guide_2, R.drawable.guide_2,
            R.string.guide_3, R.drawable.guide_3,
            R.string.guide_4, R.drawable.guide_4,
            R.string.guide_5, R.drawable.guide_5
    };

    /**
     * Ten entries give 5 pages.
     */
    static final int pageCount = pageResources.length / 2;

    private GestureDetector gestureDetector;
    private RadioGroup indicatorGroup;
    private PagerLayout textPager;
    private PagerLayout imagePager;

    int currentPage;

    /**
     * A call with the page already shown does nothing, so calling it again with the same page
     * stops there.
     */
    void setCurrentPage(int page) {
        if (currentPage != page) {
            currentPage = page;
            textPager.scrollToPage(page, 1000);
            imagePager.scrollToPage(page, 1000);
            indicatorGroup.check(page);
        }
    }

    /**
     * With a host id, every extra (the host id and LAN flag from HomeActivity) is forwarded to
     * MainActivity, and the guide closes behind it. Without one, the guide just closes.
     */
    final void openMainOrFinish() {
        if (getIntent().hasExtra(IntentExtras.hidExtra)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        openMainOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        indicatorGroup = findViewById(R.id.group_indicator);
        textPager = findViewById(R.id.layout_texts);
        imagePager = findViewById(R.id.layout_images);

        for (int i = 0; i < pageCount; i++) {
            TextView text = new TextView(this);
            text.setText(pageResources[i * 2]);
            textPager.addView(text);

            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(pageResources[i * 2 + 1]);
            imagePager.addView(image);

            RadioButton radio = new RadioButton(this);
            // Each radio id equals its page index, which lets indicatorGroup.check(page) select
            // the matching radio.
            radio.setId(i);
            indicatorGroup.addView(radio);
        }

        // The first radio is checked before the listener is attached, matching currentPage's
        // starting value of 0.
        indicatorGroup.check(0);
        indicatorGroup.setOnCheckedChangeListener(new GuideRadioListener(this));
        gestureDetector = new GestureDetector(this, new GuideFlingListener(this));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the fling detector, and its result is returned as
        // handled or not.
        return gestureDetector.onTouchEvent(event);
    }
}
