/*
 * A translucent white overlay, sized to the default display, with an optional rectangular hole
 * that leaves a highlighted area showing through, and an optional black outline around it.
 * setBounds stores the hole and the border flag, then redraws. The paints and screen size are
 * built once by init.
 */
package br.com.pritelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import br.com.pritelin.R;

public class TutorialTranslucentView extends View {

  private Paint mPaint;
  private Paint mBorderPaint;

  private boolean mDrawBorder;
  private Rect mBounds;

  private Point mScreenSize;

  public TutorialTranslucentView(Context context) {
    super(context);

    init();
  }

  public TutorialTranslucentView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  public TutorialTranslucentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init();
  }

  public void setBounds(final Rect rect, final boolean drawBorder) {
    mBounds = rect;
    mDrawBorder = drawBorder;
    invalidate();
  }

  private void init() {
    mPaint = new Paint();
    mPaint.setColor(Color.WHITE);
    // Alpha 210 of 255 keeps the overlay mostly opaque.
    mPaint.setAlpha(210);

    mBorderPaint = new Paint();
    mBorderPaint.setColor(Color.BLACK);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.lines_tutorial));

    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    mScreenSize = new Point();
    // Read once at construction; the overlay spans the display size, not this view's measured
    // size.
    display.getSize(mScreenSize);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Leave the highlighted area uncovered by the overlay
    if (mBounds != null) {
      // The hole is inset by one pixel on each side, so the outermost pixel of the bounds is still
      // covered.
      canvas.clipRect(mBounds.left + 1, mBounds.top + 1, mBounds.right - 1,
              mBounds.bottom - 1, Region.Op.DIFFERENCE);
    }
    canvas.drawRect(0, 0, mScreenSize.x, mScreenSize.y, mPaint);
    if (mDrawBorder) {
      // The hole's clip is still in effect, so only the part of the stroke outside the inset
      // rectangle shows.
      canvas.drawRect(mBounds, mBorderPaint);
    }
  }
}
