/*
 * Checks where DividerItemDecoration draws by laying out a small RecyclerView and recording each
 * draw's bounds. list builds the view with a fixed size, padding and three fixed-size rows. It
 * swaps the decoration's private divider field for a ColorDrawable whose draw only records its
 * bounds, then measures, lays out and draws once. The tests compare the recorded rectangles with
 * the rows' positions, and check that an unknown orientation is rejected.
 */
package com.app.messages;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DividerItemDecorationTest {

    private final List<Rect> drawn = new ArrayList<Rect>();

    /**
     * Three 100x40 px rows in a 200x300 RecyclerView with padding 5, 6, 7, 8: a vertical list for
     * orientation 0, a horizontal one for 1.
     */
    private RecyclerView list(int orientation) throws Exception {
        RecyclerView view = new RecyclerView(AppContext.getContext());
        view.setPadding(5, 6, 7, 8);
        view.setLayoutManager(new LinearLayoutManager(AppContext.getContext(),
                orientation == 1 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(row) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 3;
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(AppContext.getContext(), orientation);
        // Reaches the private field by its name, so renaming that field breaks this test.
        Field divider = DividerItemDecoration.class.getDeclaredField("divider");
        divider.setAccessible(true);
        divider.set(decoration, new ColorDrawable() {
            public void draw(Canvas canvas) {
                // Stores a copy, because a drawable reuses one bounds object that is changed again
                // for the next draw.
                drawn.add(new Rect(getBounds()));
            }
        });
        view.addItemDecoration(decoration);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);
        view.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void orientationZeroDrawsBelowEachRow() throws Exception {
        RecyclerView view = list(0);
        assertEquals(3, drawn.size());
        for (int i = 0; i < 3; i++) {
            View row = view.getChildAt(i);
            // Tops at 6, 47 and 88: top padding 6, then each 40 px row plus a 1 px gap, so i = 2
            // gives 6 + 82 = 88.
            assertEquals(6 + i * 41, row.getTop());
            // The divider spans from the left padding (5) to 200 - 7 = 193, and from the row's
            // bottom one pixel down.
            assertEquals(new Rect(5, row.getBottom(), 193, row.getBottom() + 1), drawn.get(i));
        }
    }

    @Test
    public void orientationOneDrawsRightOfEachRow() throws Exception {
        RecyclerView view = list(1);
        // Left padding 5, plus a 100 px row, plus a 1 px gap, puts the second row at 106.
        assertEquals(106, view.getChildAt(1).getLeft());
        // Only rows that start within the 200 px width are laid out, so the loop uses the child
        // count instead of 3.
        for (int i = 0; i < view.getChildCount(); i++) {
            int right = view.getChildAt(i).getRight();
            // A vertical divider from the top padding (6) to 300 - 8 = 292, one pixel wide, just
            // right of each row.
            assertEquals(new Rect(right, 6, right + 1, 292), drawn.get(i));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherOrientationThrows() {
        // Any orientation other than 0 or 1 is rejected. Here it is 2.
        new DividerItemDecoration(AppContext.getContext(), 2);
    }
}
