package com.solrevel.happydiwali;

import java.io.Serializable;

/**
 * Serializable so it can go into an Intent or Bundle; only the type argument is kept, in index.
 */
public class GifItem implements Serializable {
    public int index;
    public GifItem(int type, String name) {
        this.index = type;
    }
}
