/*
 * A TextView that, when inflated, loads a font from app assets named by its typeface attribute.
 * The layout editor skips this step, and with no attribute the default font stays.
 */
package vintage.audio.tools.speakerbooster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView {
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        TypedArray customFont = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        String fontName = customFont.getString(R.styleable.TypefacedTextView_typeface);
        // Recycled straight after reading, as TypedArray instances are pooled.
        customFont.recycle();

        if (fontName != null) {
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
            setTypeface(myTypeface);
        }
    }
}
