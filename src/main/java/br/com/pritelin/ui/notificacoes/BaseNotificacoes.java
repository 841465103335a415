/*
 * Turns a tapped notification message into navigation. abrirConteudo first logs an analytics open
 * event. It then either opens the HTML detail screen for the message or switches on the message's
 * content-type code to start a detail activity, a fragment hosted in ConteudoContainerActivity_,
 * or another screen. A non-blank link is read as the numeric id of the target content, and with no
 * link most types fall back to their list screen. The EXTERNO type goes through abrirLinkExterno,
 * which asks for confirmation before handing the URL to another app and reports failure with the
 * small dialog helper; subclasses such as NotificacoesActivity call abrirConteudo from their own
 * click handling.
 */
package br.com.pritelin.ui.notificacoes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.agenda.AgendaDetalhesActivity_;
import br.com.pritelin.ui.agenda.AgendaFragment_;
import br.com.pritelin.ui.cinema.CinemaFragment_;
import br.com.pritelin.ui.cinema.DetalhesFilmeActivity_;
import br.com.pritelin.ui.estacionamento.StartEstacionamentoFragment_;
import br.com.pritelin.ui.favoritos.FavoritosFragment_;
import br.com.pritelin.ui.grubster.OpcoesReservaHistoricoFragment_;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloDetalhesActivity_;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloFragment_;
import br.com.pritelin.ui.informacoes.InformacoesFragment_;
import br.com.pritelin.ui.lojas.LojasAlimentacaoFragment_;
import br.com.pritelin.ui.ondeparei.MarcacaoManualActivity_;
import br.com.pritelin.ui.ondeparei.OndePareiFragment_;
import br.com.pritelin.ui.personalShopper.PersonalShopperFragment_;
import br.com.pritelin.ui.servicos.ServicosFragment_;
import br.com.pritelin.ui.servicos.shopping.DetalhesServicoShoppingActivity_;
import br.com.pritelin.ui.tendencias.TendenciasDetalhesActivity_;
import br.com.pritelin.ui.tendencias.TendenciasFragment_;
import br.com.pritelin.ui.views.ViewsDetalhes_;
import br.com.pritelin.ui.views.ViewsFragment_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BaseNotificacoes extends ToolbarActivity {

    /**
     * Maps content-type codes to the string resource id of their label; it is filled once by the
     * static block when the class loads, and a code with no entry, such as CAMPAIGNS, gives null
     * on get.
     */
    protected static final Map<String, Integer> tipoConteudo = new HashMap<>();

    static {
        tipoConteudo.put("EVENTOS", R.string.eventos);
        tipoConteudo.put("SERVICOS", R.string.servicos);
        tipoConteudo.put("GUIA_ESTILO", R.string.guia_estilo);
        tipoConteudo.put("VIEWS", R.string.titulo_views);
        tipoConteudo.put("TENDENCIAS", R.string.tendencias);
        tipoConteudo.put("LOJAS", R.string.lojas);
        tipoConteudo.put("CINEMA", R.string.cinema);
        tipoConteudo.put("PERSONAL_SHOPPER", R.string.title_activity_agendar_personal);
        tipoConteudo.put("ALIMENTACAO", R.string.alimentacao);
        tipoConteudo.put("PAGTO_ESTACIONAMENTO", R.string.title_activity_pagar_estacionamento);
        tipoConteudo.put("EXTERNO", R.string.externo);
        tipoConteudo.put("MARCACAO_MANUAL", R.string.marcacao_manual);
        tipoConteudo.put("ONDE_PAREI", R.string.onde_parei);
        tipoConteudo.put("QR_CODE", R.string.qrcode);
        tipoConteudo.put("TIRE_UMA_FOTO", R.string.tire_uma_foto);
        tipoConteudo.put("RESERVA_RESTAURANTE", R.string.reserva);
        tipoConteudo.put("SOBRE", R.string.sobre);
        tipoConteudo.put("FAVORITOS", R.string.favoritos);
        tipoConteudo.put("AGENDA", R.string.title_activity_detalhes_agenda);
    }

    /**
     * The order of checks decides the route: a message with non-empty HTML goes to the detail
     * screen whatever its type, only messages without HTML reach the type switch, and a message
     * with neither HTML nor a type does nothing beyond the analytics event.
     */
    protected void abrirConteudo(Mensagem mensagem) {
        HashMap<Integer, String> dimensions = new HashMap<>();
        // The custom dimension index comes from an integer resource and its value is the raw type
        // code, so the event records which kind of notification was opened.
        dimensions.put(getResources().getInteger(R.integer.tipoDaNotificacao), mensagem.getTipoConteudo());
        AnalyticsTracker.getInstance().trackEvent(getApplication(), getString(R.string.analytics_category_notifications),
                getString(R.string.analytics_action_open), mensagem.getTitulo(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE, dimensions);
        boolean temLink = StringUtils.isNotBlank(mensagem.getLink());
        // A non-blank link must hold a decimal integer once trimmed, since Long.valueOf parses it
        // and throws NumberFormatException otherwise; for example " 42 " gives 42, and no link
        // gives 0.
        Long idConteudo = temLink ? Long.valueOf(mensagem.getLink().trim()) : 0L;
        // isAssignableFrom is true when the running class is NotificacoesDetalhesActivity_ or a
        // superclass of it; in that case the HTML screen is not opened again from itself, and the
        // message is routed by type instead.
        if (mensagem.getHtml() != null && !"".equals(mensagem.getHtml()) && !getClass().isAssignableFrom(NotificacoesDetalhesActivity_.class)) {
            NotificacoesDetalhesActivity_.intent(this)
                    .idNotificacao(mensagem.getIdNotificacao()).start();
        } else if (!StringUtils.isBlank(mensagem.getTipoConteudo())) {
            // The switch compares strings with equals, so codes are case-sensitive: "eventos"
            // matches no case, and codes with no case do nothing beyond the analytics event.
            switch (mensagem.getTipoConteudo()) {
                case "EVENTOS":
                    if (temLink) {
                        // The event detail screen receives a Conteudo holding only the id and the
                        // type, not loaded content.
                        AgendaDetalhesActivity_.intent(this).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(TipoConteudo.EVENTOS).build()).start();
                    } else {
                        // Every list fallback uses the same pattern: the fragment class and the
                        // title travel as extras to ConteudoContainerActivity_, which builds the
                        // fragment.
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(AgendaFragment_.class)
                                .titulo(getString(R.string.eventos))
                                .start();
                    }
                    break;
                case "SERVICOS":
                    if (temLink) {
                        // The service is looked up in the local database by id_servico equal to
                        // the link id and passed straight to the detail screen; unlike CINEMA,
                        // there is no fallback to the list here.
                        DetalhesServicoShoppingActivity_.intent(this).servico(
                                Select.from(ServicoShopping.class).where(Condition.prop("id_servico").eq(idConteudo)).first()).start();
                    } else {
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(ServicosFragment_.class)
                                .titulo(getString(R.string.servicos))
                                .start();
                    }
                    break;
                case "GUIA_ESTILO":
                    if (temLink) {
                        GuiaDeEstiloDetalhesActivity_.intent(this).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(TipoConteudo.GUIA_ESTILO).build()).start();
                    } else {
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(GuiaDeEstiloFragment_.class)
                                .titulo(getString(R.string.guia_estilo))
                                .start();
                    }
                    break;
                case "VIEWS":
                    if (temLink) {
                        // VIEWS detail takes the bare id instead of a Conteudo.
                        ViewsDetalhes_.intent(this).idConteudo(idConteudo).start();
                    } else {
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(ViewsFragment_.class)
                                .titulo(getString(R.string.notificacao_views))
                                .start();
                    }
                    break;
                case "TENDENCIAS":
                    if (temLink) {
                        TendenciasDetalhesActivity_.intent(this).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(TipoConteudo.TENDENCIAS).build()).start();
                    } else {
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(TendenciasFragment_.class)
                                .titulo(getString(R.string.tendencias))
                                .start();
                    }
                    break;
                case "LOJAS":
                    // LOJAS and ALIMENTACAO open the same fragment and title and ignore temLink;
                    // the raw, untrimmed link goes through as the extra, which
                    // ConteudoContainerActivity puts into the fragment arguments under "EXTRA", or
                    // leaves out when it is null.
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(LojasAlimentacaoFragment_.class)
                            .titulo(getString(R.string.notificacao_loja_alimentacao))
                            .extra(mensagem.getLink())
                            .start();
                    break;
                case "CINEMA":
                    // The film lookup runs even without a link, using id 0; the detail screen
                    // opens only when there is a link and the film exists locally, otherwise the
                    // cinema list opens.
                    Filme filme = Select.from(Filme.class).where(Condition.prop("id_filme").eq(idConteudo)).first();
                    if (temLink && filme != null) {
                        DetalhesFilmeActivity_.intent(this).filme(filme).start();
                    } else {
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(CinemaFragment_.class)
                                .titulo(getString(R.string.cinema))
                                .start();
                    }
                    break;
                case "PERSONAL_SHOPPER":
                    if (temLink) {
                        // PERSONAL_SHOPPER detail reuses TendenciasDetalhesActivity_, told apart
                        // only by the PERSONAL_SHOPPER content type in the Conteudo.
                        TendenciasDetalhesActivity_.intent(this).conteudo(Conteudo.builder().idConteudo(idConteudo).tipoConteudo(TipoConteudo.PERSONAL_SHOPPER).build()).start();
                    } else {
                        ConteudoContainerActivity_.intent(this)
                                .fragmentClazz(PersonalShopperFragment_.class)
                                .titulo(getString(R.string.notificacao_personal))
                                .start();
                    }
                    break;
                case "ALIMENTACAO":
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(LojasAlimentacaoFragment_.class)
                            .titulo(getString(R.string.notificacao_loja_alimentacao))
                            .extra(mensagem.getLink())
                            .start();
                    break;
                case "PAGTO_ESTACIONAMENTO":
                    // sendBroadcastSync returns only after the local receivers of
                    // KILL_MAIN_ACTIVITY have run, so they act before the new MainActivity_ below
                    // is started rather than concurrently with it.
                    LocalBroadcastManager.getInstance(this).sendBroadcastSync(new Intent("KILL_MAIN_ACTIVITY"));
                    MainActivity_.intent(this)
                            .fragmentClazz(StartEstacionamentoFragment_.class)
                            .titulo("")
                            .start();
                    // Finishing here as well means going back from the parking screen does not
                    // land on this notification screen.
                    finish();
                    break;
                case "EXTERNO":
                    // The external URL comes from getLinkExterno, a separate field from the
                    // numeric getLink.
                    abrirLinkExterno(mensagem.getLinkExterno());
                    break;
                case "MARCACAO_MANUAL":
                    MarcacaoManualActivity_.intent(this).start();
                    break;
                case "QR_CODE":
                // QR_CODE shares the ONDE_PAREI case and opens the same screen.
                case "ONDE_PAREI":
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(OndePareiFragment_.class)
                            .titulo(getString(R.string.titulo_onde_parei))
                            .start();
                    break;
                case "RESERVA_RESTAURANTE":
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(OpcoesReservaHistoricoFragment_.class)
                            .titulo(getString(R.string.titulo_reservar_mesa))
                            .start();
                    break;
                case "SOBRE":
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(InformacoesFragment_.class)
                            .titulo(getString(R.string.titulo_informacoes))
                            .start();
                    break;
                case "FAVORITOS":
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(FavoritosFragment_.class)
                            .titulo(getString(R.string.favoritos))
                            .start();
                    break;
                case "AGENDA":
                    ConteudoContainerActivity_.intent(this)
                            .fragmentClazz(AgendaFragment_.class)
                            .titulo(getString(R.string.titulo_agenda))
                            .start();
                    break;
                // After starting ChristmasMainActivity_, CAMPAIGNS continues into default, which
                // only breaks.
                case "CAMPAIGNS":
                    ChristmasMainActivity_.intent(this)
                            .start();
                default:
                    break;
            }
        }
    }

    /**
     * Shows the redirect text followed by the link. The positive button fires ACTION_VIEW for the
     * parsed URI, and if no installed app handles it, the ActivityNotFoundException is caught,
     * this dialog is dismissed and the error dialog is shown; the negative button only dismisses.
     */
    public void abrirLinkExterno(final String link) {
        new MaterialDialog.Builder(this)

                .content(getString(R.string.redirect_externo) + " " + link)
                .positiveText(getString(R.string.prosseguir))
                .negativeText(getString(R.string.cancelar))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (ActivityNotFoundException e) {
                            dialog.dismiss();
                            dialog(getString(R.string.erro_redirecionar));
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * One-button error dialog titled "Oops!" showing the given message; its button only dismisses
     * it.
     */
    void dialog(String message) {
        new MaterialDialog.Builder(this)
                .title("Oops!")
                .content(message)
                .positiveText("Ok")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

}
