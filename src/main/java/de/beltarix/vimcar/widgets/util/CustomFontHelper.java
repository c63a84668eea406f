/*
 * Applies font files from the assets to text views, either from the customFont layout attribute or
 * from a path given in code. Both ways end in getTypeface. It keeps one Typeface per asset path in
 * a static map for the life of the process and fills the map on the first request for each path.
 */
package de.beltarix.vimcar.widgets.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vimcar.spots.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets typefaces from font files in the assets. Each font file is loaded once and then reused,
 * because list rows apply their fonts on every bind.
 */
public final class CustomFontHelper {

    /**
     * Keys are the asset paths exactly as given, so two spellings of the same file load it twice,
     * and entries are never removed.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private CustomFontHelper() {
        throw new AssertionError("No instances.");
    }

    /**
     * Applies the font named by the customFont attribute, an asset path such as
     * "fonts/Montserrat-Regular.ttf". Without the attribute the view keeps its font.
     */
    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontHelper);
        String assetFontPath = a.getString(R.styleable.CustomFontHelper_customFont);
        // The string has already been read, so the TypedArray can go back to the platform's pool
        // before the font is applied.
        a.recycle();
        if (assetFontPath != null) {
            setCustomFont(textView, assetFontPath, context);
        }
    }

    public static void setCustomFont(TextView textView, String assetFontPath, Context context) {
        textView.setTypeface(getTypeface(assetFontPath, context));
    }

    /**
     * The map is a plain HashMap shared across the whole process; synchronized keeps the get and
     * put of two callers from interleaving, which could load a font twice or corrupt the map.
     */
    private static synchronized Typeface getTypeface(String assetFontPath, Context context) {
        Typeface typeface = TYPEFACES.get(assetFontPath);
        if (typeface == null) {
            // If the asset cannot be loaded, createFromAsset throws and nothing is put in the map,
            // so the next call tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), assetFontPath);
            TYPEFACES.put(assetFontPath, typeface);
        }
        return typeface;
    }
}
