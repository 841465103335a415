/*
 * An edit text that reports errors by placing an inflated error view right after itself in its
 * parent, and by putting an error icon at its right edge, instead of using the platform popup.
 * setError with null routes to clearError, which removes both. hasErrors is true exactly while the
 * error view exists. The field's parent must be a ViewGroup.
 */
package br.com.pritelin.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;

public class PritelinEditText extends AppCompatEditText {

  private View mErrorView;

  public PritelinEditText(final Context context) {
    super(context);
  }

  public PritelinEditText(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public PritelinEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setError(final CharSequence error) {
    if (error == null) {
      clearError();
    } else {
      final Drawable errorIcon = getResources().getDrawable(R.drawable.ic_error);
      // setCompoundDrawables draws only with bounds already set, so the icon's own size is used
      // here.
      errorIcon.setBounds(
          new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));

      final ViewGroup group = (ViewGroup) getParent();

      // A view that is still attached cannot be added again, so a reused error view is detached
      // first.
      if (mErrorView != null) {
        group.removeView(mErrorView);
      } else {
        LayoutInflater inflater = (LayoutInflater)
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mErrorView =
            inflater.inflate(R.layout.error_layout, group, false);
      }

      ((TextView) mErrorView.findViewById(R.id.text)).setText(error);

      // Index plus one puts the message directly after this field in the parent's child order.
      group.addView(mErrorView, group.indexOfChild(this) + 1);

      // Goes to the two-argument override below, which sets only the icon, so no popup text
      // appears.
      setError(null, errorIcon);
    }
  }

  public void clearError() {
    setError(null, null);

    if (mErrorView != null) {
      ViewGroup group = (ViewGroup) getParent();
      group.removeView(mErrorView);
      mErrorView = null;
    }
  }

  public boolean hasErrors() {
    return mErrorView != null;
  }

  @Override
  public void setError(final CharSequence error, final Drawable icon) {
    setCompoundDrawables(null, null, icon, null);
  }

}
