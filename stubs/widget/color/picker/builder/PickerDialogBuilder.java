/*
 * Stand-in for a colour picker library's dialog builder: an AlertDialog whose view is a
 * PickerView. OK hands the selected colour and all the wheel's colours to the PickerClickListener;
 * Cancel calls its own listener.
 */
package widget.color.picker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import widget.color.picker.PickerView;

public class PickerDialogBuilder {
    private final Context context;
    private String title;
    private int density = 12;
    private CharSequence positiveText;
    private PickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private PickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static PickerDialogBuilder with(Context context) {
        return new PickerDialogBuilder(context);
    }

    public PickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Every type draws the same wheel, so the type is not kept.
     */
    public PickerDialogBuilder setWheelType(PickerView.WheelType wheelType) {
        return this;
    }

    public PickerDialogBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public PickerDialogBuilder setPositiveButton(CharSequence text, PickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public PickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        PickerView pickerView = new PickerView(context, density);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(pickerView)
                .setPositiveButton(positiveText, (dialog, which) ->
                        positiveListener.onColorPicked(dialog, pickerView.getSelectedColor(), pickerView.getAllColors()))
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
