package br.com.pritelin.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.pritelin.toolbox.MascaraEditText;

/**
 * CEP (postal code) field: digits only, shown as #####-###.
 */
public class CepEditText extends PritelinEditText {

    private static final String MASCARA = "#####-###";

    public CepEditText(Context context) {
        super(context);
        init();
    }

    public CepEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CepEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(MascaraEditText.insert(MASCARA, MASCARA, this));
    }
}
