/*
 * Handles clicks on the share-countdown screen, keyed by the `action` set at construction. Action
 * 0 closes the screen with a slide-down animation. Any other action draws the countdown card into
 * a bitmap, writes it as a PNG to `images/image.png` in the cache, replacing any earlier file, and
 * then has the activity share it.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.ShareCountdownActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ShareCountdownClickListener implements View.OnClickListener {
    public final int action;
    public final ShareCountdownActivity activity;

    public ShareCountdownClickListener(ShareCountdownActivity activity, int action) {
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
                    // The capture uses the card's current laid-out width and height.
                    final ConstraintLayout view = (ConstraintLayout) activity.findView(R.id.tv_parents_main);
                    // The card needs a non-zero laid-out size. Bitmap.bitmap throws an
                    // unchecked IllegalArgumentException for a zero width or height, and that
                    // escapes the IOException handler.
                    final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    final File imagesDir = new File(activity.getCacheDir(), "images");
                    // The result of `mkdirs` is not checked. If the directory could not be made,
                    // opening the stream throws `FileNotFoundException` and the catch shows the
                    // error toast.
                    imagesDir.mkdirs();
                    final FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + "/image.png");
                    // For PNG, the quality value 100 has no effect because the format is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // `shareImage` is called only after `close()`, so the PNG is fully written
                    // when it runs.
                    activity.shareImage();
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.error_title), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
        }
    }
}
