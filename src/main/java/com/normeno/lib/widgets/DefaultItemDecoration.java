/*
 * Adds fixed gaps between the items of a RecyclerView laid out by a LinearLayoutManager and paints
 * those gaps in one color. getItemOffsets reserves the space before each item, plus after the last
 * item when includeLast is set, and remembers the last view it measured. onDraw fills the same
 * strips and uses that remembered view's padding to inset them across the list.
 */
package com.normeno.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, used both for the offsets and for the painted strips.
     */
    private int spacing;

    private Context context;
    private int color;

    /**
     * Only the padding of this view is read in onDraw. While it is null the cross-axis edges of
     * the strip stay 0, so the strip has no width.
     */
    private View referenceView;
    private boolean includeLast;

    /**
     * @param color a color resource id
     */
    public DefaultItemDecoration(Context context, int color, int spacing, boolean includeLast) {
        // color is resolved through ContextCompat on every onDraw, so it must be a color resource
        // id, not an ARGB value.
        this.context = context;
        this.color = color;
        this.spacing = spacing;
        this.includeLast = includeLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // manager throws ClassCastException here, while onDraw just falls back to vertical.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
        int current = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // With includeLast, every item gets the gap before it and the last adapter item also
            // gets one after it: three items with spacing 8 leave 8 above each and 8 below the
            // third. Without it, only items after position 0 get a gap, so the list has no outer
            // gaps.
            if (includeLast) {
                outRect.top = spacing;

                if (current == count - 1) {
                    outRect.bottom = spacing;
                }
            } else {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = spacing;
                }
            }
        } else {
            if (includeLast) {
                outRect.left = spacing;

                if (current == count - 1) {
                    outRect.right = spacing;
                }
            } else {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = spacing;
                }
            }
        }

        referenceView = view;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(ContextCompat.getColor(this.context, color));

        boolean vertical = true;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();

            vertical = (manager.getOrientation() == LinearLayoutManager.VERTICAL);
        }

        int childCount = parent.getChildCount();
        Rect rect = new Rect();

        if (childCount > 0) {
            // Only attached children are visited, so off-screen items draw nothing.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // The first item has no gap above it unless includeLast is set. This matches the
                // offsets given in getItemOffsets.
                if (parent.getChildAdapterPosition(child) == 0 && !includeLast) {
                    continue;
                }

                if (vertical) {
                    if (null != referenceView) {
                        rect.left = referenceView.getPaddingLeft();
                        rect.right = parent.getWidth() - referenceView.getPaddingRight();
                    }

                    // The strip fills the offset above the child: spacing 8 and child top 100 give
                    // top 92 and bottom 100.
                    rect.top = child.getTop() - spacing;
                    rect.bottom = child.getTop();

                    if (includeLast) {
                        // The closing strip goes below the last attached child, which is the last
                        // item when the end of the list is on screen.
                        if (i == childCount - 1) {
                            canvas.drawRect(rect.left,
                                    child.getBottom(),
                                    rect.right,
                                    child.getBottom() + spacing,
                                    paint);
                        }
                    }
                } else {
                    if (null != referenceView) {
                        rect.top = referenceView.getPaddingTop();
                        rect.bottom = parent.getHeight() - referenceView.getPaddingBottom();
                    }

                    // Mirrors the vertical case: the strip fills the gap left of the child and
                    // spans the parent's height less the reference view's vertical padding.
                    rect.left = child.getLeft() - spacing;
                    rect.right = child.getLeft();

                    if (includeLast) {
                        if (i == childCount - 1) {
                            canvas.drawRect(child.getRight(),
                                    rect.top,
                                    child.getRight() + spacing,
                                    rect.bottom,
                                    paint);
                        }
                    }
                }

                // Draws the leading strip for every child not skipped above.
                canvas.drawRect(rect, paint);
            }
        }
    }
}
