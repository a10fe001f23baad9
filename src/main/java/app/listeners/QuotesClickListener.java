/*
 * Handles clicks on the quotes screen. Action 0 closes it with a slide-down animation. Any other
 * action draws the quote card into a bitmap, writes it as a PNG under the app cache and then calls
 * the activity's share routine. Each share overwrites the same `images/image.png`.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.QuotesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class QuotesClickListener implements View.OnClickListener {
    public final int action;
    public final QuotesActivity activity;

    public QuotesClickListener(QuotesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                activity.overridePendingTransition(R.anim.stay_anim, R.anim.slide_out_down);
                break;
            default:
                try {
                    // The card is drawn at its current on-screen size.
                    final ConstraintLayout view = (ConstraintLayout) activity.findView(R.id.tv_parents_main);
                    // The card must already be laid out. Bitmap.bitmap rejects a zero width
                    // or height with an unchecked IllegalArgumentException, which the IOException
                    // handler below does not catch.
                    final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    final File imagesDir = new File(activity.getCacheDir(), "images");
                    // The result of `mkdirs` is ignored. If the directory is still missing, the
                    // `FileOutputStream` constructor throws `FileNotFoundException`, which is an
                    // `IOException`, so the error toast is shown instead.
                    imagesDir.mkdirs();
                    final FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + "/image.png");
                    // Quality 100 is ignored for lossless PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // Runs only after the stream is closed, so the file is complete before
                    // sharing.
                    activity.shareImage();
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.error_title), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
        }
    }
}
