/*
 * Shows a one-button message dialog: it inflates the custom alert layout, puts the message and the
 * font bundled in the assets on the text view and OK button, and wraps the view in an AlertDialog.
 */
package mcdonalds.blendedice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mcdonalds.blendedice.R;

public class BlendedIceAlertDialog {

	public static void showDialog(Activity activity, String msg) {
		LayoutInflater vi;
		vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.dialog_blended_ice_alert,(ViewGroup)activity.findViewById(R.id.alert_layout));
		TextView messageTV = (TextView)v.findViewById(R.id.alert_message_text_view);
		messageTV.setText(msg);
		// The font is loaded from the assets on every call, because no Typeface is kept between
		// dialogs.
		Typeface tf = Typeface.createFromAsset(activity.getAssets(),"DINCond-Bold.otf");
		messageTV.setTypeface(tf);
		Button okButton = (Button)v.findViewById(R.id.alert_ok_btn);
		okButton.setTypeface(tf);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(v);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The listener is attached after show() and captures the final dialog created above, so
		// the button closes that same instance.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
