/*
 * Gives three system typefaces by family name and style. The context is not kept, and each call
 * asks Typeface.create afresh instead of loading font files.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;

/** The app's three text faces, taken from the fonts that Android already has. */
public class FontTypeface {

    public FontTypeface(Context context) {
    }

    public Typeface getHeaderTypeface() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public Typeface getSubheaderTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public Typeface getDescriptionTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
