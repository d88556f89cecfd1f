/*
 * Alert dialog that serves as its own button listener and logs each call under the tag
 * "FoodFilterDialog". The three standard button constants are only logged; any other which value
 * falls to the default branch, which closes the dialog through super.dismiss().
 */
package mcdonalds.food.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class FilterDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public FilterDialog(Context context) {
        super(context);
        Log.d("FoodFilterDialog", "FilterDialog constructor called");
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.d("FoodFilterDialog", "onCLick called with int: " + which);

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Log.d("FoodFilterDialog", "onCLick positive" + which);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Log.d("FoodFilterDialog", "onCLick negative" + which);

                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Log.d("FoodFilterDialog", "onCLick neutral" + which);

                break;
            default:
                Log.d("FoodFilterDialog", "onCLick default" + which);

                super.dismiss();
        }
    }
    /**
     * Overridden to log only, so a dismiss() call on this dialog does not close it;
     * super.dismiss() in onClick bypasses it.
     */
    public void dismiss(){
        Log.d("FoodFilterDialog", "dismiss called");

    }
}
