/*
 * Runs a lumber calculator screen: board thickness, width, length, an amount and an optional price
 * are read from text fields and turned into either a piece count or a total volume plus its cost.
 * The metric-or-inch choice lives in a stored preference read through isInchUnit(). When that
 * choice flips, the unit buttons, price label, amount label and spinner adapters are all refreshed
 * from it. The spinners fill the size fields from parallel preset arrays and then recalculate, and
 * the pieces dialog fills the amount field from a desired area. onCreate must settle the
 * first-launch unit before the init methods read it.
 */
package ru.vallelia.pilomaterial;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ru.vallelia.pilomaterial.CustomView.ClearableEditText;
import ru.vallelia.pilomaterial.CustomView.MultiToggleButton;
import ru.vallelia.pilomaterial.PreferenceHelper.PreferenceKeys;
import ru.vallelia.pilomaterial.ads.AdsBannerController;

public class PilomaterialActivity extends AppCompatActivity {
    /**
     * Thickness presets in millimetres, paired by index with widthMmValues. Both arrays hold 19
     * entries, and the spinner position picks the same index from each, so adding or removing a
     * size must change both arrays at the same place.
     */
    private static final String[] thicknessMmValues = new String[]{
            "100", "100", "100", "100",
            "150", "150", "150", "180",
            "200", "200", "25",  "25",
            "30",  "30",  "40",  "50",
            "50",  "50",  "50",};

    /**
     * Widths in millimetres for the metric size list; entry i completes the board whose thickness
     * is thicknessMmValues[i], so index 1 gives 100 mm x 150 mm.
     */
    private static final String[] widthMmValues = new String[]{
            "100", "150", "200", "250",
            "150", "200", "250", "180",
            "200", "250", "100", "150",
            "100", "150", "150", "100",
            "150", "200", "250"
    };

    /**
     * Metric length presets in metres (11 entries); the length spinner position indexes straight
     * into this array, so the array order is the order shown.
     */
    private static final String[] lengthMValues = new String[]{
            "6", "5.5", "5", "4.5",
            "4", "3.5", "3", "2.5",
            "2",  "1.5", "1",};

    /**
     * Inch thickness presets, 25 entries, paired by index with widthInchValues in the same way as
     * the metric arrays, so index 9 gives a 2 x 4 board.
     */
    private static final String[] thicknessInchValues = new String[] {
            "1","1",  "1",
            "1", "1", "1",
            "1",  "1","1",
            "2","2","2",
            "2","2","3",
            "3","3","4",
            "4","6","6",
            "6","8","8","8"
    };

    /**
     * Inch widths; this array must keep the same length and order as thicknessInchValues.
     */
    private static final String[] widthInchValues = new String[] {
        "2", "3","4",
        "5", "6", "7",
        "8", "10","12",
        "4","6","8",
        "10","12","6",
        "8","12","12",
        "16","12","16",
        "18","16","20","24"
    };

    /**
     * Length presets in feet (14 entries), used by the length spinner while the inch unit is
     * active.
     */
    private static final String[] lengthFtValues = new String[] {
        "10", "12", "15", "20",
        "25",  "30",
        "40",  "50",
        "100",  "150",
        "200", "300",
        "400", "500",
    };

    // Элементы интерфейса
    ClearableEditText thicknessEditText;
    ClearableEditText widthEditText;
    ClearableEditText lengthEditText;
    ClearableEditText amountEditText;
    ClearableEditText priceEditText;
    MultiToggleButton amountMeasureButton;
    MultiToggleButton thicknessMeasureButton;
    MultiToggleButton widthMeasureButton;
    MultiToggleButton lengthMeasureButton;
    TextView volumeTextView;
    TextView priceTextView;
    TextView priceResultTextView;
    Button calculateButton;
    Button calculatePiecesButton;
    Spinner boardDimensionSpinner;
    /**
     * All four adapters are built once in initSpinners, and refreshSpinnerAdapters swaps which
     * pair the spinners show instead of rebuilding the lists.
     */
    ArrayAdapter<String> boardDimensionMetricArrayAdapter;
    ArrayAdapter<String> boardDimensionInchArrayAdapter;
    ArrayAdapter<String> boardLengthUnitsMetricAdapter;
    ArrayAdapter<String> boardLengthUnitsFtAdapter;

    Spinner boardLengthUnitSpinner;
    ScrollView mainScrollView;
    /**
     * Created in onCreate and handed the activity lifecycle along with its banner container.
     */
    AdsBannerController mAdsBannerController;

    /**
     * Отвечает за выбор конвертации между метрической системой и дюймовой
     *
     * @param view             - компонент, вызвавший событие
     * @param toggleButtons    - все кнопки изменения единицы измерения (список!)
     */
    private void onMeasureUnitSelected(View view, MultiToggleButton[] toggleButtons) {
        // Flips the stored unit first, so every isInchUnit() call below already sees the new unit.
        // The clicked button is skipped in the loop, and only the other buttons are advanced one
        // state.
        PreferenceHelper.writeBoolean(getApplicationContext(), PreferenceKeys.metricIsInchKey, !isInchUnit());
        for (MultiToggleButton toggleButton : toggleButtons)
            if (!toggleButton.equals(view))
                toggleButton.advanceState();

        // The price label follows the unit: price per board foot in inch mode, per cubic metre
        // otherwise.
        int priceId = isInchUnit() ? R.string.price_per_fbm : R.string.price_per_cubic_meter;

        priceTextView.setText(Html.fromHtml(getString(priceId)));

        updateAmountUnitLabel();

        // Swaps the size and length spinner lists to the new unit; nothing here clears the text
        // fields, which keep their values until a spinner item is picked.
        refreshSpinnerAdapters();
    }

    private void updateAmountUnitLabel() {
        // State 0 of the amount button means volume, so only its state-0 text changes with the
        // unit.
        int textId = isInchUnit() ? R.string.fbm : R.string.cubic_meter_html;
        Spanned amountMeasureText = Html.fromHtml(getString(textId));
        amountMeasureButton.setStateText(0, amountMeasureText);
    }

    private void refreshSpinnerAdapters() {
        // Adapters are chosen from the stored unit, not from the button states.
        ArrayAdapter<String> dimensionAdapter = isInchUnit() ? boardDimensionInchArrayAdapter : boardDimensionMetricArrayAdapter;
        ArrayAdapter<String> lengthAdapter = isInchUnit() ? boardLengthUnitsFtAdapter : boardLengthUnitsMetricAdapter;

        boardDimensionSpinner.setAdapter(dimensionAdapter);
        boardLengthUnitSpinner.setAdapter(lengthAdapter);
    }

    /**
     * Открывает диалоговое окно выбора количества пиломатериала
     */
    private void showSquareToPiecesDialog() {
        // Builds a dialog with a number field for a desired area, turns that area into a piece
        // count in the amount field, and hides the keyboard when the dialog is dismissed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.lumber_calc_square_to_pieces_dialog);

        builder.setMessage(getString(R.string.square_to_pieces_text));
        final EditText input = new EditText(this);

        // TYPE_CLASS_NUMBER without the decimal flag lets the soft keyboard enter whole numbers
        // only.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextColor(Color.parseColor("#ffffff"));

        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Like recalculate, does nothing while the width or length field is empty.
                if (TextUtils.isEmpty(widthEditText.getText()) || TextUtils.isEmpty(lengthEditText.getText()))
                    return;
                // These parse whatever is in the fields; an empty field was already rejected
                // above.
                float width = Float.parseFloat(widthEditText.getText().toString());
                float length = Float.parseFloat(lengthEditText.getText().toString());
                float desiredAmount = 0;
                try {
                    // An unparsable entry leaves desiredAmount at 0, which gives a count of 0.
                    desiredAmount = Float.parseFloat(input.getText().toString());
                } catch (Exception e) {
                    // NO-OP!
                }

                if (!isInchUnit()) {
                    // In metric mode width is in millimetres and length in metres, so the area is
                    // scaled by 1000 to match. For example, 3 m² with a 150 mm by 6 m board gives
                    // 3000 / 900 = 3.333 pieces.
                    desiredAmount *= 1000;
                }

                // This is float division, so a zero width or length gives infinity or NaN rather
                // than an exception.
                float pieceCount = desiredAmount / (width * length);
                // Locale.US symbols force a dot as the decimal separator, so recalculate can parse
                // the text back with Float.parseFloat; the pattern keeps at most three fraction
                // digits.
                DecimalFormat df = new DecimalFormat("##.###", new DecimalFormatSymbols(Locale.US));
                String answer = df.format(pieceCount);
                amountEditText.setText(answer);

                if (amountMeasureButton.getState() == 0) {
                    // The field now holds pieces, so the amount button moves to state 1, which
                    // recalculate reads as a piece count.
                    amountMeasureButton.setState(1);
                }

                // Works in sp: the current size in pixels is divided by scaledDensity, and the
                // text then animates from 52 sp back to that size over 600 ms.
                float originalSize = 52.0f;
                float newSize = amountEditText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

                ValueAnimator anim = ValueAnimator.ofFloat(originalSize, newSize);
                anim.setDuration(600);
                anim.addUpdateListener(animation ->  {
                    float animationVal = (Float) animation.getAnimatedValue();
                    amountEditText.setTextSize(animationVal);
                    // Restarts the wobble on every animation frame, because playAnimation clears
                    // the view animation and starts it again on each call.
                    playAnimation(amountEditText, R.anim.wobble);
                });

                anim.start();
            }
        });

        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());

        AlertDialog dia = builder.create();
        dia.show();
        // Задаем цвета кнопок
        dia.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Color.WHITE);
        dia.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(Color.WHITE);

        // Registered after show(), so however the dialog closes, the keyboard opened for its
        // number field is hidden.
        dia.setOnDismissListener(dialog -> hideKeyboard(PilomaterialActivity.this));
    }

    /**
     * Запускает анимацию для заданного View
     * @param view            - элемент интерфейса
     * @param animId          - id анимации, которая хранится в res/anim/
     */
    private void playAnimation(View view, int animId) {
        playAnimationWithCallback(view, animId, null);
    }


    interface AnimationCallback {
        void onAnimationFinished();
    }
    /**
     * Loads an animation resource and starts it on the view, calling the callback once the
     * animation ends; with a null callback no listener is attached. clearAnimation first drops any
     * animation already on the view, so repeated calls restart the animation instead of stacking
     * it.
     */
    private void playAnimationWithCallback(View view, int animId, AnimationCallback callback) {
        Animation animation = AnimationUtils.loadAnimation(this, animId);
        if (callback != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback.onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.reset();

        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * Пересчитывает объём или количество пиломатериала и его стоимость
     * <p>
     * Если не все поля заполнены, то ничего не делает
     */
    private void recalculate() {
        //Проверяет, заполнены ли все поля, а потом все просчитывает
        if (!allFieldsFilled())
            return;

        // allFieldsFilled has ensured none of these four fields is empty; the price field is not
        // needed for this step.
        float thickness = Float.parseFloat(thicknessEditText.getText().toString());
        float width = Float.parseFloat(widthEditText.getText().toString());
        float length = Float.parseFloat(lengthEditText.getText().toString());
        float amountData = Float.parseFloat(amountEditText.getText().toString());

        // Computes the volume of one piece. In inch mode, inches times inches times the length in
        // feet times 12, divided by 144, gives board feet: a 2 x 4 x 10 ft board is 2*4*120/144 =
        // 6.667. In metric mode, millimetres times millimetres times the length in metres times
        // 1000, divided by 1e9, gives cubic metres: 50 x 150 mm x 6 m is 0.045.
        float pieceVolume = (isInchUnit()) ?
            thickness * width * (length * 12.0f) / 144.0f
                :
            thickness * width * (length * 1000.0f) / 1e9f;

        // State 1 of the amount button means the amount field is a number of pieces; state 0 means
        // it is a volume.
        boolean calculatePieces = this.amountMeasureButton.getState() == 1;

        if (calculatePieces) {
            showLumberVolume(amountData, pieceVolume);
        } else {
            showLumberAmount(amountData, pieceVolume);
        }
    }

    /**
     * The stored preference is the one source for metric versus inch; a key that was never written
     * reads false, which means metric.
     */
    private boolean isInchUnit() {
        return PreferenceHelper.readBoolean(getApplicationContext(), PreferenceKeys.metricIsInchKey);
    }

    /**
     * Builds the length spinner labels in index order, so a spinner position maps back to the same
     * array entry; feet get a fixed ft suffix, and metres get a string resource.
     */
    private String[] buildLengthOptions(boolean forInch) {
        int n;
        String[] list =
                forInch
                ? new String[lengthFtValues.length]
                : new String[lengthMValues.length];

        if (forInch) {
            for (n = 0; n < lengthFtValues.length; n++) {
                list[n] = lengthFtValues[n] + " ft";
            }
        } else {
            String unitM = getString(R.string.measure_unit_m);
            for (n = 0; n < lengthMValues.length; n++) {
                list[n] = lengthMValues[n] + " " + unitM;
            }
        }

        return list;
    }

    private String[] buildDimensionOptions(boolean forInch) {
        int i;

        String[] list = forInch
                ? new String[thicknessInchValues.length]
                : new String[thicknessMmValues.length];

        if (forInch) {
            for (i = 0; i < thicknessInchValues.length; i++) {
                String thickness = thicknessInchValues[i];
                String width = widthInchValues[i];
                list[i] = thickness + " \" \u0445 " + width + " \"";
            }
        } else {
            String unitMm = getString(R.string.measure_unit_mm);
            for (i = 0; i < thicknessMmValues.length; i++) {
                String thickness = thicknessMmValues[i];
                String width = widthMmValues[i];
                list[i] = thickness + " " + unitMm + " \u0445 " + width + " " + unitMm;
            }
        }

        return list;
    }

    /**
     * pieceVolume is the volume of one piece. Dividing the entered volume by it gives the count,
     * e.g. 1 m³ / 0.045 = 22.22 pieces.
     */
    private void showLumberAmount(float amountData, float pieceVolume) {
        // String.format with no locale uses the default locale, so the decimal separator shown may
        // be a comma.
        float pieceCount = amountData / pieceVolume;
        String value = String.format("%s: %.2f %s", getString(R.string.result_lumber_amount), pieceCount, getString(R.string.lumber_amount));
        volumeTextView.setText(value);
        playAnimation(volumeTextView, android.R.anim.slide_in_left);
        // An empty price slides the old price result out and blanks it, so no stale cost stays on
        // screen.
        if (TextUtils.isEmpty(priceEditText.getText())) {
            playAnimation(priceResultTextView, android.R.anim.slide_out_right);
            priceResultTextView.setText("");
        } else {
            // Here amountData is a volume, so the price per unit of volume multiplies it directly:
            // 2 m³ at 8000 gives 16000.00.
            float price = amountData * Float.parseFloat(priceEditText.getText().toString());
            priceResultTextView.setText(String.format("%s %.2f", getString(R.string.result_lumber_price_per_volume), price));
            playAnimation(priceResultTextView, android.R.anim.slide_in_left);
        }

        // Scrolls the form to its end after each result.
        mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void showLumberVolume(float amountData, float pieceVolume) {
        int unitId = isInchUnit() ? R.string.fbm : R.string.cubic_meter_html;
        // Here amountData is a piece count: 10 pieces of 0.045 m³ give 0.450 m³, and a price of
        // 8000 per m³ then gives 3600.00.
        float value = pieceVolume * amountData;
        String text = String.format("%s %.3f %s", getString(R.string.lumber_volume), value, getString(unitId));
        // The unit comes from an HTML string resource, so the whole text goes through
        // Html.fromHtml.
        volumeTextView.setText(Html.fromHtml(text));
        playAnimation(volumeTextView, android.R.anim.slide_in_left);

        if (TextUtils.isEmpty(priceEditText.getText())) {
            playAnimation(priceResultTextView, android.R.anim.slide_out_right);
            priceResultTextView.setText("");
        } else {
            float price = value * Float.parseFloat(priceEditText.getText().toString());
            priceResultTextView.setText(String.format("%s %.2f", getString(R.string.result_lumber_price_per_volume), price));

            playAnimation(priceResultTextView, android.R.anim.slide_in_left);
        }

        mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Проверяет, все ли поля заполнены
     *
     * @return Возвращает TRUE, если все поля заполнены
     */
    private boolean allFieldsFilled() {
        // The price field is left out because price is optional for both kinds of result.
        return !TextUtils.isEmpty(amountEditText.getText())
                && !TextUtils.isEmpty(thicknessEditText.getText())
                && !TextUtils.isEmpty(widthEditText.getText())
                && !TextUtils.isEmpty(lengthEditText.getText());
    }

    /**
     * Скрывает клавиатуру
     *
     * @param activity - текущий Activity, служит для работы с InputMethodManager
     */
    public static void hideKeyboard(Activity activity) {
        // hideSoftInputFromWindow needs a window token, so a new View is created when nothing has
        // focus, which makes sure a view is always there to ask.
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null)
            currentFocusedView = new View(activity);

        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Инициализация текстовых полей
     */
    private void initEditTexts() {
        // The fields come from the layout, and their clear listeners and editor actions are wired
        // below.
        thicknessEditText = findViewById(R.id.thicknessEditText);
        widthEditText = findViewById(R.id.widthEditText);
        lengthEditText = findViewById(R.id.lengthEditText);
        amountEditText = findViewById(R.id.amountEditText);
        priceEditText = findViewById(R.id.priceEditText);

        // Clearing the price removes only the price result, and the text is blanked after its
        // slide-out animation ends.
        priceEditText.setListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                playAnimationWithCallback(priceResultTextView, android.R.anim.slide_out_right, new AnimationCallback() {
                    @Override
                    public void onAnimationFinished() {
                        priceResultTextView.setText("");
                    }
                });
            }
        });

        ClearableEditText[] editTexts = new ClearableEditText[]{thicknessEditText, widthEditText, lengthEditText, amountEditText, priceEditText};
        for (ClearableEditText editText : editTexts) {
            if (!editText.equals(priceEditText)) {
                // Clearing any size or amount field removes both results, and each text is blanked
                // only when its own slide-out finishes.
                editText.setListener(new ClearableEditText.OnClearListener() {
                    @Override
                    public void onClear() {
                        playAnimationWithCallback(volumeTextView, android.R.anim.slide_out_right, new AnimationCallback() {
                            @Override
                            public void onAnimationFinished() {
                                volumeTextView.setText("");
                            }
                        });
                        playAnimationWithCallback(priceResultTextView, android.R.anim.slide_out_right, new AnimationCallback() {
                            @Override
                            public void onAnimationFinished() {
                                priceResultTextView.setText("");
                            }
                        });
                    }
                });
            }
            // Every field, the price included, recalculates on the Done action or on a hardware
            // Enter key-down; returning false lets the default editor handling run too.
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // event is null for soft keyboard actions other than a key press
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        recalculate();
                    }
                    return false;
                }
            });
        }
    }

    private void initSpinners() {
        // The spinner listeners read thicknessMeasureButton, so initMeasureButtons must run before
        // this method.
        boardDimensionSpinner = findViewById(R.id.spinner1_p2);
        boardLengthUnitSpinner = findViewById(R.id.spinner2_p2);

        boardDimensionMetricArrayAdapter =
                new ArrayAdapter<>(this, R.layout.myspinner, R.id.spinnertext, buildDimensionOptions(false));

        boardDimensionInchArrayAdapter =
                new ArrayAdapter<>(this, R.layout.myspinner, R.id.spinnertext, buildDimensionOptions(true));

        boardLengthUnitsMetricAdapter =
                new ArrayAdapter<>(this, R.layout.myspinner, R.id.spinnertext, buildLengthOptions(false));

        boardLengthUnitsFtAdapter =
                new ArrayAdapter<>(this, R.layout.myspinner, R.id.spinnertext, buildLengthOptions(true));


        //Populate spinners
        refreshSpinnerAdapters();


        boardDimensionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // State 1 of the thickness button means inch. The position indexes whichever pair
                // of arrays that state selects, so the button state and the shown adapter have to
                // describe the same unit.
                boolean isInchEnabled = thicknessMeasureButton.getState() == 1;

                thicknessEditText.setText(isInchEnabled ? thicknessInchValues[position] : thicknessMmValues[position]);
                widthEditText.setText(isInchEnabled ? widthInchValues[position] : widthMmValues[position]);

                playAnimation(thicknessEditText, R.anim.wobble);
                // Recalculation waits until the width wobble ends, so the results follow the new
                // values after the animation.
                playAnimationWithCallback(widthEditText, R.anim.wobble, () -> {
                    recalculate();
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        boardLengthUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean isInchEnabled = thicknessMeasureButton.getState() == 1;
                // Length is looked up in feet or metres by the same thickness-button state, then
                // recalculated after the wobble.
                lengthEditText.setText(isInchEnabled ? lengthFtValues[position] : lengthMValues[position]);

                playAnimationWithCallback(lengthEditText, R.anim.wobble, () -> {
                    recalculate();
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    private void initMeasureButtons() {
        thicknessMeasureButton = findViewById(R.id.thicknessMeasure);
        widthMeasureButton = findViewById(R.id.widthMeasure);
        lengthMeasureButton = findViewById(R.id.lengthMeasure);
        amountMeasureButton = findViewById(R.id.amountMeasureToggleButton);
        amountMeasureButton.setAllCaps(false);

        // Sets the volume label for the stored unit before any button state is assigned.
        updateAmountUnitLabel();

        MultiToggleButton[] buttons = {thicknessMeasureButton, widthMeasureButton, lengthMeasureButton};

        for (MultiToggleButton button : buttons) {
            button.setAllCaps(false);

            // Each unit button passes the whole group, so a click can advance the other buttons.
            button.setOnClickListener((v) -> onMeasureButtonClicked(buttons, v));
        }

        // Switching between volume and pieces only recalculates, using the new meaning of the
        // amount field.
        amountMeasureButton.setOnClickListener((v) -> onAmountMeasureClicked(v));

        // State 1 is inch and state 0 is metric on every unit button. All of them start from the
        // stored preference; the amount button starts on volume (state 0) in either unit.
        int state = isInchUnit() ? 1 : 0;

        widthMeasureButton.setState(state);
        thicknessMeasureButton.setState(state);
        lengthMeasureButton.setState(state);
        amountMeasureButton.setState(0);
    }

    private void onMeasureButtonClicked(MultiToggleButton[] buttons, View view) {
        onMeasureUnitSelected(view, buttons);
    }

    private void onAmountMeasureClicked(View view) {
        recalculate();
    }

    private void onCalculateClicked(View view) {
        recalculate();
    }

    private void onCalculatePiecesClicked(View view) {
        showSquareToPiecesDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pilomaterial);

        ViewGroup bannerContainer = findViewById(R.id.google_ad_view_container);
        mAdsBannerController = new AdsBannerController(bannerContainer, this, getResources(), getLifecycle());


        calculateButton = findViewById(R.id.calculateButton);
        calculateButton.setOnClickListener((v) -> onCalculateClicked(v));
        calculatePiecesButton = findViewById(R.id.calculatePiecesButton);
        calculatePiecesButton.setOnClickListener((v) -> onCalculatePiecesClicked(v));
        volumeTextView = findViewById(R.id.volumeTextView);
        priceResultTextView = findViewById(R.id.priceResultTextView);

        mainScrollView = findViewById(R.id.mainScrollView);

        // The first-launch flag defaults to true, so on a fresh install this block runs once and
        // then stores the flag as false.
        boolean isFirstLaunch =
                PreferenceHelper.readBooleanOrDefault(this, PreferenceKeys.firstLaunchKey, true);

        if (isFirstLaunch) {
            PreferenceHelper.writeBoolean(this, PreferenceKeys.firstLaunchKey, false);
            // Enable imperial system if OS language is EN
            if (Locale.getDefault().getLanguage().equals("en")) {
                // The unit is chosen from the system language only on first launch; later changes
                // come from the unit buttons.
                PreferenceHelper.writeBoolean(this, PreferenceKeys.metricIsInchKey, true);
            }
        }

        // These run after the unit preference is settled because initMeasureButtons and
        // initSpinners read it; initSpinners also needs the measure buttons.
        initMeasureButtons();
        initEditTexts();
        initSpinners();

        priceTextView = findViewById(R.id.priceTextView);

        // Reads the thickness button state, set above from the stored unit, to pick the starting
        // price label.
        int priceId = (thicknessMeasureButton.getState() == 0) ? R.string.price_per_cubic_meter : R.string.price_per_fbm;
        priceTextView.setText(Html.fromHtml(getString(priceId)));
    }

}
