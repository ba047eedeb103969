/*
 * An EditText that shows a white clear icon at its right edge while it has focus and holds text;
 * tapping the icon empties the field, drops any error and notifies an OnClearListener. The view
 * registers itself as its own touch, focus and text listener. It overrides the public touch and
 * focus setters so that a caller's listener is stored and called from its own handlers instead of
 * replacing it. Icon visibility is rechecked on every focus change and on every text change while
 * focused.
 */
package ru.vallelia.pilomaterial.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import ru.vallelia.pilomaterial.R;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcher {
    /**
     * Caller's touch listener; it only sees touches that miss the visible clear icon.
     */
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusChangeListener;
    private OnClearListener clearListener;
    private Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Drawable tmp = ContextCompat.getDrawable(context, R.drawable.clear_icon);
        tmp = DrawableCompat.wrap(tmp);
        DrawableCompat.setTint(tmp, Color.WHITE);
        clearIcon = tmp;
        // Both bounds use the intrinsic height, so the icon is drawn as a square sized by its
        // height.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // These must go to super, because this class's own setters only store a caller's listener
        // and would never attach this view to the real dispatch.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Only the right compound slot is swapped; the left, top and bottom drawables are kept. The
     * visible flag set here is what onTouch tests for hits.
     */
    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                visible ? clearIcon : null, compoundDrawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only while focused, so text set on an unfocused field leaves the icon hidden until focus
        // arrives.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        // Touches on the clear icon clear the text instead of reaching the listener
        if (clearIcon.isVisible() && x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Down and move events in the icon area are consumed too, but the text is cleared only
            // on release.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
            return true;
        }
        // With no caller listener this returns false, so the EditText handles the touch normally.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    public void setListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hidden on blur or when empty; the caller's focus listener runs after the icon is
        // updated.
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    public interface OnClearListener {
        void onClear();
    }
}
