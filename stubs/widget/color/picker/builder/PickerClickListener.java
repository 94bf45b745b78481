/*
 * Stand-in for a colour picker library's OK-button listener.
 */
package widget.color.picker.builder;

import android.content.DialogInterface;

public interface PickerClickListener {

    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
