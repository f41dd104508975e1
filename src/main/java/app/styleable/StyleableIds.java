package app.styleable;

import com.evtavia.independacedayphoto.R;

/**
 * Styleables read in code.
 */
public class StyleableIds {
    /** The Gallery item background. */
    public static final int[] attrIds111 = R.styleable.Gallery1;
}
