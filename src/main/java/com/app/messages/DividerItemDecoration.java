/*
 * Draws a one-pixel line between RecyclerView items using the theme's list divider drawable, and
 * reserves that pixel in each item's offsets. Orientation 1 puts a full-height line to the right
 * of every child, and 0 puts a full-width line under every child. onDraw and getItemOffsets branch
 * on the same field, so each line lands in the gap that was reserved for it.
 */
package com.app.messages;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so obtainStyledAttributes returns the theme's listDivider at index
     * 0.
     */
    private static final int[] LIST_DIVIDER_ATTRS = {
        android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;

    private Paint dividerPaint;

    /**
     * Thickness in pixels for both the reserved offset and the drawn bounds; the drawable's own
     * size is not used.
     */
    private int dividerSize = 1;


    public DividerItemDecoration(Context context, int orientation){
        // Only 0 and 1 are accepted. Any other value throws before any field is set.
        if(orientation != 1 && orientation != 0){
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray ta = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        divider = ta.getDrawable(0);
        // The TypedArray must be recycled after reading. The drawable may be null when the theme
        // has no listDivider, and then drawing skips it.
        ta.recycle();
    }


    private void drawVertical(Canvas c, RecyclerView parent){
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for(int i=0; i<childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just past the child's bottom margin: a bottom of 100 and a margin of
            // 8 give top 108 and bottom 109.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if(divider != null){
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if(dividerPaint != null){
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    private void drawHorizontal(Canvas c, RecyclerView parent){
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for(int i=0; i<childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same idea sideways: a right edge of 200 plus a right margin of 4 gives a line
            // from x 204 to 205, spanning the padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if(divider != null){
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if(dividerPaint != null){
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(orientation == 1){
            drawHorizontal(c, parent);
        }
        else{
            drawVertical(c, parent);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize where the divider is drawn: right of every item for 1, below it for 0.
        if(orientation == 1){
            outRect.set(0, 0, dividerSize, 0);
        }
        else{
            outRect.set(0, 0, 0, dividerSize);
        }
    }
}
