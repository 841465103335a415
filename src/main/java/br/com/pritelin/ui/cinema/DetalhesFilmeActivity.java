/*
 * Shows the details of one movie received as an intent extra: name, synopsis, poster and VIP
 * badge, plus a horizontal strip of dates and a two-column grid of that date's sessions. The date
 * strip is built once from the movie's sessions in init. Picking a date rebuilds the session grid
 * through onDataSelected. Tapping a session or the buy button opens a URL in a custom tab and
 * sends an analytics event. The screen-view hit is sent when the views are ready, and every
 * analytics call reads the movie's name, genre and rating from the same extra.
 */
package br.com.pritelin.ui.cinema;

import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.cinema.Sessao;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.customtabs.CustomTabsHelper;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.view.SpacesItemDecoration;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

@SuppressWarnings("FieldCanBeLocal")
@EActivity(R.layout.activity_detalhes_filme)
public class DetalhesFilmeActivity extends ToolbarActivity
        implements CinemaDatasAdapter.OnDataListener, FilmeAdapter.OnOpenSessionListener {

    @ViewById RecyclerView datas;
    @ViewById RecyclerView sessoes;
    @ViewById TextView salaVip;
    @ViewById ProgressBar progressBar;

    /**
     * Injected from the launching intent, as FilmeAdapter does with filme(filme); init
     * dereferences it without a null check, so it must be present.
     */
    @Extra Filme filme;

    @ViewById ImageView imagem;
    @ViewById TextView nomeFilme;
    @ViewById TextView sinopse;

    @SystemService LayoutInflater layoutInflater;

    @SuppressWarnings("ConstantConditions")
    @AfterViews
    void init() {
        initToolbar();
        logAnalyticsScreenView();
        nomeFilme.setText(filme.getNomeFilme().toUpperCase());
        sinopse.setText(filme.getSinopse());

        // An embedded base64 poster takes precedence over the poster URL; with neither, the
        // layout's own image stays.
        if (StringUtils.isNotEmpty(filme.getImagem64())) {
            byte[] imageBytes = Base64.decode(filme.getImagem64(), Base64.DEFAULT);
            imagem.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));

        } else if (StringUtils.isNotEmpty(filme.getImagem())) {
            Picasso.with(this)
                    .load(filme.getImagem())
                    .placeholder(R.drawable.placeholder_cinema)
                    .into(imagem);
        }

        if (!filme.isVip()) {
            salaVip.setVisibility(View.GONE);
        }

        // Dates scroll horizontally with 5 units of spacing between items.
        datas.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        datas.addItemDecoration(new SpacesItemDecoration(5));
        // The date list is computed once here; dates that become past while the screen stays open
        // are not recomputed.
        CinemaDatasAdapter mDatasAdapter = new CinemaDatasAdapter(this, obterDatasDisponiveis());
        datas.setAdapter(mDatasAdapter);
        // The listener is attached before the first item is selected, so any callback raised by
        // that selection already has a receiver.
        mDatasAdapter.setOnDataListener(this);
        mDatasAdapter.selectItem(0);

        // Sessions are laid out in a vertical grid of two columns.
        sessoes.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        sessoes.addItemDecoration(new SpacesItemDecoration(5));
        sessoes.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                // Keep the parent from intercepting touches until the finger is lifted.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking strips the pointer-index bits, so ACTION_UP is recognised whichever
                // pointer produced it.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the events to the RecyclerView's own handling; the
                // listener only toggles the parent's interception.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Logs the session-choice screen before leaving for the movie's ticket URL.
     */
    @Click(R.id.comprarIngresso)
    void comprarIngresso() {
        logAnalyticsChooseSession();
        CustomTabsHelper.openUrl(this, filme.getUrlIngresso());
    }

    /**
     * The dimension keys are integer resources, and the values are the movie's name, genre and
     * rating.
     */
    private void logAnalyticsChooseSession() {
        // build dimensions
        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.cinemaNomeFilme), filme.getNomeFilme());
        dimensions.put(getResources().getInteger(R.integer.cinemaGenero), filme.getFicha().getGenero());
        dimensions.put(getResources().getInteger(R.integer.cinemaClassificacao), filme.getFicha().getClassificacao());

        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_escolher_sessao), dimensions);
    }

    /**
     * Formats the chosen date as dd/MM/yyyy, for example 05/03/2024, so listSessoesAvailables can
     * match sessions by day string. It then replaces the grid's adapter, passing this activity as
     * the session-click listener.
     */
    @Override
    public void onDataSelected(CinemaDatasAdapter.Item item) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        final SessaoAdapter adapter = new SessaoAdapter(this, filme.listSessoesAvailables(dateFormat.format(item.getDate())), filme, this);
        sessoes.setAdapter(adapter);
        // After 200 ms the progress bar is hidden and the grid shown.
        sessoes.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
            }

        }, 200);
    }

    /**
     * Invoked by SessaoAdapter when a session button is tapped; the session's own URL is opened,
     * not the movie's general ticket URL.
     */
    @Override
    public void onSession(Sessao sessao, Filme filme) {
        CustomTabsHelper.openUrl(this, sessao.getUrl());
        logAnalyticsSession(sessao, filme);
    }

    /**
     * Sends a cinema "sessions" event whose label is the session time, with subtitle type, movie
     * name, genre and rating as dimensions.
     */
    private void logAnalyticsSession(Sessao sessao, Filme filme) {
        if (sessao.getTipoSessao() != null && sessao.getTipoSessao().toUpperCase().equals("3D")) {
            sessao.getTipoSessao();
        }

        // build dimensions
        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.cinemaIdioma), sessao.getTipoLegenda());
        dimensions.put(getResources().getInteger(R.integer.cinemaNomeFilme), filme.getNomeFilme());
        dimensions.put(getResources().getInteger(R.integer.cinemaGenero), filme.getFicha().getGenero());
        dimensions.put(getResources().getInteger(R.integer.cinemaClassificacao), filme.getFicha().getClassificacao());

        // build and send tracking
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                getString(R.string.analytics_category_cinema),
                getString(R.string.analytics_action_sessoes),
                sessao.getHorario(),
                AnalyticsTracker.DEFAULT_EVENT_VALUE,
                dimensions);
    }

    /**
     * Returns one item for each day, from today through MAX_DATES_AVAILABLES - 1 days ahead, that
     * has at least one session still in the future. Days without such a session are left out, so
     * an item's index is not its day offset. If today is 20:00 and the sessions are today at 19:00
     * and tomorrow at 21:00, only tomorrow is listed. With no qualifying session the list is
     * empty.
     */
    private List<CinemaDatasAdapter.Item> obterDatasDisponiveis() {
        int dia = 0;
        List<CinemaDatasAdapter.Item> lista = new ArrayList<>();
        do {
            final Calendar dateToday = Calendar.getInstance();
            dateToday.setTime(new Date());
            // Each item's date keeps the current time of day, and only its calendar day is used
            // later.
            dateToday.add(Calendar.DATE, dia++);
            for (Sessao st : filme.getSessoes()) {
                try {
                    Date dataSessao = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(st.getDataComplete());
                    // A session counts only if it falls on this calendar day and is later than
                    // now.
                    if (DateUtils.isSameDay(dateToday.getTime(), dataSessao) && dataSessao.after(new Date())) {
                        CinemaDatasAdapter.Item item = new CinemaDatasAdapter.Item();
                        item.setDate(dateToday.getTime());
                        lista.add(item);
                        item.setEnabled(true);
                        // One qualifying session is enough, so the day is added once and the
                        // remaining sessions are skipped.
                        break;
                    }
                } catch (ParseException ignored) {
                }
            }
        } while (dia < CinemaFragment.MAX_DATES_AVAILABLES);
        return lista;
    }

    /**
     * Screen-view hit sent from init, with the same three movie dimensions as the other events.
     */
    private void logAnalyticsScreenView() {
        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.cinemaNomeFilme), filme.getNomeFilme());
        dimensions.put(getResources().getInteger(R.integer.cinemaGenero), filme.getFicha().getGenero());
        dimensions.put(getResources().getInteger(R.integer.cinemaClassificacao), filme.getFicha().getClassificacao());

        // The movie name is substituted into the screen-title resource string.
        String screenTitle = String.format(getApplication().getString(R.string.analytics_detalhes_filme), filme.getNomeFilme());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle, dimensions);
    }


    /**
     * Runs on the main thread through AndroidAnnotations, so it may be called from any thread.
     */
    @UiThread
    void showProgress(boolean show) {
        // The progress bar and the session grid always have opposite visibility.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        sessoes.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
