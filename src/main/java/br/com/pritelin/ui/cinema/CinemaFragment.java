/*
 * Lists the films that have sessions on a chosen day, picked from a row of the next seven days,
 * and opens a session's ticket page when one is chosen. After the views are bound, init builds the
 * date row from the local film database and selects the first day. A day is marked enabled only
 * when some session on it is still ahead. Each enabled selection logs an analytics event, shows
 * the progress bar and loads that day's films on a background thread, and listaFilmes then fills
 * the list on the UI thread. A closable ad banner is shown while a stored preference allows it.
 */
package br.com.pritelin.ui.cinema;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.cinema.Sessao;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.toolbox.AdViewAdListener;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.toolbox.customtabs.CustomTabsHelper;
import br.com.pritelin.ui.mapa.SelecaoOrigemDestinoActivity_;
import br.com.pritelin.view.SpacesItemDecoration;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

@EFragment(R.layout.fragment_cinema)
public class CinemaFragment extends Fragment
        implements FilmeAdapter.OnOpenSessionListener, CinemaDatasAdapter.OnDataListener {

    /**
     * Session strings are read with DATE_COMPLETE_FORMAT (dd/MM/yyyy HH:mm); DATE_FORMAT alone
     * reads just the day part of the same string.
     */
    protected static final String DATE_FORMAT = "dd/MM/yyyy";
    protected static final String DATE_COMPLETE_FORMAT = DATE_FORMAT + " HH:mm";
    /**
     * Also used by CinemaDatasAdapter for the day/month line of each date button.
     */
    protected static final String MONTH_DATE_FORMAT = "dd/MM";
    /**
     * Number of consecutive days, starting today, offered in the date row.
     */
    protected static final int MAX_DATES_AVAILABLES = 7;

    @Pref
    RodapesPrefs_ rodapesPrefs;

    @ViewById
    View empty;

    @ViewById
    PublisherAdView adView;

    @ViewById
    LinearLayout layoutAd;

    @ViewById
    ListView filmes;

    @ViewById
    RecyclerView datas;

    @ViewById
    View tracarRota;

    @ViewById
    ProgressBar progressBar;

    /**
     * Store id of the cinema used as the route destination; when blank, the route button is
     * hidden.
     */
    @StringRes(R.string.id_loja_cinema)
    String idLojaCinema;

    @AfterViews
    void init() {

        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_cinema));

        // Dates scroll horizontally with a spacing of 5 between items.
        datas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        datas.addItemDecoration(new SpacesItemDecoration(5));

        loadScreen();

        anuncioDoubleClick();
    }

    /**
     * Rebuilds the date row from the database each time it runs, so a later broadcast refreshes
     * the days offered. The listener is set before selectItem(0) so that selecting today at once
     * loads its films, or shows the empty-day warning if today is disabled.
     */
    @UiThread
    public void loadScreen() {

        if (StringUtils.isBlank(idLojaCinema)) {
            tracarRota.setVisibility(View.GONE);
        }

        CinemaDatasAdapter mDatasAdapter = new CinemaDatasAdapter(getActivity(), obterDatasDisponiveis());
        datas.setAdapter(mDatasAdapter);
        mDatasAdapter.setOnDataListener(this);
        mDatasAdapter.selectItem(0); // Seleciona data padrao
    }

    /**
     * Runs loadScreen again whenever the local ALREADY_HAVE_CINEMA broadcast arrives while the
     * fragment is attached.
     */
    @Receiver(actions = "ALREADY_HAVE_CINEMA", local = true, registerAt = Receiver.RegisterAt.OnAttachOnDetach)
    void receiveStore() {
        loadScreen();
    }

    @UiThread
    void anuncioDoubleClick() {

        // The banner loads only while the exibirRodape preference is true; fecharAd sets it to
        // false, so once closed it stays off on later visits.
        if (rodapesPrefs.exibirRodape().get()) {

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

            adView.setAdSizes(AdSize.BANNER);
            adView.setAdListener(new AdViewAdListener(layoutAd));
            adView.loadAd(adRequest);
        }
    }

    @Click(R.id.botaoFecharAd)
    void fecharAd() {
        // Hides and destroys the banner, then stores the choice so anuncioDoubleClick skips
        // loading from then on.
        layoutAd.setVisibility(View.GONE);
        adView.destroy();
        rodapesPrefs.exibirRodape().put(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view follows the fragment's resume, pause and view destruction.
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    @Click(R.id.tracarRota)
    void tracarRota() {

        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getActivity().getString(R.string.analytics_category_cinema),
                getActivity().getString(R.string.analytics_action_tracar_rota),
                getActivity().getString(R.string.analytics_label_tracar_rota),
                AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // Opens route selection with the cinema store as the destination. Long.valueOf needs
        // idLojaCinema to be numeric, and loadScreen hides this button when it is blank.
        SelecaoOrigemDestinoActivity_.intent(this).lojaDestino(new Loja(Long.valueOf(idLojaCinema))).start();
    }

    @Override
    public void onSession(Sessao datasSessao, Filme filme) {

        logAnalyticsSession(datasSessao, filme);

        // Abre a página da compra de ingressos do filme
        CustomTabsHelper.openUrl(getActivity(), datasSessao.getUrl());
    }

    /**
     * Sends one session event labelled with the session time. It carries four custom dimensions
     * keyed by indices read from integer resources: subtitle type, film name, genre and rating.
     */
    private void logAnalyticsSession(Sessao datasSessao, Filme filme) {

        HashMap<Integer, String> dimensions = new HashMap<>();

        dimensions.put(getResources().getInteger(R.integer.cinemaIdioma), datasSessao.getTipoLegenda());
        dimensions.put(getResources().getInteger(R.integer.cinemaNomeFilme), filme.getNomeFilme());
        dimensions.put(getResources().getInteger(R.integer.cinemaGenero), filme.getFicha().getGenero());
        dimensions.put(getResources().getInteger(R.integer.cinemaClassificacao), filme.getFicha().getClassificacao());

        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getActivity().getString(R.string.analytics_category_cinema),
                getActivity().getString(R.string.analytics_action_sessoes),
                datasSessao.getHorario(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE,
                dimensions);
    }

    @Override
    public void onDataSelected(CinemaDatasAdapter.Item data) {

        // A disabled day only gets a warning dialog, and only while the fragment is attached,
        // since the dialog needs the activity.
        if (data.isEnabled()) {

            logAnalyticsDateFilter(data.getDate());

            // The progress bar stands in for the list until listaFilmes runs for the new day.
            showProgress(true);
            obterFilmes(data.getDate());

        } else if (isAdded()) {
            new MaterialDialog.Builder(getActivity()).content(R.string.cinema_empty_warning).positiveText("Ok").show();
        }
    }

    private void logAnalyticsDateFilter(Date date) {

        // Skipped when detached, because getResources and getActivity need an attached fragment.
        // The event label is the lower-cased short weekday name and the dimension holds the dd/MM
        // text.
        if (isAdded()) {

            String dataMes = new SimpleDateFormat(MONTH_DATE_FORMAT).format(date);
            HashMap<Integer, String> dimensions = new HashMap<>();
            dimensions.put(getResources().getInteger(R.integer.cinemaDataMes), dataMes);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String nomeSemana = DateFormatSymbols.getInstance().getShortWeekdays()[cal.get(Calendar.DAY_OF_WEEK)];

            AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                    getActivity().getString(R.string.analytics_category_cinema),
                    getActivity().getString(R.string.analytics_action_filtro_data),
                    nomeSemana.toLowerCase(),
                    AnalyticsTracker.DEFAULT_EVENT_VALUE,
                    dimensions);
        }
    }

    /**
     * Both database reads happen here, off the UI thread, and listaFilmes carries the result back.
     */
    @Background
    void obterFilmes(Date data) {
        listaFilmes(obterFilmesDisponiveis(data), dataSessoes(data));
    }

    /** Today keeps the current time, so its sessions already past are left out; a later day lists all. */
    private static String dataSessoes(Date data) {
        // isSameDay compares only the calendar day, so any time on the current date counts as
        // today.
        return new SimpleDateFormat(DateUtils.isSameDay(data, new Date()) ? DATE_COMPLETE_FORMAT : DATE_FORMAT).format(data);
    }

    @UiThread
    @IgnoredWhenDetached
    void listaFilmes(List<Filme> filmes, String data) {

        // Films are shown through FilmeAdapter with a left and a right row layout, and it is given
        // the session string from dataSessoes.
        if (CollectionUtils.isNotEmpty(filmes)) {

            FilmeAdapter filmeAdapter = new FilmeAdapter(getActivity(),
                    R.layout.filme_list_item_esquerda, R.layout.filme_list_item_direita, filmes, data);

            filmeAdapter.setOnOpenSessionListener(this);
            this.filmes.setAdapter(filmeAdapter);

            // After the new adapter is set, a 200 ms delayed post on the list hides the empty view
            // and swaps the progress bar for the list.
            this.filmes.postDelayed(new Runnable() {
                @Override
                public void run() {
                    empty.setVisibility(View.GONE);
                    showProgress(false);
                }
            }, 200);

        } else {
            // When there are no films, the progress bar is hidden; the list stays hidden and the
            // empty view shows.
            empty.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /* Obtem as datas dos filmes disponíveis */
    private List<CinemaDatasAdapter.Item> obterDatasDisponiveis() {

        List<CinemaDatasAdapter.Item> datas = new ArrayList<>();
        // dias is the count of days added to now. It runs from 0 for today to 6, so the loop adds
        // exactly MAX_DATES_AVAILABLES items, 7 here, from today through six days ahead.
        int dias = 0;

        do {

            // Each day is the current time plus dias days; only today's time limits its sessions
            // (dataSessoes).
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DAY_OF_MONTH, dias++);

            CinemaDatasAdapter.Item data = new CinemaDatasAdapter.Item();
            data.setDate(cal.getTime());
            datas.add(data);

            // All films are read again for every day. A day is enabled by the first session found
            // on that calendar day that is still later than now.
            List<Filme> filmes = DatabaseRecord.eaggerListAll(Filme.class);

            for (Filme f : filmes) {

                // Once any film has enabled this day, the remaining films are skipped.
                if (data.isEnabled()) {
                    break;
                }

                List<Sessao> sessoes = f.getSessoes();

                for (Sessao sessao : sessoes) {

                    try {
                        Date d = new SimpleDateFormat(DATE_COMPLETE_FORMAT).parse(sessao.getDataComplete());

                        if (DateUtils.isSameDay(cal.getTime(), d) && d.after(new Date())) {
                            data.setEnabled(true);
                            break;
                        }

                    } catch (ParseException e) {
                        // não faz nada
                    }
                }
            }

        } while (dias < MAX_DATES_AVAILABLES);

        return datas;
    }

    private List<Filme> obterFilmesDisponiveis(Date data) {

        List<Filme> filmesDisponiveis = new ArrayList<>();
        // Films arrive sorted by name, so the result keeps alphabetical order.
        List<Filme> filmes = obterFilmesOrdenados();

        for (Filme filme : filmes) {

            // Both checks must pass: a session still ahead on that day, and a non-empty result
            // from listSessoesAvailables for the dataSessoes string.
            if (verificaSessoesDisponiveis(filme, data)) {
                if (CollectionUtils.isNotEmpty(filme.listSessoesAvailables(dataSessoes(data)))) {
                    filmesDisponiveis.add(filme);
                }
            }
        }

        return filmesDisponiveis;
    }

    /**
     * Returns true when at least one session of f is still in the future and falls on day d; a
     * null film, or one with no sessions, gives false. Sessions that fail to parse are ignored.
     */
    private boolean verificaSessoesDisponiveis(Filme f, Date d) {

        if (f != null) {

            List<Sessao> sessoes = f.getSessoes();

            boolean hasSession = false;

            if (CollectionUtils.isNotEmpty(sessoes)) {

                for (Sessao sessao : sessoes) {
                    try {
                        Date date = new SimpleDateFormat(DATE_COMPLETE_FORMAT).parse(sessao.getDataComplete());

                        // A session already past is passed to delete() and skipped, so it cannot
                        // count for the day.
                        if (date.before(new Date())) {
                            sessao.delete();
                            continue;
                        }

                        // Parsing with DATE_FORMAT reads only the leading dd/MM/yyyy and ignores
                        // the time after it, giving that day at midnight for the day comparison.
                        Date d2 = new SimpleDateFormat(DATE_FORMAT).parse(sessao.getDataComplete());

                        if (DateUtils.isSameDay(d2, d)) {
                            hasSession = true;
                        }

                    } catch (ParseException e) {
                        //não faz nada
                    }
                }
            }

            return hasSession;
        }

        return false;
    }

    private List<Filme> obterFilmesOrdenados() {

        List<Filme> filmes = DatabaseRecord.eaggerListAll(Filme.class);

        // Ordena por nome do filme
        Collections.sort(filmes, new Comparator<Filme>() {

            @Override
            public int compare(Filme o1, Filme o2) {
                // String.compareTo orders by character code, so uppercase initials sort before
                // lowercase ones.
                return o1.getNomeFilme().compareTo(o2.getNomeFilme());
            }
        });

        return filmes;
    }

    @UiThread
    void showProgress(boolean showProgress) {
        // The progress bar and the list are never visible together.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        filmes.setVisibility(showProgress ? View.GONE : View.VISIBLE);
    }

}
