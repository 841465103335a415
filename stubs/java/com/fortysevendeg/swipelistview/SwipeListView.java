// Stand-in for com.fortysevendeg.swipelistview.SwipeListView (SwipeListView 1.0, not served).
// Rows hold a back view under a front view (its id given to the constructor or, from XML, by the
// attribute swipeFrontView). Dragging a row left opens it, leaving offsetLeft px
// of the front view on screen; a tap on the front view closes an open row or reports a click.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    private int swipeFrontView;
    private float offsetLeft;
    private SwipeListViewListener swipeListViewListener;
    private final Set<Integer> opened = new HashSet<>();
    private final int touchSlop;
    private float downX;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    /**
     * The back-view id is ignored here: only the front view moves, and it moves without the
     * animations the library plays on opening and closing.
     */
    public SwipeListView(Context context, int swipeBackView, int swipeFrontView) {
        super(context);
        this.swipeFrontView = swipeFrontView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only swipeFrontView is read from XML here, whereas the library also reads attributes
        // such as swipeMode, swipeOffsetLeft, swipeOffsetRight and swipeActionLeft; in this stub
        // the left offset can only be set through setOffsetLeft.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
                swipeFrontView = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    /**
     * Removes the row at position: open rows close and the listener's onDismiss does the removal.
     */
    public void dismiss(int position) {
        // onDismiss is called at once here, whereas the library first plays a collapse animation
        // on the row.
        closeOpenedItems();
        if (swipeListViewListener != null) {
            swipeListViewListener.onDismiss(new int[]{position});
        }
    }

    public void closeOpenedItems() {
        opened.clear();
        for (int i = 0; i < getChildCount(); i++) {
            recycle(getChildAt(i), getFirstVisiblePosition() + i);
        }
    }

    /**
     * Puts the front view of a row (or the front view itself) where its open state says.
     */
    public void recycle(View convertView, int position) {
        View front = convertView.findViewById(swipeFrontView);
        if (front != null) {
            front.setTranslationX(opened.contains(position) ? offsetLeft - getWidth() : 0);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View front = row.findViewById(swipeFrontView);
            if (front != null) {
                recycle(row, getFirstVisiblePosition() + i);
                front.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getPositionForView(v);
                        if (opened.remove(position)) {
                            v.setTranslationX(0);
                        } else if (position != INVALID_POSITION && swipeListViewListener != null) {
                            swipeListViewListener.onClickFrontView(position);
                        }
                    }
                });
            }
        }
    }

    private boolean podeAbrir(int position) {
        int mode = swipeListViewListener != null ? swipeListViewListener.onChangeSwipeMode(position) : -1;
        // Rows open only by dragging left here, whereas the library also opens rows to the right
        // under modes 1 and 2, using swipeOffsetRight. Here -1 always allows a swipe, whereas the
        // library reads -1 as the list's XML swipeMode.
        return mode == -1 || mode == 1 || mode == 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && downPosition != INVALID_POSITION
                && Math.abs(ev.getX() - downX) > touchSlop && podeAbrir(downPosition)) {
            swiping = true;
        }
        return swiping || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        View row = getChildAt(downPosition - getFirstVisiblePosition());
        View front = row != null ? row.findViewById(swipeFrontView) : null;
        float aberto = offsetLeft - getWidth();
        float inicio = opened.contains(downPosition) ? aberto : 0;
        float x = Math.max(aberto, Math.min(0, inicio + ev.getX() - downX));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && front != null) {
            front.setTranslationX(x);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Past half the way the row stays open, otherwise it springs back.
            if (x < aberto / 2) {
                opened.add(downPosition);
            } else {
                opened.remove(downPosition);
            }
            if (row != null) {
                recycle(row, downPosition);
            }
            swiping = false;
        }
        return true;
    }
}
