/*
 * Stand-in for the page of the fi.harism.curl page-curl renderer (an OpenGL library that no
 * registry serves): holds what the page provider gives a page, a texture and a colour per side.
 * Written from the callers in mcdonalds.voucher; CurlView draws the front side.
 */
package fi.harism.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = SIDE_FRONT | SIDE_BACK;

    private Bitmap mFrontTexture;
    private Bitmap mBackTexture;
    private int mFrontColor = Color.WHITE;
    private int mBackColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontTexture = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackTexture = texture;
        }
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontColor = color;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackColor = color;
        }
    }

    Bitmap getTexture(int side) {
        return side == SIDE_BACK ? mBackTexture : mFrontTexture;
    }

    int getColor(int side) {
        return side == SIDE_BACK ? mBackColor : mFrontColor;
    }
}
