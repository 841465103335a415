package br.com.pritelin.ui.perfil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birth date picker of the profile: starts at the stored date (or today), stores the chosen one in
 * the local user as dd/MM/yyyy and shows it on btnChangeDate; the profile sends it on save.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar data = Calendar.getInstance();
        Usuario usuario = Usuario.findUnique();
        if (usuario != null && usuario.getDataNascimento() != null) {
            try {
                data.setTime(formato.parse(usuario.getDataNascimento()));
            } catch (ParseException e) {
                // Not a dd/MM/yyyy date: start at today
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int ano, int mes, int dia) {
        Calendar data = Calendar.getInstance();
        data.set(ano, mes, dia);
        String texto = formato.format(data.getTime());

        Usuario usuario = Usuario.findUnique();
        usuario.setDataNascimento(texto);
        usuario.save();
        ((TextView) getActivity().findViewById(R.id.btnChangeDate)).setText(texto);
    }
}
