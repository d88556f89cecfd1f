/*
 * Small replacement of ZBar's Java API (net.sourceforge.zbar, a native library that no registry
 * serves), written from its callers: one camera frame for the ImageScanner. Only the "Y800"
 * (greyscale) format is read: the first width * height bytes of the data are the luminance, as
 * at the start of a camera preview frame.
 */
package net.sourceforge.zbar;

public class Image {

    final int mWidth;
    final int mHeight;
    final String mFormat;
    byte[] mData;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setData(byte[] data) {
        mData = data;
    }
}
