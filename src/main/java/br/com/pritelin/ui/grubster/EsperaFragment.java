/*
 * Shows a restaurant's waiting-list screen. After the views are bound, it hides the reservation
 * button when the restaurant takes no reservations, draws the base64 logo and fetches the queue
 * details on a background thread. The details come back on the UI thread, which shows the table
 * count and builds one toggle button per allowed party size. The chosen button is kept in
 * btnSelecionado, and its tag later gives the party size passed to CadastroGrubsterActivity. If
 * the server reports that the user is already queued, the queue status is fetched instead. That
 * check either shows a dialog and reloads the details or opens ConfirmacaoEsperaActivity.
 */
package br.com.pritelin.ui.grubster;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_espera)
public class EsperaFragment extends Fragment implements BackListener {

    @Bean
    GrubsterServiceMapper mGrubsterService;

    @ViewById HorizontalScrollView botoesScroll;
    @ViewById CheckBox atendimentoPreferencial;
    @ViewById Button botao_entrar_espera;
    @ViewById LinearLayout layout_botoes;
    @ViewById Button reservar;
    @ViewById ImageView imagemRestaurante;

    /**
     * Must be supplied as a fragment argument: it is dereferenced without a null check, starting
     * with checkReserva inside afterViews.
     */
    @FragmentArg Loja restaurante;

    /**
     * The party-size button currently selected, or null until one is preselected or tapped.
     * entrarEspera does nothing while it is null, and its tag string, such as "3", is parsed back
     * as the party size.
     */
    private Button btnSelecionado;

    @AfterViews
    public void afterViews() {
        // Marks the espera tab as selected before any data arrives; the tab and the reservar
        // button are enabled only once atualizarPosicaoFila runs.
        this.getView().findViewById(R.id.espera).setSelected(true);
        checkReserva();
        preencherLogo(imagemRestaurante, restaurante.getImagemRestaurante());
        // Runs last because it starts the request whose result later touches layout_botoes and the
        // other bound views.
        obterDetalhesFila();
    }

    /**
     * Logs a screen view whose title includes the restaurant name, with segment and floor as
     * custom dimensions and the given number as a float metric. The dimension and metric indexes
     * come from integer resources.
     */
    private void logAnalyticsScreenView(int posicaoFila) {
        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.segmentoEstabelecimento), restaurante.getSegment());
        dimensions.put(getResources().getInteger(R.integer.pisoEstabelecimento), restaurante.getNomePiso());
        HashMap<Integer, Float> metrics = new HashMap<>();
        metrics.put(getResources().getInteger(R.integer.posicaoFilaMetric), Float.valueOf(posicaoFila));

        String screenTitle = String.format(getActivity().getString(R.string.analytics_entrar_espera), restaurante.getName());
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), screenTitle, dimensions, metrics);
    }

    /**
     * Runs off the UI thread. A server error, or a connection failure while online, shows a
     * dialog that sends the user back to the food list, and JaNaFilaException turns into a
     * queue-status check.
     */
    @Background
    void obterDetalhesFila() {
        try {
            // The restaurant id and the stored user's email identify the request; a successful
            // response is passed to the UI-thread method that fills the screen.
            DetalhesRestaurante response = mGrubsterService.obterDetalhesRestaurante(restaurante.getIdRestaurante(), Usuario.findUnique().getEmail());
            atualizarPosicaoFila(response);
        } catch (ConnectionException e) {
            falhaConexao();
        } catch (ServerException e) {
            erroServidor();
        } catch (JaNaFilaException e) {
            verificaStatusFila();
        }
    }

    @UiThread
    void atualizarPosicaoFila(DetalhesRestaurante detalhesRestaurante) {
        // The waiting-table count is also what gets logged as the queue-position metric, with null
        // logged as 0.
        Integer mesasEspera = detalhesRestaurante.getQtdeMesasEspera();

        // The view can be gone if the fragment was detached while the request ran, so the UI
        // updates and the screen-view logging are skipped in that case.
        View v = getView();
        if(v != null) {
            logAnalyticsScreenView(mesasEspera != null ? mesasEspera : 0);
            v.findViewById(R.id.progress).setVisibility(View.GONE);
            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.espera).setEnabled(true);
            v.findViewById(R.id.reservar).setEnabled(true);

            // The same count is read again for display. When it is null the label shows "0" and
            // the join button is disabled below, but the party-size selector is still built from
            // getQtdePessoasFila.
            Integer pessoasFila = detalhesRestaurante.getQtdeMesasEspera();
            ((TextView) v.findViewById(R.id.numero_mesas_fila)).setText((pessoasFila != null) ? String.valueOf(pessoasFila) : "0");
            criarSeletorPessoasEspera(detalhesRestaurante.getQtdePessoasFila());

            if (pessoasFila == null) {
                getView().findViewById(R.id.botao_entrar_espera).setEnabled(false);
            }
        }
    }

    /**
     * Adds buttons labelled 1 to pessoas, each tagged with its own label so the tag can be parsed
     * back as the party size. For pessoas = 4 this gives tags "1" to "4", with "1" preselected.
     * Null or zero shows a dialog instead and leaves the row empty, so btnSelecionado stays null
     * and entering the queue does nothing.
     */
    private void criarSeletorPessoasEspera(Integer pessoas) {
        if ((pessoas != null) && !pessoas.equals(0)) {
            for (int i = 1; i <= pessoas.intValue(); i++) {
                layout_botoes.addView(criarBotao(String.valueOf(i), onClickListener));
            }

            preSelecionaOpcaoUm();
        } else {
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content(getString(R.string.lugares_indisponiveis_espera))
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

    @Click(R.id.reservar)
    void abrirTelaReservar() {
        ((MainActivity) getActivity()).abrirReservaRestaurante(restaurante);
    }

    @Click(R.id.scroll_right)
    void scrollarBotoes() {
        // Moves the button row 8 raw pixels to the right per click; the value is not scaled by
        // screen density.
        botoesScroll.smoothScrollBy(8, 0);
    }

    /**
     * Looks the first button up by its "1" tag and gives it the filled look that onClickListener
     * gives a tapped button.
     */
    private void preSelecionaOpcaoUm() {
        Button primeiroBotao = (Button) layout_botoes.findViewWithTag("1");

        if (primeiroBotao != null) {
            primeiroBotao.setBackgroundResource(R.drawable.pritelin_button);
            primeiroBotao.setTextColor(getResources().getColor(android.R.color.white));
            btnSelecionado = primeiroBotao;
        }
    }

    /**
     * Offline, the connection strip shows and MainActivity reloads this screen when the connection
     * returns; a connection failure while online is reported like a server error.
     */
    void falhaConexao() {
        // getActivity() is checked first because this can be reached from a background thread
        // after the fragment has been detached.
        if (getActivity() != null && NetworkUtil.hasInternetConnection(getActivity())) {
            erroServidor();
        }
    }

    /**
     * Confirming the dialog goes back to the food list when hosted by MainActivity, and otherwise
     * closes the host activity. Ignored once the fragment is detached.
     */
    @IgnoredWhenDetached
    @UiThread
    void erroServidor() {
        new MaterialDialog.Builder(this.getActivity())
                .title("Oops!")
                .content(getString(br.com.pritelin.R.string.erro_comunicacao_server))
                .positiveText("Ok")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (EsperaFragment.this.getActivity() instanceof MainActivity) {
                            ((MainActivity) EsperaFragment.this.getActivity())
                                    .onNavigationDrawerItemSelected(EsperaFragment.this.getString(br.com.pritelin.R.string.titulo_alimentacao), AlimentacaoFragment_.class);
                        } else {
                            EsperaFragment.this.getActivity().finish();
                        }
                    }
                }).build().show();
    }

    /**
     * Called when the user is already queued. A CONFIRMED or CANCELLED status means the earlier
     * entry no longer stands, so the user is told and the details are fetched again. Any other
     * status opens the confirmation screen with a Reserva that carries only the restaurant id.
     * Unexpected exceptions also end in the server-error dialog.
     */
    @Background
    void verificaStatusFila() {
        try {
            DetalhesFilaResponse detalhesFilaResponse = mGrubsterService.posicaoNaFila(restaurante.getIdRestaurante(), Usuario.findUnique().getEmail());

            if ((detalhesFilaResponse.getStatusFila() == StatusReserva.CONFIRMED) || (detalhesFilaResponse.getStatusFila() == StatusReserva.CANCELLED)) {
                esperaCancelada();
            } else {
                Reserva reserva = new Reserva();
                reserva.setIdLoja(restaurante.getIdRestaurante());

                ConfirmacaoEsperaActivity_
                        .intent(this)
                        .reserva(reserva)
                        .start();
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

    /**
     * Shows the dialog and at once calls obterDetalhesFila, which starts in the background without
     * waiting for the dialog to close. Any exception here is only printed.
     */
    @UiThread
    void esperaCancelada() {
        try {
            new MaterialDialog.Builder(getActivity())
                    .title("Oops")
                    .content(getString(br.com.pritelin.R.string.fila_de_espera_vazia))
                    .positiveText("OK")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();

            obterDetalhesFila();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.botao_entrar_espera)
    void entrarEspera() {
        // With a party size selected, the button's tag becomes quantidadePessoas and the checkbox
        // sets atendimentoEspecial. CadastroGrubsterActivity is then told to continue to the
        // waiting flow.
        if (btnSelecionado != null) {
            logAnalyticsEntrarEspera();

            CadastroGrubsterActivity_
                    .intent(this)
                    .idLoja(restaurante.getIdRestaurante())
                    .quantidadePessoas(Integer.valueOf((String) btnSelecionado.getTag()))
                    .atendimentoEspecial(atendimentoPreferencial.isChecked())
                    .continarPara(CadastroGrubsterActivity.ContinarPara.ESPERA)
                    .start();
        }
    }

    private void logAnalyticsEntrarEspera() {
        // The tag is parsed again here and sent as the event value, with the restaurant name as
        // the event label.
        int quantidadePessoas = Integer.valueOf((String) btnSelecionado.getTag());

        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.segmentoEstabelecimento), restaurante.getSegment());
        dimensions.put(getResources().getInteger(R.integer.pisoEstabelecimento), restaurante.getNomePiso());

        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getActivity().getString(R.string.analytics_category_fila_espera),
                getActivity().getString(R.string.analytics_action_entrar_espera),
                restaurante.getName(), Long.valueOf(quantidadePessoas), dimensions);
    }

    /**
     * A null or empty string leaves the layout's own image in place. Otherwise the text is
     * base64-decoded with default flags and turned into a bitmap.
     */
    private void preencherLogo(ImageView view, String logoBase64) {
        if (StringUtils.isNotEmpty(logoBase64)) {
            byte[] decodedByte = Base64.decode(logoBase64, Base64.DEFAULT);
            view.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        }
    }

    private Button criarBotao(String text, View.OnClickListener clickListener) {
        // The theme wrapper applies the botaoInverso style. Background and text colour are then
        // set explicitly to the unselected look.
        ContextThemeWrapper newContext = new ContextThemeWrapper(getActivity(), R.style.botaoInverso);
        Button button = new Button(newContext);

        button.setBackgroundResource(R.drawable.pritelin_button_inverse);
        button.setTextColor(getResources().getColor(R.color.pritelin_primary));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 20dp to pixels, rounded to the nearest: at density 2.0 this gives (int)(40 +
        // 0.5) = 40 pixels of right margin.
        int margin = (int) (20 * scale + 0.5f);
        params.setMargins(0, 0, margin, 0);

        button.setLayoutParams(params);
        button.setText(text);
        button.setOnClickListener(clickListener);
        button.setTag(text);

        return button;
    }

    /**
     * Shared by every party-size button. It returns the previous selection to the outline style,
     * fills the tapped button and records it, so only one button looks selected at a time.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnSelecionado != null) {
                btnSelecionado.setBackgroundResource(R.drawable.pritelin_button_inverse);
                btnSelecionado.setTextColor(getResources().getColor(R.color.pritelin_primary));
            }

            v.setBackgroundResource(R.drawable.pritelin_button);
            ((Button) v).setTextColor(getResources().getColor(android.R.color.white));
            btnSelecionado = (Button) v;
        }
    };

    public void checkReserva() {
        // Hides reservar for restaurants without reservations; otherwise the button keeps its
        // layout visibility.
        if (!restaurante.isGrubsterReservas()) {
            reservar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true so the back press counts as handled, and asks the host, cast to MainActivity,
     * to open the food screen with reservations.
     */
    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).abrirAlimentacaoComReserva();
        return true;
    }

}
