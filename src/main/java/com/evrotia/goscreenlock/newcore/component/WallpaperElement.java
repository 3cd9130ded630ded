/*
 * Bitmap element that loads default_lock_wallpaper.jpg through the theme's resource manager,
 * scaled to the screen, once at construction and again on each refresh. The target size comes from
 * the screen_width and screen_height expressions, passed through scale and rounded. Size queries
 * report the screen's dimensions: min and max width give the screen width, height gives the screen
 * height, and width gives the screen offset.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.util.Log;

import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import java.io.File;

import org.w3c.dom.Element;

public final class WallpaperElement extends BitmapElement {

    public WallpaperElement(Element element, ThemeContext themeContext) {
        super(element, themeContext);
        // filePath is used only in the error log; the image itself is loaded by asset name.
        StringBuilder builder = new StringBuilder();
        builder.append(AdvancePaths.getRootDir()).append(File.separator)
                .append("lock_wallpaper");

        String filePath = builder.toString();
        try {
            ExpressionEvaluator widthEvaluator = new ExpressionEvaluator(
                    "screen_width", this.themeContext.expressionContext);
            ExpressionEvaluator heightEvaluator = new ExpressionEvaluator(
                    "screen_height", this.themeContext.expressionContext);
            // For example, a screen_width of 720 becomes scale(720f), rounded to the nearest whole
            // pixel.
            int width = (int) Math.round(scale(widthEvaluator.evaluate()
                    .floatValue()));
            int height = (int) Math.round(scale(heightEvaluator.evaluate()
                    .floatValue()));

            // The constructor passes false as the last loadScaledImage argument, while refresh
            // passes true.
            wallpaper = this.themeContext.resourceManager.loadScaledImage(
                    "default_lock_wallpaper.jpg", width, height, false);
        } catch (OutOfMemoryError e) {
            // If memory runs out, wallpaper keeps whatever value it had and the error is only
            // logged, so the constructor still completes.
            Log.e("WallpaperScreenElement", "fail to load lockscreen wallpaper: "
                    + filePath);
            Log.e("WallpaperScreenElement", e.toString());
        }
    }

    @Override
    public final void refresh() {
        try {
            ExpressionEvaluator widthEvaluator = new ExpressionEvaluator(
                    "screen_width", themeContext.expressionContext);
            ExpressionEvaluator heightEvaluator = new ExpressionEvaluator(
                    "screen_height", themeContext.expressionContext);
            int width = (int) Math.round(scale(widthEvaluator.evaluate()
                    .floatValue()));
            int height = (int) Math.round(scale(heightEvaluator.evaluate()
                    .floatValue()));

            // Reloads at the current screen size, so a refresh after the screen expressions change
            // yields a wallpaper of the new size.
            wallpaper = themeContext.resourceManager.loadScaledImage(
                    "default_lock_wallpaper.jpg", width, height, true);
        } catch (OutOfMemoryError e) {
            Log.e("WallpaperScreenElement", e.toString());
        }
    }

    /**
     * Min and max width both equal the screen width, which pins this element to the full screen
     * width.
     */
    @Override
    public final float getMinWidth() {
        return screen.getScreenWidth();
    }

    @Override
    public final float getMaxWidth() {
        return screen.getScreenWidth();
    }

    @Override
    public final float getHeight() {
        return screen.getScreenHeight();
    }

    @Override
    public final float getWidth() {
        return screen.getScreenOffset();
    }

}
