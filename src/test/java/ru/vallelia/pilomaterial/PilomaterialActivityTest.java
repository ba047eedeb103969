/*
 * Robolectric tests of the lumber calculator screen, driven through its public fields. They cover
 * the choice of units on first and later launches, volume-to-pieces and pieces-to-volume sums with
 * price, the shared unit toggle, the preset spinners, the area dialog, the clear icon and
 * MultiToggleButton's cycling. Results are compared as the exact Russian strings the screen shows.
 */
package ru.vallelia.pilomaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import app.ads.AdLoadState;
import ru.vallelia.pilomaterial.CustomView.ClearableEditText;
import ru.vallelia.pilomaterial.CustomView.MultiToggleButton;
import ru.vallelia.pilomaterial.PreferenceHelper.PreferenceKeys;

@RunWith(RobolectricTestRunner.class)
public class PilomaterialActivityTest {
    private ActivityController<PilomaterialActivity> controller;

    /**
     * AdLoadState.enabled is static and AdsBannerTest sets it to false, so each test here starts
     * with AdMob enabled.
     */
    @Before
    public void enableAdmob() {
        AdLoadState.enabled = true;
    }

    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Launches the screen; a non-null unit is stored first, as by an earlier launch. */
    private PilomaterialActivity launch(Boolean inch) {
        // Writing firstLaunchKey as false makes the activity read the stored metricIsInchKey. With
        // null, neither key is written, so Robolectric's fresh per-test preferences make this a
        // first launch.
        if (inch != null) {
            PreferenceHelper.writeBoolean(RuntimeEnvironment.getApplication(), PreferenceKeys.firstLaunchKey, false);
            PreferenceHelper.writeBoolean(RuntimeEnvironment.getApplication(), PreferenceKeys.metricIsInchKey, inch);
        }
        controller = Robolectric.buildActivity(PilomaterialActivity.class).setup();
        // Setup leaves posted work pending, such as spinner callbacks and ad initialization; two
        // seconds of looper time runs it.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void fill(PilomaterialActivity a, String thickness, String width, String length, String amount, String price) {
        a.thicknessEditText.setText(thickness);
        a.widthEditText.setText(width);
        a.lengthEditText.setText(length);
        a.amountEditText.setText(amount);
        a.priceEditText.setText(price);
    }

    /**
     * State 1 means inch and 0 means metric on all three measure buttons. assertSame checks that
     * the exact adapter instance is installed on each spinner, not just an adapter with the same
     * contents.
     */
    private static void assertUnit(PilomaterialActivity a, boolean inch) {
        assertEquals(inch, PreferenceHelper.readBoolean(a, PreferenceKeys.metricIsInchKey));
        for (MultiToggleButton button : new MultiToggleButton[]{a.thicknessMeasureButton, a.widthMeasureButton, a.lengthMeasureButton}) {
            assertEquals(inch ? 1 : 0, button.getState());
        }
        assertEquals(inch ? "дюйм" : "мм", a.thicknessMeasureButton.getText().toString());
        assertEquals(inch ? "фут" : "м", a.lengthMeasureButton.getText().toString());
        assertEquals(inch ? "Цена за 1 fbm" : "Цена за 1 м3", a.priceTextView.getText().toString());
        assertSame(inch ? a.boardDimensionInchArrayAdapter : a.boardDimensionMetricArrayAdapter, a.boardDimensionSpinner.getAdapter());
        assertSame(inch ? a.boardLengthUnitsFtAdapter : a.boardLengthUnitsMetricAdapter, a.boardLengthUnitSpinner.getAdapter());
    }

    @Test
    public void firstLaunchInEnglishStoresInch() {
        PilomaterialActivity a = launch(null);
        // With nothing stored and Robolectric's default English locale, inch is chosen and stored,
        // and the 1 by 2 inch preset is selected.
        assertUnit(a, true);
        assertEquals("1 \" х 2 \"", a.boardDimensionSpinner.getSelectedItem());
    }

    @Test
    @Config(qualifiers = "ru")
    public void firstLaunchInAnotherLocaleStoresMetricAndALaterLaunchKeepsIt() {
        // The ru qualifier makes this a first launch in another locale, so metric is chosen and
        // stored, and amounts are given in m3.
        PilomaterialActivity a = launch(null);
        assertUnit(a, false);
        assertEquals("100 мм х 100 мм", a.boardDimensionSpinner.getSelectedItem());
        assertEquals("м3", a.amountMeasureButton.getText().toString());

        controller.pause().stop().destroy();
        // Switching the default locale before relaunching shows that the stored metric choice
        // outlasts the locale.
        Locale.setDefault(Locale.ENGLISH);
        assertUnit(launch(null), false);
    }

    @Test
    public void volumeToPiecesWithPriceOnCalculateAndOnDone() {
        PilomaterialActivity a = launch(false);
        fill(a, "50", "150", "6", "1", "10000");
        a.calculateButton.performClick();
        // 50 mm × 150 mm × 6 m is 0.045 m3 per board, so 1 m3 is 1 / 0.045 = 22.22 pieces, and it
        // costs 1 × 10000.
        assertEquals("Количество: 22.22 шт.", a.volumeTextView.getText().toString());
        assertEquals("Стоимость: 10000.00", a.priceResultTextView.getText().toString());

        a.amountEditText.setText("2");
        // The Done action on the amount field recalculates like the button: 2 m3 gives 44.44
        // pieces and 20000.00.
        a.amountEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Количество: 44.44 шт.", a.volumeTextView.getText().toString());
        assertEquals("Стоимость: 20000.00", a.priceResultTextView.getText().toString());

        a.lengthEditText.setText("");
        // With the length empty, the sum is skipped and the last result stays on screen instead of
        // being cleared.
        a.calculateButton.performClick();
        assertEquals("Количество: 44.44 шт.", a.volumeTextView.getText().toString());
    }

    @Test
    public void piecesToVolumeWithPrice() {
        PilomaterialActivity a = launch(false);
        fill(a, "50", "150", "6", "100", "10000");
        // Clicking the amount unit switches it to pieces and recalculates: 100 × 0.045 = 4.500 m3,
        // and 4.5 × 10000 = 45000.00.
        a.amountMeasureButton.performClick();
        assertEquals("шт.", a.amountMeasureButton.getText().toString());
        assertEquals("Объём: 4.500 м3", a.volumeTextView.getText().toString());
        assertEquals("Стоимость: 45000.00", a.priceResultTextView.getText().toString());
    }

    @Test
    public void oneUnitButtonSwitchesAllUnits() {
        PilomaterialActivity a = launch(false);
        // A click on any one measure button flips all three buttons and the stored preference to
        // inch, and the amount unit becomes fbm.
        a.widthMeasureButton.performClick();
        idle();
        assertUnit(a, true);
        assertEquals("fbm", a.amountMeasureButton.getText().toString());

        fill(a, "2", "6", "10", "1", "");
        // One piece of 2 in × 6 in × 10 ft / 12 is 10 board feet, shown as 10.000 fbm.
        a.amountMeasureButton.performClick();
        assertEquals("Объём: 10.000 fbm", a.volumeTextView.getText().toString());

        a.lengthMeasureButton.performClick();
        idle();
        assertUnit(a, false);
    }

    @Test
    public void spinnersFillTheirFieldsAndRecalculate() {
        PilomaterialActivity a = launch(false);
        a.amountEditText.setText("1");
        // Metric preset 15 must fill 50 by 100 and length entry 2 must fill 5, so 1 m3 is 1 /
        // (0.05 × 0.1 × 5) = 40.00 pieces.
        a.boardDimensionSpinner.setSelection(15);
        a.boardLengthUnitSpinner.setSelection(2);
        idle();
        assertEquals("50", a.thicknessEditText.getText().toString());
        assertEquals("100", a.widthEditText.getText().toString());
        assertEquals("5", a.lengthEditText.getText().toString());
        assertEquals("Количество: 40.00 шт.", a.volumeTextView.getText().toString());

        a.widthMeasureButton.performClick();
        idle();
        // After the switch to inch the spinners hold the inch adapters, whose entries 24 and 13
        // must fill 8 by 24 and 500.
        a.boardDimensionSpinner.setSelection(24);
        a.boardLengthUnitSpinner.setSelection(13);
        idle();
        assertEquals("8", a.thicknessEditText.getText().toString());
        assertEquals("24", a.widthEditText.getText().toString());
        assertEquals("500", a.lengthEditText.getText().toString());
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none;
     * it reaches the dialog's input field without needing its id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens the area dialog, types the area into its first EditText and confirms it. The dialog is
     * fetched as ShadowDialog's latest, so the click must come first.
     */
    private static void answerSquareToPiecesDialog(PilomaterialActivity a, String area) {
        a.calculatePiecesButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(area);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void squareToPiecesDialogGivesThePieceCount() {
        PilomaterialActivity a = launch(false);
        a.widthEditText.setText("150");
        a.lengthEditText.setText("6");
        // A board face of 0.15 m × 6 m is 0.9 m2, so 9 m2 needs 10 boards, and the amount unit is
        // set to pieces, state 1.
        answerSquareToPiecesDialog(a, "9");
        assertEquals("10", a.amountEditText.getText().toString());
        assertEquals(1, a.amountMeasureButton.getState());

        // An empty area gives 0 pieces, and so does an empty length on the next call.
        answerSquareToPiecesDialog(a, "");
        assertEquals("0", a.amountEditText.getText().toString());

        a.lengthEditText.setText("");
        answerSquareToPiecesDialog(a, "9");
        assertEquals("0", a.amountEditText.getText().toString());
    }

    private static void tapClearIcon(ClearableEditText field) {
        field.requestFocus();
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels from the right edge, at mid height, lands on the clear icon at
        // the end of the field.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 2, field.getHeight() / 2f, 0);
        field.dispatchTouchEvent(up);
        idle();
    }

    @Test
    public void clearIconClearsTheResultsOfItsField() {
        PilomaterialActivity a = launch(false);
        fill(a, "50", "150", "6", "1", "10000");
        a.calculateButton.performClick();

        // Clearing the price empties only the cost result; the piece count, which comes from the
        // other fields, stays.
        tapClearIcon(a.priceEditText);
        assertEquals("", a.priceEditText.getText().toString());
        assertEquals("", a.priceResultTextView.getText().toString());
        assertEquals("Количество: 22.22 шт.", a.volumeTextView.getText().toString());

        a.priceEditText.setText("10000");
        a.calculateButton.performClick();
        // Clearing a dimension empties both the count and the cost, since both depend on it.
        tapClearIcon(a.widthEditText);
        assertEquals("", a.widthEditText.getText().toString());
        assertEquals("", a.volumeTextView.getText().toString());
        assertEquals("", a.priceResultTextView.getText().toString());
    }

    /**
     * Builds a MultiToggleButton from an attribute set that holds only the texts given; a null
     * leaves that state's attribute out.
     */
    private static MultiToggleButton toggle(PilomaterialActivity a, String one, String two, String three) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (one != null) attrs.addAttribute(R.attr.state_one, one);
        if (two != null) attrs.addAttribute(R.attr.state_two, two);
        if (three != null) attrs.addAttribute(R.attr.state_three, three);
        AttributeSet set = attrs.build();
        return new MultiToggleButton(a, set);
    }

    @Test
    public void toggleButtonCyclesItsStatesInOrderAndIgnoresOutOfRangeStates() {
        PilomaterialActivity a = launch(false);
        MultiToggleButton button = toggle(a, "a", "b", "c");
        assertEquals("a", button.getText().toString());
        // advanceState steps through the texts in order and wraps from the third text back to
        // state 0.
        button.advanceState();
        assertEquals("b", button.getText().toString());
        button.advanceState();
        assertEquals("c", button.getText().toString());
        button.advanceState();
        assertEquals(0, button.getState());

        // The out-of-range states 3 and -1 are ignored and the state stays 0, while the in-range
        // state 2 shows its text.
        button.setState(3);
        button.setState(-1);
        assertEquals(0, button.getState());
        button.setState(2);
        assertEquals("c", button.getText().toString());
    }

    @Test
    public void toggleButtonCountsStatesOnlyUpToTheFirstEmptyText() {
        MultiToggleButton button = toggle(launch(false), "a", null, "c");
        // With the second text missing only one state counts, so advancing stays at 0 and
        // setState(2) is ignored, leaving a.
        button.advanceState();
        assertEquals(0, button.getState());
        button.setState(2);
        assertEquals("a", button.getText().toString());
    }
}
