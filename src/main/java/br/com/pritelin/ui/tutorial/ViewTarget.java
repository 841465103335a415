package br.com.pritelin.ui.tutorial;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a view is on the screen, for pointing a tutorial at it. The view must be laid out.
 */
public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public Rect getViewBounds() {
        int[] posicao = new int[2];
        view.getLocationOnScreen(posicao);
        return new Rect(posicao[0], posicao[1], posicao[0] + view.getWidth(), posicao[1] + view.getHeight());
    }

    public Point getCenterPoint() {
        Rect bounds = getViewBounds();
        return new Point(bounds.centerX(), bounds.centerY());
    }

    public Point getBottomCenterPoint() {
        Rect bounds = getViewBounds();
        return new Point(bounds.centerX(), bounds.bottom);
    }
}
