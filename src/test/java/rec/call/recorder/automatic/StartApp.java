/*
 * Starts MainActivity under Robolectric with native graphics while a ReplacementServer runs, and
 * lets the main looper settle. It then paints the window, and any showing dialog over it, into a
 * 480×800 bitmap saved as a PNG. Finally it walks the view trees to print their visible texts. The
 * server is stopped in the finally block, so a failing run does not leave it running.
 */
package rec.call.recorder.automatic;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.messages.ReplacementServer;
import com.drabeto.callrecorder.modules.mainscreen.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app's launcher activity under Robolectric, the host
 * here, with the replacement server up, writes the screen to target/screen.png and prints the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0, 1);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Twenty rounds of idling with 50 ms sleeps, about one second in all, give work on
            // other threads time to post its results to the main looper before the screen is
            // drawn.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // 480×800 is the fixed screen size used for measuring, drawing and the off-screen
            // cut-off in printTexts.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            View screen = activity.getWindow().getDecorView();
            draw(screen, canvas, 480, 800);
            // A dialog (the first-run notice) shows in its own window over the screen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogView != null) {
                // The dim layer is drawn before the translate, so it covers the whole screen. The
                // dialog is then drawn offset by 40 and 200, 400 wide and at most 600 tall.
                canvas.drawColor(0x99000000);
                canvas.translate(40, 200);
                draw(dialogView, canvas, 400, View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
            }
            File png = new File("target/screen.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen written to " + png.getAbsolutePath() + "; it shows:");
            printTexts(screen, 0);
            if (dialogView != null) {
                System.out.println("and over it a dialog:");
                printTexts(dialogView, 0);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Measures the view at an exact width and lays it out from the origin. A heightSpec of exactly
     * 800 is taken as a pixel height and turned into an EXACTLY spec; any other value is used as a
     * ready-made MeasureSpec, such as the dialog's AT_MOST 600.
     */
    private static void draw(View view, Canvas canvas, int width, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                heightSpec == 800 ? View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY) : heightSpec);
        view.layout(0, 0, width, view.getMeasuredHeight());
        view.draw(canvas);
    }

    /** Prints the texts of the visible views that lie on the screen (x is the view's left edge). */
    private static void printTexts(View view, int x) {
        // Hidden views, and views lying wholly outside the 0–480 horizontal range, are skipped
        // along with their children, so texts scrolled off to the side are not printed.
        if (view.getVisibility() != View.VISIBLE || x >= 480 || x + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A child's x is its parent's x plus its left offset minus the parent's horizontal
                // scroll. For example, a child at left 480 in a parent scrolled by 480 lands at x
                // 0 and is printed.
                printTexts(child, x + child.getLeft() - view.getScrollX());
            }
        }
    }
}
