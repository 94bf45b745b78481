package com.solrevel.happydiwali;

import java.io.Serializable;

/**
 * Serializable so it can go into an Intent or Bundle; only the drawable id is kept.
 */
public class GifItem implements Serializable {
    public int drawableId;
    public GifItem(int drawableId, String name) {
        this.drawableId = drawableId;
    }
}
