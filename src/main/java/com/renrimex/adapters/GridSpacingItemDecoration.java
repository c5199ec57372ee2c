/*
 * Gives every cell of a grid RecyclerView equal gaps by splitting the spacing between neighbouring
 * columns, optionally with full spacing on the outer edges.
 */
package com.renrimex.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps between the cells of a grid; the first headerNum items get no offsets.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    int spanCount, spacing, headerNum;
    boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header rows are subtracted first so that the grid's first cell counts as column 0.
        int position = parent.getChildAdapterPosition(view) - headerNum;
        if (position < 0)
            return;
        // With 3 columns and spacing 30, includeEdge gives left/right offsets of 30/10, 20/20 and
        // 10/30, so each inner gap is 30; without it the offsets are 0/20, 10/10 and 20/0, still
        // 30 between cells.
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount)
                outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount)
                outRect.top = spacing;
        }
    }
}
