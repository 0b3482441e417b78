/*
 * Shows a styled dialog once: a flag in private shared preferences is checked and cleared, then a
 * gradient panel holding an image and a row of two buttons becomes the dialog's content. One
 * button dismisses the dialog and the other opens a web link, each through a small listener class.
 */
package legend.sahil.r.SahilR;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SahilRX extends Activity {
	
	public static void SahilR(final Context ctx){
			
			// Shown only once: the flag is cleared on the first display
			SharedPreferences prefsl = ctx.getSharedPreferences("", ctx.MODE_PRIVATE);
      if(prefsl.getBoolean("", true)){
      // False is committed before any view is built, so later calls find false and skip
      // everything. A missing flag reads as the default true, so the dialog appears only while no
      // value is stored.
      ctx.getSharedPreferences("", ctx.MODE_PRIVATE).edit().putBoolean("", false).commit();
		int[] colors = {
				Color.parseColor("#ff00b7ff"),
				Color.parseColor("#ffff34f5")
		};
		// Two colours run right to left, with 15 px rounded corners and a 5 px black border, as
		// the background of ll.
		GradientDrawable gradient = new GradientDrawable();
		gradient.setColors(colors);
		gradient.setCornerRadius(15);
		gradient.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
		gradient.setStroke(5, 0xFF000000);
		
		
		final AlertDialog.Builder sb = new AlertDialog.Builder(ctx);
		final AlertDialog show = sb.create();
		final ImageView imgview = new ImageView(ctx);
		final LinearLayout ll = new LinearLayout(ctx);
		final LinearLayout b = new LinearLayout(ctx);
		
	
		// If opening the asset fails, the IOException is dropped and the image view stays empty,
		// but the dialog still shows.
		try {
		
		InputStream logo = ctx.getAssets().open(new String("alex_logo.jpg" ));
		try {
			imgview.setImageDrawable(Drawable.createFromStream(logo, null));
		} finally {
			logo.close();
		}
		} catch (IOException ex) {}
		
		final Button done = new Button(ctx);
		final Button g = new Button(ctx);
		b.setBackgroundColor(Color.TRANSPARENT);
		g.setBackgroundColor(Color.TRANSPARENT);
		done.setBackgroundColor(Color.TRANSPARENT);
		// 2 + 13 gives 15, which setTextSize reads as scaled pixels.
		done.setTextSize(2 + 13);
		g.setTextSize(2 + 13);
		done.setText("Ok"); 
		g.setText("Telegram"); 
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundDrawable(gradient);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(10, 10, 10, 10);
		final TextView t = new TextView(ctx);
		t.setText("ALEX MORGAN");
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(22);
		ll.addView(imgview);
		b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		b.addView(done);
		b.addView(g);
		ll.addView(b);
		b.setTop(10);
		imgview.setAdjustViewBounds(true);
		// This replaces the earlier CENTER with CENTER_HORIZONTAL.
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		done.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		b.setOrientation(LinearLayout.HORIZONTAL);
		done.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Ok only wraps its text, so this button takes the rest of the row.
		// Its right gravity pushes its text to the far edge.
		g.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		g.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		
		
		// The content is set after show(), so ll replaces the layout the alert dialog installs
		// when first shown. Clearing the decor view's background leaves only the rounded gradient
		// visible.
		show.show();
		show.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		show.setContentView(ll);
		done.setOnClickListener(new DismissClickListener(show));
		g.setOnClickListener(new TelegramClickListener(ctx));
		// With both turned off, back presses and outside touches do not close the dialog, so Ok is
		// the only way out.
		show.setCancelable(false);
		show.setCanceledOnTouchOutside(false);}
		
}
	
	 
	 
	 /**
	  * Keeps the dialog built in SahilR so a click can dismiss it.
	  */
	 static class DismissClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			private final AlertDialog dialog;
			DismissClickListener(AlertDialog dialog) {
				this.dialog = dialog;
			}
		}
	 
	 /**
	  * Starts a view intent for a fixed web address from the stored context, and the dialog stays
	  * open.
	  */
	 static class TelegramClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) { ctx.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://t.me/example_group")));
			}
			private final Context ctx;
			TelegramClickListener(Context ctx) {
				this.ctx = ctx;
			}
		}
	}
