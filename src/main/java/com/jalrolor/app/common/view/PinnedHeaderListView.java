package com.jalrolor.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部带固定标题的ListView
 */
public class PinnedHeaderListView extends ListView {
    private PinnedHeaderAdapter pinnedAdapter;
    /**
     * The pinned view is not a child of the list; it is measured, laid out and drawn here by hand.
     */
    private View pinnedView;
    private boolean pinnedVisible;
    private int pinnedWidth;
    private int pinnedHeight;
    
    public PinnedHeaderListView(Context context) {
        super(context);
    }
    
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PinnedHeaderListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Once a pinned view is set, pinnedAdapter is dereferenced here, so an adapter must already be
     * set. State 0 hides the header, 1 pins it at the top fully opaque, 2 lets the first child
     * push it up.
     */
    public void updatePinnedHeader(int showHeaderAtPosition) {
        if (pinnedView == null) {
            return;
        }
        
        int pinnedState = pinnedAdapter.getPinnedHeaderState(showHeaderAtPosition);
        
        switch (pinnedState) {
        // hide the header
        case 0:
            pinnedVisible = false;
            break;
        
        // show the created header
        case 1:
            // configure the view
            pinnedAdapter.configurePinnedHeader(pinnedView, showHeaderAtPosition, 255);
            // Re-layout only when the position actually changed.
            if (pinnedView.getTop() != 0) {
                pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
            }
            pinnedVisible = true;
            break;
        
        // create a header that will slide by the ListView
        case 2:
            // Needs at least one visible child. Example: a 40px header with the first child's
            // bottom at 30 gives a -10 shift and alpha 255*30/40=191.
            View firstView = getChildAt(0);
            int bottom = firstView.getBottom();
            int pinnedHeaderHeight = pinnedView.getHeight();
            int slideYTranslate = 0;
            int alpha = 255;
            if (bottom < pinnedHeaderHeight) {
                // slide up and fade the header as it approaches the next
                // child's header
                slideYTranslate = (bottom - pinnedHeaderHeight);
                alpha = 255 * (pinnedHeaderHeight + slideYTranslate)
                        / pinnedHeaderHeight;
            }
            // create the header
            pinnedAdapter.configurePinnedHeader(pinnedView, showHeaderAtPosition, alpha);
            if (pinnedView.getTop() != slideYTranslate) {
                pinnedView.layout(0, slideYTranslate, pinnedWidth, 
                        pinnedHeight + slideYTranslate);
            }
            pinnedVisible = true;
            break;
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        
        // we need to draw the pinned header after (i.e., on top of) the 
        // rest of the listview's items.
        if (pinnedVisible) {
            drawChild(canvas, pinnedView, getDrawingTime());
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After every list layout the header goes back to the top and its state is recomputed from
        // the first visible position.
        super.onLayout(changed, l, t, r, b);
        if (pinnedView != null) {
            pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
            
            // because pinnedView was changed, a new pinnedViewPosition must 
            // be set
            int showHeaderAtPosition = getFirstVisiblePosition();
            updatePinnedHeader(showHeaderAtPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the header
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedView != null) {
            // The header is measured with the list's own specs, so its size follows the list's
            // constraints.
            measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedView.getMeasuredWidth();
            pinnedHeight = pinnedView.getMeasuredHeight();
        }
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // the adapter must be a PinnedHeaderAdapter
        super.setAdapter(adapter);
        // An adapter not implementing PinnedHeaderAdapter throws ClassCastException here.
        pinnedAdapter = (PinnedHeaderAdapter)adapter;
    }
    
    public void setPinnedHeaderView(View view) {
        pinnedView = view;
        
        // disable vertical fading when the pinned header is present
        if (pinnedView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
    
    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);
        void configurePinnedHeader(View header, int position, int alpha);
    }
}
