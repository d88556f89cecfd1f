/*
 * Small replacement of ZBar's Java API (net.sourceforge.zbar, a native library that no registry
 * serves), written from its callers: one decoded code and its text.
 */
package net.sourceforge.zbar;

public class Symbol {

    private final String mData;

    Symbol(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
