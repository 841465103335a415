/*
 * SwipeListView subclass that adds a way to reset a single row by its adapter position.
 */
package br.com.pritelin.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import br.com.pritelin.R;

import com.fortysevendeg.swipelistview.SwipeListView;

public class PritelinSwipeListView extends SwipeListView {

        public PritelinSwipeListView(Context context, int swipeBackView, int swipeFrontView) {
                super(context, swipeBackView, swipeFrontView);
        }

        public PritelinSwipeListView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public PritelinSwipeListView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }

        /**
         * Turns the adapter position into a child index by subtracting the first visible position,
         * so only rows currently on screen can be reset. For example, position 12 with first
         * visible 10 is child 2, and that row's front view is passed to recycle.
         */
        public void resetItem(int position) {
                recycle(getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.front), position);
        }

}
