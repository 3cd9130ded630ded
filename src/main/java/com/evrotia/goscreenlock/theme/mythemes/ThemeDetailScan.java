/*
 * Shows one theme's preview images as horizontally paged children of the DetailScan base, plus an
 * info panel built from the theme's version, developer, feedback and blog fields. onDataSet adds
 * the text panel, onDataChanged turns the theme's preview file names into a page count and one
 * SingleThemeView per preview, and onLayout places the children either one per page or three per
 * page, depending on ScanLayoutConfig.threeColumnMode and whether data has arrived. The scroll,
 * page and touch callbacks keep lastOffset, scrollDistance and isAtEnd in step with the inherited
 * scroller. advancePage and autoAdvancePage each request a scroll to the next page.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.themescan.ScanLayoutConfig;
import com.evrotia.goscreenlock.util.LauncherDownloader;

public class ThemeDetailScan extends DetailScan {
    private final int respondClickDistance = getContext().getResources().getDimensionPixelSize(R.dimen.mytheme_respond_click_distance);
    /**
     * Sum of absolute scroll deltas since the last prepareScroll or onPageSelected, both of which
     * reset it to zero.
     */
    private int scrollDistance = 0;
    private int lastOffset = 0;
    private Button uninstallButton = null;
    private Button feedbackButton = null;
    /**
     * Set by onDataChanged; until then onLayout always takes the one-per-page path in
     * layoutPortrait.
     */
    private boolean dataLoaded = false;
    private boolean isInitialized = false;
    /**
     * Receives a computed top offset after each layout pass; stays null until setContentView is
     * called.
     */
    private ThemeContentView contentView = null;
    /**
     * Screen density cached in the constructor; the layout methods compare it to the exact values
     * 0.75, 1.0 and 1.5.
     */
    private float density = 1.0f;
    private Context context = null;
    /**
     * Written by page selection, scrolling, touch events and advancePage.
     */
    private boolean isAtEnd = false;
    private ImageView imageView = null;
    private boolean isEnabled = false;
    private LauncherDownloader helper = null;
    private Handler handler = new ThemeDetailScanHandler(this);

    public ThemeDetailScan(Context context, AttributeSet as) {
        super(context, as);
        this.density = getResources().getDisplayMetrics().density;
        this.context = context;
    }

    /**
     * Inflates the info panel and adds it as a child; both buttons start with visibility 4,
     * View.INVISIBLE, so they keep their space but are not drawn.
     */
    @Override
    public final void onDataSet(Object obj) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService("layout_inflater");
        View view = inflate.inflate(R.layout.theme_info_text, null);
        TextView textView = (TextView) view.findViewById(R.id.info_text);
        this.uninstallButton = (Button) view.findViewById(R.id.uninstall);
        this.uninstallButton.setVisibility(4);
        this.feedbackButton = (Button) view.findViewById(R.id.feedback_bt);
        this.feedbackButton.setVisibility(4);
        StringBuilder localizedVersion;
        // Only real theme packages get the four labelled lines; the packages "default" and the
        // random theme each get one fixed description string instead.
        if (!((ThemeInfo) obj).getPackageName().equals("default") && !((ThemeInfo) obj).getPackageName().equals("com.evrotia.goscreenlock.theme.random")) {
            localizedVersion = new StringBuilder(String.valueOf(getContext().getResources().getString(R.string.theme_version))).append(((ThemeInfo) obj).getSummary()).append("\n\n").append(getContext().getResources().getString(R.string.theme_developer)).append(((ThemeInfo) obj).getAuthor()).append("\n\n").append(getContext().getResources().getString(R.string.theme_feedback)).append(((ThemeInfo) obj).getContact()).append("\n\n").append(getContext().getResources().getString(R.string.theme_blog)).append(((ThemeInfo) obj).getTag()).append("\n");
        } else if (((ThemeInfo) obj).getPackageName().equals("default")) {
            localizedVersion = new StringBuilder(String.valueOf(getContext().getString(R.string.default_theme_info))).append("\n\n");
        } else {
            localizedVersion = new StringBuilder(String.valueOf(getContext().getString(R.string.random_theme_info))).append("\n\n");
        }
        textView.setText(localizedVersion.toString());
        addView(view);
    }

    /**
     * Counts preview files whose name contains "preview" and turns that into a page count. It then
     * resets the scroller to page 0 and adds one SingleThemeView per preview. Example: 7 previews
     * with threeColumnMode off give 7 / 3 = 2 pages, plus one for the remainder, so 3 pages; with
     * it on they give 7 pages.
     */
    @Override
    protected final void onDataChanged(Object data) {
        this.dataLoaded = true;
        // With null data or no scroller yet, the method only marks data as loaded and adds no
        // views.
        if (data != null && this.scroller != null) {
            ThemeInfo themeInfo = (ThemeInfo) data;
            int previewCount = 0;
            if (((ThemeInfo) data).getPreviewFiles() != null) {
                for (int index = 0; index < themeInfo.getPreviewFiles().length; index++) {
                    if (themeInfo.getPreviewFiles()[index].contains("preview")) {
                        previewCount++;
                    }
                }
            }
            // At least one item, so a theme with zero or one preview still gets one page; with no
            // previews, the fallback view below fills it.
            int itemCount = 1;
            if (previewCount > 1) {
                itemCount = previewCount;
            }
            int pageCount = itemCount / (ScanLayoutConfig.threeColumnMode ? 1 : 3);
            if (itemCount % (ScanLayoutConfig.threeColumnMode ? 1 : 3) != 0) {
                pageCount++;
            }
            this.count = pageCount;
            this.scroller.setPageCount(pageCount);
            this.currentIndex = 0;
            this.scroller.setTargetPage(0);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            ((ThemeInfo) data).getName();
            if (previewCount > 0) {
                for (int position = 0; position < previewCount; position++) {
                    SingleThemeView localSingleThemeView = (SingleThemeView) inflater.inflate(R.layout.theme_content_singletheme, null);
                    localSingleThemeView.bindTheme((ThemeInfo) data, position, true);
                    // Only items on the first page (the first one, or the first three) show a
                    // label, and only for a downloaded theme.
                    int labeledLimit = ScanLayoutConfig.threeColumnMode ? 1 : 3;
                    if (!((ThemeInfo) data).isDownloaded() || position >= labeledLimit) {
                        localSingleThemeView.setLabelVisible(false);
                    } else {
                        localSingleThemeView.setLabelVisible(true);
                    }
                    addView(localSingleThemeView);
                }
            } else {
                // No matching preview files: one view bound with position -1 and false fills the
                // single page.
                SingleThemeView localSingleThemeView = (SingleThemeView) inflater.inflate(R.layout.theme_content_singletheme, null);
                localSingleThemeView.bindTheme((ThemeInfo) data, -1, false);
                addView(localSingleThemeView);
            }
        }
    }

    /**
     * Lays children three to a page once data has loaded and threeColumnMode is off; otherwise it
     * defers to layoutPortrait, which gives each child a whole page.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!this.dataLoaded || ScanLayoutConfig.threeColumnMode) {
            layoutPortrait();
            return;
        }
        int imageWidth = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_land_width_hdpi);
        int imageHeight = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_land_height_hdpi);
        int descriptionWidth = (int) getResources().getDimension(R.dimen.theme_info_text_width);
        // Past the early return threeColumnMode is false, so this always reads heightPixels, and
        // scaley below always reads widthPixels.
        int screenLong = ScanLayoutConfig.threeColumnMode ? getContext().getResources().getDisplayMetrics().widthPixels : getContext().getResources().getDisplayMetrics().heightPixels;
        // scale the hdpi image size to screens other than 480x800, keeping the smaller factor
        if (this.density == 1.5f && screenLong != 480) {
            float scalex = ((float) screenLong) / 480.0f;
            float scaley = ((float) (ScanLayoutConfig.threeColumnMode ? getContext().getResources().getDisplayMetrics().heightPixels : getContext().getResources().getDisplayMetrics().widthPixels)) / 800.0f;
            // The smaller factor wins. Example: a 960 by 540 screen gives scalex 960 / 480 = 2.0
            // and scaley 540 / 800 = 0.675, so the hdpi size is multiplied by 0.675.
            if (scalex >= scaley) {
                scalex = scaley;
            }
            imageWidth = (int) (((float) imageWidth) * scalex);
            imageHeight = (int) (((float) imageHeight) * scalex);
        }
        int width = this.measuredWidth / 3;
        int height = this.measuredHeight;
        int childCount = getChildCount();
        // At ldpi and mdpi the hdpi size, scaled or not, is replaced by fixed density-specific
        // dimensions; other densities keep the hdpi values.
        if (this.density == 0.75d) {
            imageWidth = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_land_width_ldpi);
            imageHeight = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_land_height_ldpi);
        } else if (this.density == 1.0d) {
            imageWidth = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_land_width_mdpi);
            imageHeight = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_land_height_mdpi);
        }
        for (int i = 0; i < childCount; i++) {
            // Child i goes to page i / 3, in slot i % 3. Example: with measuredWidth 480 each slot
            // is 160 wide, and child 4 lands at 480 + 160 = 640.
            int rowid = i / 3;
            int childLeft = rowid * this.measuredWidth + (i % 3) * width;
            View child = getChildAt(i);
            View image = child.findViewById(R.id.themeview).findViewById(R.id.image);
            // A child without an image view gets its relative container sized to slot width minus
            // the description width, with 100 px of bottom padding.
            if (image == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - descriptionWidth, height);
                View relativeView = child.findViewById(R.id.themeview).findViewById(R.id.relative);
                relativeView.setLayoutParams(layoutParams);
                relativeView.setPadding(0, 0, 0, 100);
            } else {
                image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(childLeft, 0, childLeft + width, height + 0);
        }
        if (this.contentView != null) {
            new StringBuilder("height: ").append(getHeight());
            new StringBuilder("land ans = ").append((getHeight() / 4) - (imageHeight / 4));
            // Offset is a quarter of the view height minus a quarter of the image height, each
            // divided separately as integers; e.g. 800 and 400 give 200 - 100 = 100.
            this.contentView.setTopOffset((getHeight() / 4) - (imageHeight / 4));
        }
    }

    /**
     * Uses the same density and scaling rules as onLayout with the portrait dimensions, but each
     * child fills a whole page of measuredWidth and starts at i times that width.
     */
    private void layoutPortrait() {
        int imageWidth = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_width_hdpi);
        int imageHeight = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_height_hdpi);
        int descriptionWidth = (int) getResources().getDimension(R.dimen.theme_info_text_width);
        // This path is also reached before data loads with threeColumnMode off, and then it reads
        // heightPixels.
        int screenWidth = ScanLayoutConfig.threeColumnMode ? getContext().getResources().getDisplayMetrics().widthPixels : getContext().getResources().getDisplayMetrics().heightPixels;
        if (this.density == 1.5f && screenWidth != 480) {
            float scalex = ((float) screenWidth) / 480.0f;
            float scaley = ((float) (ScanLayoutConfig.threeColumnMode ? getContext().getResources().getDisplayMetrics().heightPixels : getContext().getResources().getDisplayMetrics().widthPixels)) / 800.0f;
            if (scalex >= scaley) {
                scalex = scaley;
            }
            imageWidth = (int) (((float) imageWidth) * scalex);
            imageHeight = (int) (((float) imageHeight) * scalex);
        }
        int width = this.measuredWidth;
        int height = this.measuredHeight;
        int childCount = getChildCount();
        if (this.density == 0.75d) {
            imageWidth = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_width_ldpi);
            imageHeight = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_height_ldpi);
        } else if (this.density == 1.0d) {
            imageWidth = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_width_mdpi);
            imageHeight = (int) getResources().getDimension(R.dimen.singletheme_detail_pic_height_mdpi);
        }
        for (int i = 0; i < childCount; i++) {
            int left = i * this.measuredWidth;
            View child = getChildAt(i);
            View image = child.findViewById(R.id.themeview).findViewById(R.id.image);
            if (image == null) {
                // -2 is WRAP_CONTENT, so here the text-only container's height follows its content
                // rather than the page height.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width - descriptionWidth, -2);
                child.findViewById(R.id.themeview).findViewById(R.id.relative).setLayoutParams(layoutParams);
            } else {
                image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            }
            child.measure(MeasureSpec.makeMeasureSpec(this.measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.measuredHeight, MeasureSpec.EXACTLY));
            child.layout(left, 0, left + this.measuredWidth, height + 0);
        }
        if (this.contentView != null) {
            new StringBuilder("height: ").append(getHeight());
            new StringBuilder("land ans = ").append((getHeight() / 4) - (imageHeight / 4));
            this.contentView.setTopOffset((getHeight() / 4) - (imageHeight / 4));
        }
    }

    /**
     * The stored view gets its top offset on the next layout pass, not at once.
     */
    public final void setContentView(ThemeContentView view) {
        this.contentView = view;
    }

    /**
     * Clears the accumulated distance before the base class starts the scroll.
     */
    @Override
    public final void prepareScroll() {
        this.scrollDistance = 0;
        super.prepareScroll();
    }

    /**
     * Keeps the latest offset for getLastOffset before the base class handles the change.
     */
    @Override
    public final void onPageChanged(int page, int offset) {
        this.lastOffset = offset;
        super.onPageChanged(page, offset);
    }

    /**
     * isAtEnd is true only on the last page, index count - 1; selecting any page also clears
     * scrollDistance.
     */
    @Override
    public final void onPageSelected(int page) {
        if (page == this.count - 1) {
            this.isAtEnd = true;
        } else {
            this.isAtEnd = false;
        }
        this.scrollDistance = 0;
        super.onPageSelected(page);
    }

    /**
     * Adds the absolute difference of the two arguments, e.g. 120 and 90 add 30, and sets isAtEnd
     * on every scroll callback.
     */
    @Override
    public final void onScrollChanged(int offset, int arg) {
        this.scrollDistance += Math.abs(offset - arg);
        this.isAtEnd = true;
        super.onScrollChanged(offset, arg);
    }

    /**
     * Calls clearTheme on each SingleThemeView child and skips any other child; no child is
     * removed.
     */
    public final void resetState() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View temp = getChildAt(i);
            if (temp instanceof SingleThemeView) {
                ((SingleThemeView) temp).clearTheme();
            }
        }
    }

    public final int getLastOffset() {
        return this.lastOffset;
    }

    /**
     * Does nothing with one child or none. Otherwise it visits at most the first three children.
     * With threeColumnMode on, only the first child's label follows visible and the other two
     * labels are hidden; with it off, all three follow visible.
     */
    public final void setPreviewVisible(boolean visible) {
        int i = 0;
        if (getChildCount() > 1) {
            if (ScanLayoutConfig.threeColumnMode) {
                int size = getChildCount();
                int j = 0;
                while (j < 3 && j < size) {
                    View temp = getChildAt(j);
                    if (!(temp instanceof SingleThemeView) || j > 0) {
                        ((SingleThemeView) temp).setLabelVisible(false);
                    } else {
                        ((SingleThemeView) temp).setLabelVisible(visible);
                    }
                    j++;
                }
                return;
            }
            int size = getChildCount();
            while (i < 3 && i < size) {
                View temp = getChildAt(i);
                if (temp instanceof SingleThemeView) {
                    ((SingleThemeView) temp).setLabelVisible(visible);
                }
                i++;
            }
        }
    }

    /**
     * Recomputes the page count from all current children, rounding up by page size 1 or 3, and
     * sends the scroller back to page 0; e.g. 4 children at 3 per page give 2 pages.
     */
    protected final void updatePageCount() {
        int i = 1;
        if (!ScanLayoutConfig.threeColumnMode) {
            i = 3;
        }
        this.currentIndex = 0;
        this.count = getChildCount() / i;
        this.count = getChildCount() % i > 0 ? this.count + 1 : this.count;
        this.scroller.setPageCount(this.count);
        this.scroller.setTargetPage(this.currentIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEvent ACTION_DOWN (0) and ACTION_MOVE (2) set isAtEnd, while ACTION_UP (1) and
        // ACTION_CANCEL (3) clear it; the event always goes on to the base class.
        if (event.getAction() == 2) {
            this.isAtEnd = true;
        } else if (event.getAction() == 3 || event.getAction() == 1) {
            this.isAtEnd = false;
        } else if (event.getAction() == 0) {
            this.isAtEnd = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts a 1000 ms scroll to the next page and increments currentIndex at once, without
     * waiting for the scroll to finish; on the last page it only sets isAtEnd.
     */
    public final void advancePage() {
        if (this.currentIndex >= 0 && this.currentIndex < this.count - 1) {
            this.scroller.smoothScrollToPage(this.currentIndex + 1, 1000, false);
            this.currentIndex++;
        } else if (this.currentIndex >= this.count - 1) {
            this.isAtEnd = true;
        }
    }

    /**
     * Starts the same 1000 ms scroll unless already on the last page, but leaves currentIndex and
     * isAtEnd unchanged.
     */
    public final void autoAdvancePage() {
        if (this.currentIndex != this.count - 1) {
            this.scroller.smoothScrollToPage(this.currentIndex + 1, 1000, false);
        }
    }
}
