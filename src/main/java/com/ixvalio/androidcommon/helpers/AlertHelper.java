package com.ixvalio.androidcommon.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Static wrappers around AlertDialog.Builder; each show overload builds and displays the dialog at
 * once and returns it, so callers can still attach listeners such as an OnDismissListener.
 */
public class AlertHelper {

    /**
     * Método responsável por criar um AlertDialog
     * @param ctx Contexto
     * @return AlertDialog Builder
     */
    public static AlertDialog.Builder create(Context ctx) {
        return new AlertDialog.Builder(ctx);
    }

    /**
     * Método responsável por exibir um AlertDialog
     * @param ctx
     * @param title
     * @param message
     */
    public static AlertDialog show(Context ctx, String title, String message) {
        // A null listener on "Continuar" still lets the button dismiss the dialog; the returned
        // dialog is the only hook for reacting to that dismissal.
        return AlertHelper.create(ctx).setTitle(title).setMessage(message).setPositiveButton("Continuar", null).show();
    }

    /**
     * Método responsável por criar um AlertDialog com botão positivo
     * @param ctx Contexto
     * @param title Titulo
     * @param message Mensagem do Alerta
     * @param positiveButton Nome do botão positivo
     * @param positiveClickListener Ação do botão positivo
     * @return AlertDialog
     */
    public static AlertDialog show(Context ctx, String title, String message, String positiveButton, DialogInterface.OnClickListener positiveClickListener) {
        // Only a positive button is added, so the dialog has a single action besides back or
        // outside-touch cancellation.
        return AlertHelper.create(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveClickListener).show();
    }

    /**
     * Método responsável por criar um AlertDialog com botão negativo
     * @param ctx Contexto
     * @param title Titulo
     * @param message Mensagem do Alerta
     * @param positiveButton Nome do botão positivo
     * @param positiveClickListener Ação do botão positivo
     * @param negativeButton Nome do botão negativo
     * @param negativeClickListener Ação do botão negativo
     * @return AlertDialog
     */
    public static AlertDialog show(Context ctx, String title, String message, String positiveButton, DialogInterface.OnClickListener positiveClickListener, String negativeButton, DialogInterface.OnClickListener negativeClickListener) {
        // Both buttons dismiss the dialog after their listener runs; either listener may be null
        // to just close.
        return AlertHelper.create(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveClickListener)
                .setNegativeButton(negativeButton, negativeClickListener)
                .show ();
    }
}
