/*
 * Shows a nine-page guided tour in a ViewPager inside a full-screen, non-cancelable dialog. show()
 * builds everything in one pass: it finds the indicator dots and buttons, fills Rating objects as
 * tour pages, attaches the adapter, and wires the page listener and buttons. The page listener and
 * the three navigation buttons share currentPage, and the buttons move the pager through it. The
 * use button and the skip text both call the ActionListener and close the dialog.
 */
package com.fennofen.miotvgo.tablet.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.adapter.WelcomeGuidePagerAdapter;
import com.fennofen.miotvgo.tablet.callback.ActionListener;
import com.fennofen.miotvgo.tablet.object.Rating;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideDialog extends LinearLayout {
    private WelcomeGuidePagerAdapter adapter;
    private Button accountButton;
    private Button skipButton;
    private Button setupSkipButton;
    /**
     * Package-visible; the navigation buttons move it through currentPage.
     */
    ViewPager viewPager;
    private Button startButton;
    private Button backButton;
    private Button nextButton;
    private Button useButton;
    /**
     * Index of the page shown, from 0 to tourItems.size() - 1. The page listener writes it on
     * every selection, and the navigation buttons write it before they move the pager.
     */
    private int currentPage;
    /**
     * Public, and null until show() assigns it just before showing it.
     */
    public Dialog dialog;
    private ImageView[] indicators;
    private List<Rating> tourItems;
    /**
     * Found by id and cast to TypefaceTextView, so the layout must use that view type for tv_skip.
     */
    TypefaceTextView skipText;
    private ActionListener listener;
    private Context context;

    /**
     * Only stores the context and listener; all views are built by show().
     */
    public WelcomeGuideDialog(Context context, ActionListener listener, boolean isInternalFlow) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the default display's size in pixels as {width, height}, which show() uses to size
     * the dialog.
     */
    public int[] getScreenSize(Context context2) {
        Point size = new Point();
        ((WindowManager) context2.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return new int[]{size.x, size.y};
    }

    public void show() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_welcome_guide, null);
        // Nine dots, one per tour page added below. The page listener indexes this array by page
        // position, so the two counts must match.
        this.indicators = new ImageView[9];
        this.indicators[0] = (ImageView) view.findViewById(R.id.welcome_indicator_01);
        this.indicators[1] = (ImageView) view.findViewById(R.id.welcome_indicator_02);
        this.indicators[2] = (ImageView) view.findViewById(R.id.welcome_indicator_03);
        this.indicators[3] = (ImageView) view.findViewById(R.id.welcome_indicator_04);
        this.indicators[4] = (ImageView) view.findViewById(R.id.welcome_indicator_05);
        this.indicators[5] = (ImageView) view.findViewById(R.id.welcome_indicator_06);
        this.indicators[6] = (ImageView) view.findViewById(R.id.welcome_indicator_07);
        this.indicators[7] = (ImageView) view.findViewById(R.id.welcome_indicator_08);
        this.indicators[8] = (ImageView) view.findViewById(R.id.welcome_indicator_09);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.startButton = (Button) view.findViewById(R.id.btn_start);
        this.backButton = (Button) view.findViewById(R.id.btn_back);
        this.nextButton = (Button) view.findViewById(R.id.btn_next);
        this.useButton = (Button) view.findViewById(R.id.btn_use);
        this.skipText = (TypefaceTextView) view.findViewById(R.id.tv_skip);
        this.tourItems = new ArrayList<>();
        // Each Rating serves as a tour page: name holds the title, comment the description, and
        // score a drawable resource id for the page image.
        Rating tourItem1 = new Rating();
        tourItem1.setName(getResources().getString(R.string.tourtitle0));
        tourItem1.setComment(getResources().getString(R.string.tourdescription0));
        tourItem1.setScore(R.drawable.tablet_00_welcome);
        this.tourItems.add(tourItem1);
        // Pages are added in display order, and the string resource numbers do not follow that
        // order; for example, page 2 uses tourtitle8.
        Rating tourItem2 = new Rating();
        tourItem2.setName(getResources().getString(R.string.tourtitle8));
        tourItem2.setComment(getResources().getString(R.string.tourdescription8));
        tourItem2.setScore(R.drawable.tablet_08_watchtv);
        this.tourItems.add(tourItem2);
        Rating tourItem3 = new Rating();
        tourItem3.setName(getResources().getString(R.string.tourtitle1));
        tourItem3.setComment(getResources().getString(R.string.tourdescription1));
        tourItem3.setScore(R.drawable.tablet_01_landing);
        this.tourItems.add(tourItem3);
        Rating tourItem4 = new Rating();
        tourItem4.setName(getResources().getString(R.string.tourtitle2));
        tourItem4.setComment(getResources().getString(R.string.tourdescription2));
        tourItem4.setScore(R.drawable.tablet_02_football);
        this.tourItems.add(tourItem4);
        Rating tourItem5 = new Rating();
        tourItem5.setName(getResources().getString(R.string.tourtitle3));
        tourItem5.setComment(getResources().getString(R.string.tourdescription3));
        tourItem5.setScore(R.drawable.tablet_06_live);
        this.tourItems.add(tourItem5);
        Rating tourItem6 = new Rating();
        tourItem6.setName(getResources().getString(R.string.tourtitle4));
        tourItem6.setComment(getResources().getString(R.string.tourdescription4));
        tourItem6.setScore(R.drawable.tablet_04_ondemand);
        this.tourItems.add(tourItem6);
        Rating tourItem7 = new Rating();
        tourItem7.setName(getResources().getString(R.string.tourtitle5));
        tourItem7.setComment(getResources().getString(R.string.tourdescription5));
        tourItem7.setScore(R.drawable.tablet_03_epg);
        this.tourItems.add(tourItem7);
        Rating tourItem8 = new Rating();
        tourItem8.setName(getResources().getString(R.string.tourtitle6));
        tourItem8.setComment(getResources().getString(R.string.tourdescription6));
        tourItem8.setScore(R.drawable.tablet_07_remote);
        this.tourItems.add(tourItem8);
        Rating tourItem9 = new Rating();
        tourItem9.setName(getResources().getString(R.string.tourtitle7));
        tourItem9.setComment(getResources().getString(R.string.tourdescription7));
        tourItem9.setScore(R.drawable.tablet_05_recording);
        this.tourItems.add(tourItem9);
        this.adapter = new WelcomeGuidePagerAdapter(this.context, this.tourItems);
        this.viewPager.setAdapter(this.adapter);
        // The listener is attached after the adapter; all button visibility and dot highlighting
        // happen here.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float v, int i1) {
            }

            // Example: position 0 shows only Start, position 8 (the last of nine) shows only Use,
            // and any position between, such as 4, shows Back and Next.
            public void onPageSelected(int position) {
                // Keeping currentPage in step here lets swipes and button taps share one position.
                WelcomeGuideDialog.this.currentPage = position;
                if (position == 0) {
                    WelcomeGuideDialog.this.startButton.setVisibility(View.VISIBLE);
                    WelcomeGuideDialog.this.backButton.setVisibility(View.GONE);
                    WelcomeGuideDialog.this.nextButton.setVisibility(View.GONE);
                    WelcomeGuideDialog.this.useButton.setVisibility(View.GONE);
                } else if (position == WelcomeGuideDialog.this.tourItems.size() - 1) {
                    // The last-page test uses tourItems.size() - 1, so it follows the list length
                    // rather than a fixed index.
                    WelcomeGuideDialog.this.startButton.setVisibility(View.GONE);
                    WelcomeGuideDialog.this.backButton.setVisibility(View.GONE);
                    WelcomeGuideDialog.this.nextButton.setVisibility(View.GONE);
                    WelcomeGuideDialog.this.useButton.setVisibility(View.VISIBLE);
                } else {
                    WelcomeGuideDialog.this.startButton.setVisibility(View.GONE);
                    WelcomeGuideDialog.this.backButton.setVisibility(View.VISIBLE);
                    WelcomeGuideDialog.this.nextButton.setVisibility(View.VISIBLE);
                    WelcomeGuideDialog.this.useButton.setVisibility(View.GONE);
                }
                // Only the dot at the selected position gets the selected image; all others are
                // reset to unselected.
                for (int i = 0; i < WelcomeGuideDialog.this.indicators.length; i++) {
                    WelcomeGuideDialog.this.indicators[i].setImageResource(
                            position == i ? R.drawable.point_selected : R.drawable.point_unselected);
                }
            }
        });
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Start acts only on the first page, moving to page 1.
                if (WelcomeGuideDialog.this.currentPage == 0) {
                    WelcomeGuideDialog.this.currentPage++;
                    // setCurrentItem triggers onPageSelected, which sets currentPage to the same
                    // value and updates the buttons.
                    WelcomeGuideDialog.this.viewPager.setCurrentItem(WelcomeGuideDialog.this.currentPage);
                }
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The bound stops at the last page, so from page 8 nothing happens.
                if (WelcomeGuideDialog.this.currentPage < WelcomeGuideDialog.this.tourItems.size() - 1) {
                    WelcomeGuideDialog.this.currentPage++;
                    WelcomeGuideDialog.this.viewPager.setCurrentItem(WelcomeGuideDialog.this.currentPage);
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back never goes below page 0.
                if (WelcomeGuideDialog.this.currentPage > 0) {
                    WelcomeGuideDialog.this.currentPage--;
                    WelcomeGuideDialog.this.viewPager.setCurrentItem(WelcomeGuideDialog.this.currentPage);
                }
            }
        });
        this.useButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is optional; with none set, the button only closes the dialog.
                if(listener != null){
                    listener.onAction();
                }
                // Reads the dialog field at click time, and show() has assigned it by then.
                WelcomeGuideDialog.this.dialog.dismiss();

            }
        });
        // Skipping ends the tour the same way as the last page's Use button.
        this.skipText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(listener != null){
                    listener.onAction();
                }
                WelcomeGuideDialog.this.dialog.dismiss();
            }
        });
        // Sized to the full display as read at this call.
        int[] screenSize = getScreenSize(context);
        // The dialog field is assigned here, after the click handlers that dismiss it are set. It
        // exists before any of them can be tapped because the dialog is shown last.
        this.dialog = new Dialog(context, R.style.tourDialogTheme);
        this.dialog.setContentView(view, new LayoutParams(screenSize[0], screenSize[1]));
        // With cancel off, the back key does not close the tour; the Use button and the skip text
        // close it.
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    /**
     * accountButton, setupSkipButton and skipButton are never assigned in show(), so these setters
     * do nothing while those fields are null.
     */
    public void setBtnAcctOnClickListener(View.OnClickListener onClickListener) {
        if (this.accountButton != null) {
            this.accountButton.setOnClickListener(onClickListener);
        }
    }

    public void setBtnSetupSkipOnClickListener(View.OnClickListener onClickListener) {
        if (this.setupSkipButton != null) {
            this.setupSkipButton.setOnClickListener(onClickListener);
        }
    }

    public void setBtnSkipOnClickListener(View.OnClickListener onClickListener) {
        if (this.skipButton != null) {
            this.skipButton.setOnClickListener(onClickListener);
        }
    }
}
