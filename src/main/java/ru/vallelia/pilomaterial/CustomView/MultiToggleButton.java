/*
 * A button that cycles through up to three text labels on each click and draws a bottom indicator
 * line with the current state's segment highlighted. Labels come from the state_one, state_two and
 * state_three XML attributes or from setStateText. The current state also adds one of three custom
 * drawable states, so a selector background can change with it. A click runs advanceState, which
 * steps the state, sets its label and redraws. onSizeChanged computes the segment width that
 * onDraw uses to place the highlight.
 */
package ru.vallelia.pilomaterial.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import ru.vallelia.pilomaterial.R;

public class MultiToggleButton extends AppCompatButton {

    private final int stateOneIndex = 1;
    public final int stateTwoIndex = 2;
    /**
     * Drawable-state attribute sets merged in onCreateDrawableState: state 0 uses state_one, state
     * 1 state_two, state 2 state_three.
     */
    private final static int[] stateOneAttrs = new int[]{R.attr.state_one};
    private final static int[] stateTwoAttrs = new int[]{R.attr.state_two};
    private final static int[] stateThreeAttrs = new int[]{R.attr.state_three};
    private boolean indicatorVisible = true;
    /**
     * Posts redraws for advanceState; created on the thread that constructs the view.
     */
    private Handler handler = new Handler();

    private float viewWidth = 0f;
    private float viewHeight = 0f;
    private float segmentWidth = 0f;
    private Paint activePaint;
    private Paint inactivePaint;
    private float strokeWidth = 0f;
    private int state;
    private int stateCount;

    private CharSequence stateZeroText;
    private CharSequence stateOneText;
    private CharSequence stateTwoText;

    public MultiToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Converts dp to pixels plus 0.5 without truncating, e.g. density 2.0 gives dp(1) = 2.5.
     */
    private float dp(int value) {
        return value * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiToggleButton, 0, 0);

            try {
                // The state_one, state_two and state_three attributes hold the labels for states
                // 0, 1 and 2.
                stateZeroText = ta.getString(R.styleable.MultiToggleButton_state_one);
                stateOneText = ta.getString(R.styleable.MultiToggleButton_state_two);
                stateTwoText = ta.getString(R.styleable.MultiToggleButton_state_three);
            } finally {
                ta.recycle();
            }
        }

        // Counts only an unbroken run of non-empty labels from the first: labels "A", "", "C" give
        // stateCount 1, and "C" is never reached by clicking.
        if (stateZeroText != null && stateZeroText.length() > 0) {
            stateCount++;

            if (stateOneText != null && stateOneText.length() > 0) {
                stateCount++;

                if (stateTwoText != null && stateTwoText.length() > 0) {
                    stateCount++;
                }
            }
        }

        state = 0;

        if (stateZeroText != null) {
            setText(stateZeroText);
        }

        initPaints();
    }

    private void initPaints() {
        activePaint = new Paint();
        activePaint.setColor(getResources().getColor(R.color.lc_blue));
        activePaint.setStrokeWidth(dp(1));

        inactivePaint = new Paint();
        inactivePaint.setColor(getResources().getColor(R.color.lc_black));
        inactivePaint.setStrokeWidth(dp(1));

        strokeWidth = dp(1);
    }

    private void updateText() {
        CharSequence stateText;

        // Any state outside 0..2 shows "N/A".
        switch (state) {
            case 0:
                stateText = stateZeroText;
                break;
            case 1:
                stateText = stateOneText;
                break;
            case 2:
                stateText = stateTwoText;
                break;
            default:
                stateText = "N/A";
        }

        setText(stateText);
    }

    public void advanceState() {
        indicatorVisible = true;
        // Wraps around: with stateCount 3, state 2 advances to 0.
        state = ++state % stateCount;
        updateText();
        invalidate();
        // Drops earlier pending redraws so only one delayed invalidate runs, 700 ms after the
        // latest click.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::invalidate, 700);
    }

    /**
     * Changes a label without changing stateCount; an index outside 0..2 stores nothing but still
     * refreshes the current text.
     */
    public void setStateText(int state, CharSequence text) {
        switch (state) {
            case 0:
                stateZeroText = text;
                break;
            case 1:
                stateOneText = text;
                break;
            case 2:
                stateTwoText = text;
                break;
        }

        updateText();
    }

    public int getState() { return state; }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves three extra slots, although only one state set is merged for any given state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);

        switch(state) {
            case 0:
                View.mergeDrawableStates(drawableState, stateOneAttrs);
                break;
            case 1:
                View.mergeDrawableStates(drawableState, stateTwoAttrs);
                break;
            case 2:
                View.mergeDrawableStates(drawableState, stateThreeAttrs);
                break;
        }

        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bottom line with the current state's segment highlighted
        if (indicatorVisible) {
            // Both lines sit half a stroke above the bottom so the full stroke stays inside the
            // view. The inactive line spans the width, and the active one covers segment state,
            // e.g. width 300 and 3 states give segment 100.67, so state 1 runs from 100.67 to
            // 201.33.
            canvas.drawLine(0, viewHeight - (strokeWidth / 2), viewWidth, viewHeight - (strokeWidth / 2), inactivePaint);
            canvas.drawLine(segmentWidth * state, viewHeight - (strokeWidth / 2), segmentWidth * state + segmentWidth, viewHeight - (strokeWidth / 2), activePaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height,
                                 int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // With no states the segment width stays 0, so no highlight is drawn.
        if (stateCount != 0) segmentWidth = (viewWidth + 2) / stateCount;
    }

    @Override
    public boolean performClick() {
        // The state advances before super, so click listeners reading getState see the new value.
        advanceState();
        return super.performClick();
    }

    public void setState(int state) {
        // Out-of-range values are ignored and the current state and text are kept.
        if (state < 0 || state >= stateCount) return;
        this.state = state;
        updateText();
    }
}
