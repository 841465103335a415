/*
 * Runs a restaurant reservation screen where the user picks a party size, then a date, then a
 * time, and passes those choices to a registration activity. Once the views are ready, it shows
 * the logo and hides the waitlist button when the restaurant has no queue. It then loads
 * restaurant details on a background thread, and the maximum party size in them becomes numbered
 * buttons. Each later choice starts a background fetch whose result goes back to the UI thread to
 * rebuild or enable the next button row, while a single progress dialog field covers each fetch.
 * If the server reports the user already queued, it checks the queue status instead and either
 * opens the waitlist confirmation or reports the queue empty and reloads the details.
 */
package br.com.pritelin.ui.grubster;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaResponse;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.bean.grubster.restaurantes.detalhes.DetalhesRestaurante;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.exception.grubster.JaNaFilaException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.lojas.AlimentacaoFragment_;
import br.com.pritelin.ui.views.BackListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

//TODO - Internacionalizar mensagens.
@EFragment(R.layout.fragment_reserva)
public class ReservaFragment extends Fragment implements BackListener, DatePickerDialog.OnDateSetListener {

    /**
     * Restaurant received as a fragment argument; its id goes into every service call, and its
     * logo and queue flag shape the header.
     */
    @FragmentArg
    Loja restaurante;

    /**
     * espera is the waitlist button; afterViews disables it and atualizarDadosTela enables it once
     * details have loaded.
     */
    @ViewById
    Button btnReservar, espera;

    @ViewById
    ImageView imagemRestaurante;

    @ViewById
    HorizontalScrollView scrollPessoas;

    @ViewById
    HorizontalScrollView scrollData;

    @ViewById
    HorizontalScrollView scrollHorarios;

    /**
     * Rows that receive buttons at runtime: dates, time slots and party sizes.
     */
    @ViewById
    LinearLayout layoutBotoesData, layoutBotoesHorarios,
            layoutBotoesNroPessoas;

    @Bean
    GrubsterServiceMapper mGrubsterService;

    /**
     * Date chosen through the today, tomorrow or picker button; it is sent to the time-slot query
     * and to the registration activity.
     */
    private Date dataSelecionada;

    /**
     * Currently selected button in each row, or null when nothing is chosen; the tags of the size
     * and time buttons carry the values read on continue.
     */
    private Button btnDataSelect, btnHorarioSelect,
            btnNroPessoasSelect;

    /**
     * At most one progress dialog is tracked; showDialog dismisses the previous one before
     * replacing it.
     */
    private ProgressDialog mProgressDialog;

    @AfterViews
    public void afterViews() {
        // Marks the reservation tab as selected in the layout.
        getView().findViewById(R.id.reservar).setSelected(true);
        preencherLogo(imagemRestaurante, restaurante.getImagemRestaurante());
        checkReserva();
        // Keeps the waitlist from opening before the details arrive.
        espera.setEnabled(false);
        // Returns at once, since the call runs on a background thread; the result comes back
        // through atualizarDadosTela.
        obterDetalhesReserva();
    }

    @Click(R.id.continuar)
    void entrarReserva() {
        // All three rows must have a selection. The party size is parsed from its tag, for example
        // "3" becomes 3, and the time tag is passed unchanged, for example "09:30".
        if (btnHorarioSelect != null && btnDataSelect != null && btnNroPessoasSelect != null) {
            CadastroGrubsterActivity_.intent(this)
                    .idLoja(restaurante.getIdRestaurante())
                    .quantidadePessoas(Integer.valueOf((String) btnNroPessoasSelect.getTag()))
                    .data(dataSelecionada)
                    .horario((String) btnHorarioSelect.getTag())
                    .continarPara(CadastroGrubsterActivity.ContinarPara.RESERVA)
                    .start();
        } else {

            // If any selection is missing, the user gets a prompt and nothing is started.
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content("Por favor selecione todos os campos.")
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    @Click(R.id.btnPessoas)
    void scrollPessoas() {
        // Each tap nudges the row 8 pixels to the right.
        scrollPessoas.smoothScrollBy(8, 0);
    }

    @Click(R.id.btnData)
    void scrollData() {
        scrollData.smoothScrollBy(8, 0);
    }

    @Click(R.id.btnHorario)
    void scrollHorarios() {
        scrollHorarios.smoothScrollBy(8, 0);
    }

    @Click(R.id.espera)
    void abrirTelaEspera() {
        ((MainActivity) getActivity()).abrirEsperaRestaurante(restaurante);
    }

    @Background
    void obterDetalhesReserva() {
        // The analytics screen name is a string resource formatted with the restaurant name.
        String screenTitle = String.format(getActivity().getApplication().getString(R.string.analytics_detalhes_reserva), restaurante.getName());
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), screenTitle);

        try {
            // Queries with the email of the single stored user; a successful result is handed to
            // the UI thread.
            DetalhesRestaurante detalhesRestaurante = mGrubsterService.obterDetalhesRestaurante(
                    restaurante.getIdRestaurante(),
                    Usuario.findUnique().getEmail()
            );
            atualizarDadosTela(detalhesRestaurante);
        } catch (ConnectionException e) {
            falhaConexao();
        } catch (ServerException e) {
            erroServidor();
        } catch (JaNaFilaException e) {
            verificaStatusFila();
        }
    }

    @Background
    void verificaStatusFila() {
        try {
            DetalhesFilaResponse detalhesFilaResponse = mGrubsterService.posicaoNaFila(restaurante.getIdRestaurante(), Usuario.findUnique().getEmail());
            // A confirmed or cancelled entry counts as no longer waiting. Any other status opens
            // the confirmation screen with a Reserva that holds only the store id.
            if (detalhesFilaResponse.getStatusFila() == StatusReserva.CONFIRMED ||
                    detalhesFilaResponse.getStatusFila() == StatusReserva.CANCELLED) {
                esperaCancelada();
            } else {
                Reserva reserva = new Reserva();
                reserva.setIdLoja(restaurante.getIdRestaurante());
                ConfirmacaoEsperaActivity_.intent(this).reserva(reserva).start();
            }
        } catch (ConnectionException e) {
            falhaConexao();
        } catch (ServerException e) {
            erroServidor();
        } catch (Exception e) {
            e.printStackTrace();
            erroServidor();
        }
    }

    @UiThread
    void esperaCancelada() {
        try {
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content(getString(R.string.fila_de_espera_vazia))
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
            // Restarts the details load, which moves back to a background thread.
            obterDetalhesReserva();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void atualizarDadosTela(DetalhesRestaurante detalhesRestaurante) {
        View v = getView();
        // The view is null if the fragment's layout is gone by the time the result arrives, and
        // then nothing is updated.
        if (v != null) {
            v.findViewById(R.id.progress).setVisibility(View.GONE);
            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.espera).setEnabled(true);
            v.findViewById(R.id.reservar).setEnabled(true);

            // Builds one button per party size, from 1 up to the maximum the server returned.
            criarBotoesQuantidadePessoas(detalhesRestaurante.getQtdePessoasReserva());
            // The date and time rows are built but dimmed and disabled, and only become usable
            // after a party size is chosen.
            criarBotoesDatas();
            switchEstadoLayout(layoutBotoesData, false);
            criarBotoesHorarioDefault();
            espera.setEnabled(true);
        }
    }

    /**
     * Fills the time row with three fixed placeholder slots so that it is not empty before a date
     * is chosen.
     */
    private void criarBotoesHorarioDefault() {
        layoutBotoesHorarios.removeAllViews();

        final List<String> horariosDefault = new ArrayList<String>();
        horariosDefault.add("09:00");
        horariosDefault.add("09:30");
        horariosDefault.add("10:00");

        criarBotoesHorarios(horariosDefault);
        // Must run after criarBotoesHorarios, because a non-empty list makes that method enable
        // the row, and the placeholders have to end up disabled.
        switchEstadoLayout(layoutBotoesHorarios, false);
    }

    @Background
    void buscarDatasDisponiveis(Integer quantidadePessoas) {
        try {
            List<Date> datas = mGrubsterService.listarDatasDisponiveisReserva(
                    restaurante.getIdRestaurante(),
                    Usuario.findUnique().getEmail(),
                    quantidadePessoas
            );
            // Handed to the UI-thread overload, which only checks whether the list is empty.
            criarBotoesDatas(datas);
        } catch (ConnectionException e) {
            // falha de conexão apenas fecha o diálogo de progresso
            hideDialog();
        } catch (ServerException e) {
            // Unlike a connection failure, a server failure also shows the error dialog.
            hideDialog();
            erroServidor();
        }
    }

    @Background
    void buscarHorariosDisponiveis(Date data) {
        try {
            // The party size is read from the selected button's text. The date row is enabled only
            // after a size was chosen, so btnNroPessoasSelect is set by then.
            List<String> horarios = mGrubsterService.listarHorariosDisponiveisReserva(
                    restaurante.getIdRestaurante(),
                    Usuario.findUnique().getEmail(),
                    Integer.valueOf(btnNroPessoasSelect.getText().toString()),
                    data
            );
            // The UI-thread method also dismisses the progress dialog.
            criarBotoesHorarios(horarios);
        } catch (ConnectionException e) {
            // falha de conexão apenas fecha o diálogo de progresso
            hideDialog();
        } catch (ServerException e) {
            hideDialog();
            erroServidor();
        }
    }

    View.OnClickListener clickListenerNroPessoas = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A new party size invalidates the chosen date and time, so both selections are
            // cleared.
            btnDataSelect = null;
            btnHorarioSelect = null;
            // Rebuilds the date row, so a label replaced by onDateSet goes back to its fixed text.
            criarBotoesDatas();

            // All rows return to the unselected style before the tapped button is highlighted.
            clearButtons(layoutBotoesData);
            clearButtons(layoutBotoesHorarios);
            clearButtons(layoutBotoesNroPessoas);

            v.setBackgroundResource(R.drawable.pritelin_button);
            ((Button) v).setTextColor(getResources().getColor(
                    android.R.color.white));

            btnNroPessoasSelect = (Button) v;

            // The dialog stays up until criarBotoesDatas(List) or a catch block in
            // buscarDatasDisponiveis dismisses it.
            showDialog(getString(R.string.buscando_datas_reservas));
            buscarDatasDisponiveis(Integer.valueOf(btnNroPessoasSelect.getText().toString()));

        }
    };
    View.OnClickListener clickListenerData = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Changing the date invalidates the chosen time.
            btnHorarioSelect = null;

            clearButtons(layoutBotoesData);
            clearButtons(layoutBotoesHorarios);

            v.setBackgroundResource(R.drawable.pritelin_button);
            ((Button) v).setTextColor(getResources().getColor(
                    android.R.color.white));

            btnDataSelect = (Button) v;

            // The tag picks the case: "hoje" uses the current moment, "amanha" uses the current
            // moment plus one day, and any other tag opens a picker.
            if (btnDataSelect.getTag().equals("hoje")) {
                showDialog(getString(R.string.buscando_horarios_reservas));
                dataSelecionada = new Date();
                buscarHorariosDisponiveis(dataSelecionada);
            } else if (btnDataSelect.getTag().equals("amanha")) {
                showDialog(getString(R.string.buscando_horarios_reservas));
                dataSelecionada = DateUtils.addDays(new Date(), 1);
                buscarHorariosDisponiveis(dataSelecionada);
            } else {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ReservaFragment.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        false
                );
                // The picker starts on today and allows the current and the next year; the chosen
                // date comes back through onDateSet.
                datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
                datePickerDialog.show(getFragmentManager(), "datePicker");
            }
        }
    };
    View.OnClickListener clickListenerHorario = new View.OnClickListener() {

        // Choosing a time only records the selection and starts no fetch.
        @Override
        public void onClick(View v) {
            clearButtons(layoutBotoesHorarios);

            v.setBackgroundResource(R.drawable.pritelin_button);
            ((Button) v).setTextColor(getResources().getColor(
                    android.R.color.white));

            btnHorarioSelect = (Button) v;
        }
    };

    void criarBotoesQuantidadePessoas(Integer pessoas) {
        Button botao;

        // For example, 4 gives buttons "1" to "4", each with a matching tag. Null or 0 shows the
        // unavailable dialog instead, and a negative value adds nothing and shows no dialog.
        if (pessoas != null && !pessoas.equals(0)) {
            for (int i = 1; i <= pessoas; i++) {
                botao = criaBotao();
                botao.setText(String.valueOf(i));
                botao.setTag(String.valueOf(i));
                botao.setOnClickListener(clickListenerNroPessoas);

                layoutBotoesNroPessoas.addView(botao);
            }
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content(getString(R.string.data_indisponivel_reserva))
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds the three fixed date choices. clickListenerData reads their tags, and any tag other
     * than "hoje" or "amanha" opens the picker.
     */
    void criarBotoesDatas() {
        Button botao;

        layoutBotoesData.removeAllViews();

        botao = criaBotao();
        botao.setText(R.string.hoje);
        botao.setTag("hoje");
        botao.setOnClickListener(clickListenerData);

        layoutBotoesData.addView(botao);

        botao = criaBotao();
        botao.setText(R.string.amanha);
        botao.setTag("amanha");
        botao.setOnClickListener(clickListenerData);

        layoutBotoesData.addView(botao);

        botao = criaBotao();
        botao.setText(R.string.outra_data);
        botao.setTag("outro");
        botao.setOnClickListener(clickListenerData);

        layoutBotoesData.addView(botao);

    }

    @UiThread
    void criarBotoesDatas(List<Date> datasDisponiveis) {
        // A new party size resets the time row to the disabled placeholders.
        criarBotoesHorarioDefault();

        // Only emptiness is checked: a null or empty list disables the date row, and any non-empty
        // list enables the fixed buttons.
        if (CollectionUtils.isEmpty(datasDisponiveis)){
            switchEstadoLayout(layoutBotoesData, false);
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content(getString(R.string.data_indisponivel_qtde_pessoas))
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        } else {
            switchEstadoLayout(layoutBotoesData, true);
        }

        hideDialog();
    }

    /**
     * REUSE runs the body directly when called from the UI thread, as from
     * criarBotoesHorarioDefault, and otherwise posts it to the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void criarBotoesHorarios(List<String> horariosDisponiveis) {
        Button botao;

        // With no slots, the time row returns to placeholders and the date row is rebuilt, so a
        // picked date label is lost.
        if (CollectionUtils.isEmpty(horariosDisponiveis)){
            criarBotoesHorarioDefault();
            criarBotoesDatas();
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content(getString(R.string.horario_indisponivel_reserva))
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();

        } else {
            int maximoHorarios = 10; // quantidade máxima de horários exibidos
            layoutBotoesHorarios.removeAllViews();
            switchEstadoLayout(layoutBotoesHorarios, true);

            // Shows at most ten slots: fourteen slots give subList(0, 10), and six slots show all
            // six.
            for (String horario : horariosDisponiveis.subList(0, horariosDisponiveis.size() < maximoHorarios ? horariosDisponiveis.size() : maximoHorarios)) {
                botao = criaBotao();
                botao.setText(horario);
                botao.setTag(horario);
                botao.setOnClickListener(clickListenerHorario);

                layoutBotoesHorarios.addView(botao);
            }
        }

        hideDialog();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showDialog(String text) {
        Log.d("Pritelin", text);
        // Dismisses any earlier dialog so repeated calls do not stack.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(text);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // It cannot be cancelled by the user, so only hideDialog closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void hideDialog() {
        Log.d("Pritelin", "hideDialog");
        // The field is not cleared, so a later call dismisses the same dialog again.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    public boolean switchEstadoButton(Button botao) {
        boolean ativo = true;
        // The text color serves as the state. A button whose text is not the primary color becomes
        // unselected and the method returns false; otherwise it becomes selected and returns true.
        if (botao.getCurrentTextColor() != getResources().getColor(
                R.color.pritelin_primary)) {
            botao.setBackgroundResource(R.drawable.pritelin_button_inverse);
            botao.setTextColor(getResources().getColor(R.color.pritelin_primary));
            ativo = false;
        } else {
            botao.setBackgroundResource(R.drawable.pritelin_button);
            botao.setTextColor(getResources().getColor(android.R.color.white));
        }
        return ativo;
    }

    public void switchEstadoLayout(LinearLayout layout) {
        // An alpha above 0.5 counts as enabled. Each child's enabled flag is flipped on its own,
        // so children out of step with the alpha stay out of step.
        if (layout.getAlpha() > 0.5) {
            layout.setAlpha(0.5f);
        } else {
            layout.setAlpha(1.0f);
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(
                    !layout.getChildAt(i).isEnabled());
        }
    }

    /**
     * Sets the row's alpha and every child's enabled flag to the given state instead of toggling
     * them.
     */
    public void switchEstadoLayout(LinearLayout layout, boolean habilitado) {
        if (habilitado) {
            layout.setAlpha(1.0f);
        } else {
            layout.setAlpha(0.5f);
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(habilitado);
        }
    }

    public void clearButtons(LinearLayout layout) {
        Button botao;

        for (int i = 0; i < layout.getChildCount(); i++) {
            // Children that are not buttons are skipped. Only the style changes and the enabled
            // flags are left as they are.
            if (layout.getChildAt(i) instanceof Button) {
                botao = (Button) layout.getChildAt(i);
                botao.setBackgroundResource(R.drawable.pritelin_button_inverse);
                botao.setTextColor(getResources().getColor(
                        R.color.pritelin_primary));
            }
        }
    }

    /**
     * Offline, the connection strip shows and MainActivity reloads this screen when the connection
     * returns; a connection failure while online is reported like a server error.
     */
    void falhaConexao() {
        // A detached fragment, where getActivity is null, also shows nothing.
        if (getActivity() != null && NetworkUtil.hasInternetConnection(getActivity())) {
            erroServidor();
        }
    }

    /**
     * The dialog is skipped when the fragment is detached, since it needs the activity.
     */
    @IgnoredWhenDetached
    @UiThread
    void erroServidor() {
        new MaterialDialog.Builder(getActivity())
                .title("Oops!")
                .content(getString(R.string.erro_comunicacao_server))
                .positiveText("Ok")
                .callback(
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Inside MainActivity, OK goes to the food listing; in any other
                                // host activity it closes that activity.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).onNavigationDrawerItemSelected(
                                            getString(R.string.titulo_alimentacao), AlimentacaoFragment_.class);
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                ).build().show();
    }

    private void preencherLogo(ImageView imageView, String logo) {
        // A null or empty logo leaves the layout's image. Otherwise the Base64 text is decoded to
        // bytes and then to a bitmap, and bytes that are not an image give a null bitmap.
        if (StringUtils.isNotEmpty(logo)) {
            byte[] decodedString = Base64.decode(logo, Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        }
    }

    private Button criaBotao() {
        // Cria um botao inverso
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.botaoInverso);
        Button botao = new Button(context);
        botao.setBackgroundResource(R.drawable.pritelin_button_inverse);
        botao.setTextColor(getResources().getColor(R.color.pritelin_primary));

        // E adiciona margem
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margemDP = 20;
        // Converts 20 dp to pixels, rounding by adding 0.5 before truncation: at density 1.5, 30.5
        // becomes 30 px, and at 2.0, 40.5 becomes 40 px. Only the right margin is set.
        float margemPX = (margemDP * getResources().getDisplayMetrics().density + 0.5f);
        param.setMargins(0, 0, (int) margemPX, 0);
        botao.setLayoutParams(param);

        return botao;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        showDialog(getString(R.string.buscando_horarios_reservas));
        final Calendar calendar = Calendar.getInstance();
        // The month is zero-based, as Calendar expects. The time of day is kept from the current
        // moment.
        calendar.set(year, month, day);
        dataSelecionada = calendar.getTime();
        // The picker button's label shows the chosen date in the default locale, for example day,
        // short month and year.
        btnDataSelect.setText(new SimpleDateFormat("dd MMM yyyy").format(dataSelecionada));
        buscarHorariosDisponiveis(dataSelecionada);
    }

    public void checkReserva() {
        // Hides the waitlist button for restaurants without queues.
        if (!restaurante.isGrubsterFilas()) {
            espera.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).abrirAlimentacaoComReserva();
        return true;
    }
}
