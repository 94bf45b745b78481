/*
 * Plain mutable bean pairing a name with an integer count, both read and written through getters
 * and setters.
 */
package com.solrevel.happydiwali;

public class QuoteItem {

    private String name;
    private int count;

    public int getCount() {
        return count;
    }

    public String getName() {
        return this.name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
