/*
 * Letter spacing is a float; both line spacing callbacks take ints.
 */
package com.solrevel.happydiwali.listener;

/**
 * Spacing tab callbacks.
 */
public interface PickerListener {
    void setLetterSpacing(float letterSpacing);

    void setLineSpacing(int lineSpacing);

    void onSpacingChanged(int lineSpacing);
}
