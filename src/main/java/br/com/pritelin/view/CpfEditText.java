package br.com.pritelin.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import br.com.pritelin.toolbox.MascaraEditText;

/**
 * CPF field: digits only, shown as ###.###.###-##.
 */
public class CpfEditText extends PritelinEditText {

    private static final String MASCARA = "###.###.###-##";

    public CpfEditText(Context context) {
        super(context);
        init();
    }

    public CpfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CpfEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(MascaraEditText.insert(MASCARA, MASCARA, this));
    }

    /**
     * The CPF without dots and dash, e.g. "123.456.789-09" gives "12345678909".
     */
    public String getCleanText() {
        return getText().toString().replaceAll("[^0-9]", "");
    }
}
