package res;

import ru.vallelia.pilomaterial.R;

/**
 * Styleable arrays of the custom views, each in ascending attr id order, as obtainStyledAttributes
 * needs them.
 */
public final class Styleables {
    /** Index 0: state 0's text, index 1: state 2's text, index 2: state 1's text. */
    public static final int[] MULTI_TOGGLE_BUTTON = {
            R.attr.state_one, R.attr.state_three, R.attr.state_two
    };

    private Styleables() {
    }
}
