/*
 * A search field built from an inflated layout. While unfocused and empty it shows a hint label
 * and a search icon; while focused it shows a cancel button instead. Every edit hands the full
 * text to an optional listener. Cancel clears the text, drops focus, restores the hint, hides the
 * keyboard and then notifies an optional cancel listener. hideKeyboard expects the view's context
 * to be an Activity.
 */
package br.com.pritelin.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.pritelin.R;

import org.apache.commons.lang3.StringUtils;

public class PritelinSearchBar extends FrameLayout implements View.OnFocusChangeListener {

  private EditText mText;

  private TextView mHint;
  private TextView mIcone;
  private TextView mCancel;

  private TextChangedListener textListener;
  private CancelListener cancelListener;

  private Context context;

  public PritelinSearchBar(Context context) {
    this(context, null);
  }

  public PritelinSearchBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    // Check the incoming attributes for desired texts
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PritelinSearchBar, 0, 0);
    // defaultString turns a missing attribute into "", so the hint never reads "null"; for
    // example, "Search" with no name gives "Search ".
    final String hint = StringUtils.defaultString(a.getString(0));
    final String nomeShopping =
            StringUtils.defaultString(a.getString(1));
    a.recycle();

    LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.search_bar, this, true);

    // The child fields are null until this runs, so it must come after inflate and before any
    // listener is attached.
    carregarViews();
    mText.setOnFocusChangeListener(this);
    mText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Receives the whole current text after each edit, including the "" set by cancel.
        if (textListener != null) {
          textListener.textChanged(s.toString());
        }
      }

    });

    // Concatena nome do shopping
    mHint.setText(hint + " " + nomeShopping);

    mCancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing first fires the text listener with "" before the cancel listener runs.
        mText.setText("");
        mText.clearFocus();
        // Applies the layout for the real focus state right away; since the text is now empty, the
        // hint and icon come back once focus has left.
        onFocusChange(mText, mText.hasFocus());
        hideKeyboard();

        if (cancelListener != null) {
          cancelListener.canceled();
        }
      }
    });
  }

  private void hideKeyboard() {
    // The window token comes from the focused view, so nothing is hidden when no view has focus.
    View view = ((Activity) getContext()).getCurrentFocus();
    if (view != null) {
      InputMethodManager inputManager =
              (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(view.getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  private void carregarViews () {
    mHint = (TextView) findViewById(R.id.hint);
    mIcone = (TextView) findViewById(R.id.icone);
    mCancel = (TextView) findViewById(R.id.cancel);
    mText = (EditText) findViewById(R.id.text);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      mHint.setVisibility(View.GONE);
      mCancel.setVisibility(View.VISIBLE);
      mIcone.setVisibility(View.GONE);
    } else {
      // With text present, losing focus keeps the cancel button visible and the hint hidden, so
      // the query stays on screen.
      if (mText.getText().toString().isEmpty()) {
        mHint.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        mIcone.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setTextChangedListener(TextChangedListener textListener) {
    this.textListener = textListener;
  }

  public void setCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  public String getText() {
    return mText.getText().toString();
  }

  /**
   * Chamado para redesenhar o icone da busca.
   */
  public void rebuild() {
    // Remeasures, then redraws, the icon.
    mIcone.requestLayout();
    mIcone.invalidate();
  }

  public interface TextChangedListener {

    void textChanged(String text);
  }

  public interface CancelListener {

    void canceled();
  }
}
