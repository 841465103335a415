/*
 * Offers two table-reservation options. A screen view is logged on start, "reservar" sends a local
 * broadcast with the action RECEIVER_ALIMENTACAO_COM_RESERVA, and "historico" opens
 * MinhasReservasActivity.
 */
package br.com.pritelin.ui.grubster;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_reservar_mesa)
public class OpcoesReservaHistoricoFragment extends Fragment {

    @AfterViews
    void init(){
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_reservar_mesa));
    }

    @Click (R.id.reservar)
    void reserva(){
        // Only receivers registered with LocalBroadcastManager for this exact action string get
        // the broadcast.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("RECEIVER_ALIMENTACAO_COM_RESERVA"));
    }
    @Click (R.id.historico)
    void minhasReservas() {
        MinhasReservasActivity_.intent(getActivity()).start();
    }
}
