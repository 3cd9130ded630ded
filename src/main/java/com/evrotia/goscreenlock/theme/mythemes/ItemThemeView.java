/*
 * A theme tile that shows a preview image, a name and an overlay icon, filled by bind from a
 * ThemeResourceProvider. In mode 0 the icon shows random-selection state at top left, and
 * toggleSelected flips that state. In any other mode a badge appears at bottom left only when the
 * tile is selected. The tile passes itself to loadDrawable as the ChangeListener, and onNotify
 * later swaps in the bitmap it receives and sends the golock.random.adapter.notify broadcast.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.cache.ChangeListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;

public class ItemThemeView extends LinearLayout implements ChangeListener {
    private int type = 0;

    private RelativeLayout imageContainer = null;
    private ImageView previewImage = null;
    private TextView themeName = null;
    private ImageView randomIcon = null;

    private String themeId = null;

    private boolean selected = false;
    private int index = -1;
    private boolean iconAdded = false;
    private Context context = null;
    private boolean special = false;
    private String extra = null;

    public ItemThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor's context is kept so that onNotify can send its broadcast.
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // bind uses these child views, so it must run after inflation has finished.
        previewImage = (ImageView) findViewById(R.id.image);
        themeName = (TextView) findViewById(R.id.theme_name);
        imageContainer = (RelativeLayout) findViewById(R.id.imagecontainer);
    }

    public final void bind(ThemeResourceProvider provider, String themeId, int index, int mode,
            boolean selected) {
        // A null themeId returns early and leaves the previous binding in place.
        if (themeId == null) {
            return;
        }

        this.themeId = themeId;
        this.index = index;

        previewImage.setImageDrawable(provider.loadDrawable(themeId, this));
        String name = provider.getStringByKey(themeId);
        // special and extra are only recorded here and returned by isSpecial and getExtra.
        special = provider.hasResource(themeId);
        extra = provider.getValue(themeId);

        this.type = mode;
        this.selected = selected;

        if (type == 0) {
            Drawable icon = getSelectionIcon();
            // One icon view is reused across binds, and iconAdded means it is added only once. Its
            // position therefore follows the first bind: a tile first bound in mode 0 keeps the
            // icon at top left in any later mode.
            if (randomIcon == null) {
                randomIcon = new ImageView(getContext());
            }

            randomIcon.setImageDrawable(icon);

            if (!iconAdded) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                imageContainer.addView(randomIcon, params);

                iconAdded = true;
            }
        } else {
            Drawable icon = null;
            // When not selected in these modes the drawable is null, so no badge shows.
            if (selected) {
                icon = getContext().getResources().getDrawable(R.drawable.mytheme_theme_on);
            }

            if (randomIcon == null) {
                randomIcon = new ImageView(getContext());
            }

            randomIcon.setImageDrawable(icon);
            if (!iconAdded) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                imageContainer.addView(randomIcon, params);

                iconAdded = true;
            }
        }

        themeName.setText(name);
    }

    public final void toggleSelected() {
        selected = !selected;

        // This always sets the random-selection drawables, even on a tile bound in another mode,
        // and needs a prior bind so that randomIcon exists.
        randomIcon.setImageDrawable(getSelectionIcon());
    }

    public final boolean isRandomSelected() {
        return selected;
    }

    public final String getThemeId() {
        return themeId;
    }

    private Drawable getSelectionIcon() {
        if (selected) {
            return getContext().getResources().getDrawable(R.drawable.theme_random_selected);
        }

        return getContext().getResources().getDrawable(R.drawable.theme_random_unselect);
    }

    @Override
    public final void onNotify(Object value) {
        // The value must be a Bitmap; anything else fails at the cast.
        previewImage.setImageDrawable(new BitmapDrawable((Bitmap) value));

        // The broadcast goes out after every notification, one per updated preview.
        context.sendBroadcast(new Intent("golock.random.adapter.notify"));
    }

    public final boolean isSpecial() {
        return special;
    }

    public final String getExtra() {
        return extra;
    }
}
