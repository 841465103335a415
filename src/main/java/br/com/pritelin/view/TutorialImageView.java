/*
 * Draws one bitmap so that a chosen anchor point inside it lands on a target point in the view.
 * Each setBitmapRes overload decodes a resource, stores the target and the anchor, and
 * invalidates; onDraw subtracts the anchor from the target to find the top-left corner. The anchor
 * is the centre, the top centre, or a point in original image pixels scaled to the decoded bitmap.
 */
package br.com.pritelin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class TutorialImageView extends View {

  private Bitmap mBitmap;

  private Point mPoint;
  private Point mImgPoint;

  public TutorialImageView(Context context) {
    super(context);
  }

  public TutorialImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TutorialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setBitmapRes(int bitmapRes, Point point) {
    mBitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
    mPoint = point;
    // Centre anchor: a 200x100 bitmap at point (500,300) is drawn with its top-left at (400,250).
    mImgPoint = new Point(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
    invalidate();
  }

  public void setBitmapRes(int bitmapRes, Point point, ImagePosition imagePosition) {
    mBitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
    // Every enum value has a case; a null position throws NullPointerException here.
    switch (imagePosition) {
      case CENTER_HORIZONTAL:
        // Top-centre anchor, so the image hangs below the point.
        mImgPoint = new Point(mBitmap.getWidth() / 2, 0);
        break;
      case CENTER:
        mImgPoint = new Point(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
        break;
    }
    mPoint = point;
    invalidate();
  }

  public void setBitmapRes(int bitmapRes, Point point, Point imgPoint) {
    mBitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
    Size originalSize = computeOriginalSize(bitmapRes);
    mPoint = point;
    if (imgPoint == null) {
      mImgPoint = new Point(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
    } else {
      // Scale the anchor from the original image size to the decoded bitmap size
      mImgPoint = new Point(imgPoint.x * mBitmap.getWidth() / originalSize.width,
              imgPoint.y * mBitmap.getHeight() / originalSize.height);
    }
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Nothing is drawn until a setter has run.
    if (mBitmap != null && mPoint != null) {
      canvas.drawBitmap(mBitmap, mPoint.x - mImgPoint.x, mPoint.y - mImgPoint.y, null);
    }
  }

  public enum ImagePosition {
    CENTER_HORIZONTAL, CENTER
  }

  /**
   * Reads the width and height from the resource without allocating its pixels.
   */
  private Size computeOriginalSize(final int imgRes) {
    BitmapFactory.Options option = new BitmapFactory.Options();
    option.inJustDecodeBounds = true;

    BitmapFactory.decodeResource(getResources(), imgRes, option);

    return new Size(option.outWidth, option.outHeight);
  }

  private class Size {
    int width;
    int height;

    public Size(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

}
