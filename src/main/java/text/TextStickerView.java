/*
 * A text view that selects and drags itself and carries extra text styles. onTouch makes it the
 * one selection held in MainActivity's static fields, hides the previous selection's border and
 * shows its own. Moves add the raw screen delta to its translation. The base typeface and the
 * italic flag are stored separately, so each setter keeps the other's value. onDraw can stroke an
 * outline under the normal text using the view's own paint, then puts the paint back.
 */
package text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtavia.independacedayphoto.photo_blend.MainActivity;

/**
 * A text on the editor's canvas. It is its own touch listener: a touch selects it for editing
 * (MainActivity.selectedText, isTextEditing) and shows its border, a drag moves it.
 */
public class TextStickerView extends AppCompatTextView implements View.OnTouchListener {
    /**
     * Only a stroke and a transparent fill, so the text stays visible inside the selection border.
     */
    private final GradientDrawable border = new GradientDrawable();
    private Typeface baseTypeface;
    private boolean italic;
    private boolean outline;
    private float lastX;
    private float lastY;

    public TextStickerView(Context context) {
        super(context);
        // 32 sp, so the text size follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        // Eight dp of padding. At density 3 this is 24 px, with a 6 px border stroke.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        border.setColor(Color.TRANSPARENT);
        // max(1, ...) keeps the border at least 1 px wide at low densities.
        border.setStroke(Math.max(1, pad / 4), Color.WHITE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only one text shows a border at a time, so the earlier selection is cleared
                // before this one takes its place.
                if (MainActivity.selectedText != null && MainActivity.selectedText != this) {
                    MainActivity.selectedText.hideControls(MainActivity.selectedText);
                }
                MainActivity.selectedText = this;
                MainActivity.isTextEditing = true;
                setBackground(border);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the translation moves the view itself.
                // View-local coordinates would shift with every move.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                break;
        }
        // Stored for every action, so the first move measures from the touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /** Hides the selection border of the given text. */
    public void hideControls(TextStickerView view) {
        view.setBackground(null);
    }

    public void setTypefaceN(Typeface typeface) {
        baseTypeface = typeface;
        // The face is kept so that setItalicValue can apply the same face with the other style.
        setTypeface(typeface, italic ? Typeface.ITALIC : Typeface.NORMAL);
    }

    public void setItalicValue(boolean italic) {
        this.italic = italic;
        setTypeface(baseTypeface, italic ? Typeface.ITALIC : Typeface.NORMAL);
    }

    public void setTextShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void setoutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    public void setUnderline(boolean underline) {
        // Only the underline bit changes; every other paint flag keeps its value.
        setPaintFlags(underline ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /** With the outline on, the text is first stroked in black, or in white when the text is dark. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (outline && getLayout() != null) {
            TextPaint paint = getPaint();
            int color = getCurrentTextColor();
            // The weights 299, 587 and 114 sum to 1000, so 128000 means a weighted brightness
            // below 128. Example: pure red gives 255 × 299 = 76245, which counts as dark, so the
            // outline is white.
            boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
            paint.setColor(dark ? Color.WHITE : Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is an eighth of the text size, so 64 px text gets an 8 px outline.
            paint.setStrokeWidth(getTextSize() / 8);
            canvas.save();
            // The same paddings super.onDraw uses for the text, so the stroke lands under the
            // letters.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // super.onDraw draws with this same paint, so its style and width are set back to fill
            // and 0 before it runs.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
