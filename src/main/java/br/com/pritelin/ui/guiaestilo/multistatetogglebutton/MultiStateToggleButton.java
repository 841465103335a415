/*
 * Builds a row of equal-width buttons from labels. A tap highlights only the tapped button,
 * clearing the others by child index, and then passes that index to the listener held by
 * ToggleButton.
 */
package br.com.pritelin.ui.guiaestilo.multistatetogglebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import br.com.pritelin.R;

import java.util.List;

/**
 * One button per element, side by side; a tap selects that button alone and reports its index.
 */
public class MultiStateToggleButton extends ToggleButton {

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setElements(List<String> elements, boolean[] selected) {
        // Calling setElements again replaces the old buttons instead of adding to them.
        removeAllViews();
        for (int i = 0; i < elements.size(); i++) {
            final int value = i;
            Button button = new Button(getContext());
            button.setText(elements.get(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(value);
                    notifyValueChanged(value);
                }
            });
            // Width 0 with weight 1 splits the row equally among the buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // selected may mark several buttons or none. A null or short array leaves the rest
            // unselected; for example, three labels with {true} select only the first.
            marcar(button, selected != null && i < selected.length && selected[i]);
        }
    }

    /**
     * Selects the button at value and clears the others.
     */
    private void setValue(int value) {
        for (int i = 0; i < getChildCount(); i++) {
            marcar(getChildAt(i), i == value);
        }
    }

    private void marcar(View button, boolean selecionado) {
        button.setSelected(selecionado);
        button.setBackgroundColor(selecionado ? getResources().getColor(R.color.selecao_guia_de_estilo) : Color.WHITE);
    }
}
