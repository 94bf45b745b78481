/*
 * Serializable holder for one string value, set through setValue and read back through getValue.
 */
package com.solrevel.happydiwali;

import java.io.Serializable;

public class FrameItem implements Serializable {
    String value;

    public void setValue(String value) {
        this.value = value;
    }

    public void touchValue(String s) {
    }

    public String getValue() {
        return value;
    }


}
