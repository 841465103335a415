package com.ixvalio.antecipadosdk.DialogCustom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.ixvalio.antecipadosdk.R;

import java.util.Calendar;

/**
 * Classe responsável por montar e exibir a tela de DatePicker
 */
public class ANDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Interface do DatePicker
     */
    private DatePickerDialog.OnDateSetListener mCallBack;
    /**
     * Armazena o objeto DatePickerDialog
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * Instância do calendário
     */
    private final Calendar mCalendar = Calendar.getInstance();

    /**
     * Método estático construtor da classe ANDatePickerDialog
     * @param context
     * @param callBack
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * @return
     */
    public static ANDatePickerDialog newInstance(Context context, DatePickerDialog.OnDateSetListener callBack, int year,
                                                 int monthOfYear, int dayOfMonth) {
        // The dialog is built eagerly here, so setMinDate and setMaxDate can be called right after
        // newInstance and before the fragment is shown.
        ANDatePickerDialog ret = new ANDatePickerDialog();
        ret.initialize(context, callBack, year, monthOfYear, dayOfMonth);
        return ret;
    }

    /**
     * Inicializa alguns atributos obrigatórios para exibir o DatePickerDialog
     * @param context
     * @param callBack
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    public void initialize(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
                           int dayOfMonth) {
        // Instancia o CallBack
        mCallBack = callBack;

        //Seta as informações de data
        mCalendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based as Calendar expects, so January is 0; a one-based month would
        // select the following month.
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DATE, dayOfMonth);

        // Must run after the calendar fields are set, because the dialog takes its initial year,
        // month and day from mCalendar.
        createDatePickerDialog(context);

    }

    /**
     * Returns the dialog built in initialize; a fragment recreated by the system without
     * newInstance builds it again, with the activity that shows it as the callback.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDatePickerDialog == null) {
            mCallBack = (DatePickerDialog.OnDateSetListener) getActivity();
            createDatePickerDialog(getActivity());
        }
        return getDatePickerDialog();
    }

    /**
     * Método responsável por instanciar o DatePickerDialog
     * @param context
     */
    private void createDatePickerDialog(Context context) {
        // Reading back from the calendar normalizes out-of-range input, e.g. day 31 with month 1
        // (February) becomes a March date.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDatePickerDialog = new DatePickerDialog(context, R.style.AntecipadoDatePickerDialog,
                this, year, month, day);
    }

    /**
     * Retorna o objeto mDatePickerDialog
     * @return
     */
    private DatePickerDialog getDatePickerDialog() {
        return mDatePickerDialog;
    }

    /**
     * Retorna o DatePicker
     * @return
     */
    private DatePicker getDatePicker() {
        // Only valid after initialize, since mDatePickerDialog is created there; calling it
        // earlier throws NullPointerException.
        return mDatePickerDialog.getDatePicker();
    }

    /**
     * Método que seta uma data mínima para seleção
     * @param minDate
     */
    public void setMinDate(Calendar minDate) {
        // The picker takes epoch milliseconds, so the time of day in minDate is carried along with
        // the date.
        getDatePicker().setMinDate(minDate.getTimeInMillis());
    }

    /**
     * Método que seta uma data máxima para seleção
     * @param maxDate
     */
    public void setMaxDate(Calendar maxDate) {
        getDatePicker().setMaxDate(maxDate.getTimeInMillis());
    }

    /**
     * Forwards the selection unchanged; the month passed on is still zero-based and mCallBack must
     * not be null.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Repassa o evento para a classe externa
        mCallBack.onDateSet(datePicker, year, monthOfYear, dayOfMonth);
    }

}
