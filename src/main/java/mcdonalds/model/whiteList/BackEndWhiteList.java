/*
 * Holds the list of strings delivered as a back-end whitelist, and prints it for logging or
 * debugging.
 */
package mcdonalds.model.whiteList;

import java.util.Arrays;

public class BackEndWhiteList {

    private String[] mWhiteList;

    public void setWhiteList(String[] whiteList) {
        mWhiteList = whiteList;
    }

    public String[] getWhiteList() {
        return mWhiteList;
    }

    @Override
    public String toString() {
        return "WhiteListFeed [Whitelist=" + Arrays.toString(mWhiteList) + "]";
    }

}
