/*
 * Shows the diner's place in a restaurant's waiting line. Started without a Reserva, it first
 * joins the line in the background and then queries the position; started with one, it only
 * queries. Each query takes one of three paths: it shows the position and schedules another query
 * two minutes later, it switches to the "called" layout with a deadline, or it shows a dialog
 * whose OK closes the screen. Joins and queries run under the id "CONFIRMACAO_ESPERA", while the
 * delayed refresh uses "ATUALIZAR_INFORMACOES", which is cancelled on stop and once the diner is
 * called. A reconnect reruns afterViews, and a broadcast with the refresh action forces an
 * immediate query.
 */
package br.com.pritelin.ui.grubster;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.grubster.HorarioChamadaEspera;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.grubster.fila.detalhes.DetalhesFilaResponse;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.exception.grubster.JaNaFilaException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.mapa.VerMapaActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_confirmacao_espera)
public class ConfirmacaoEsperaActivity extends BaseKillActivity {

    @ViewById
    TextView nome;

    @Bean
    GrubsterServiceMapper mGrubsterService;

    @Extra
    Reserva reserva;
    @Extra
    Usuario usuario;
    @Extra
    Integer quantidadePessoas;
    @Extra
    Long idLoja;
    @Extra
    boolean atendimentoEspecial;

    @ViewById
    TextView posicaoFila;

    @ViewById(R.id.layout_chamado)
    View layoutChamado;

    @ViewById(R.id.layout_fila)
    View layoutFila;

    @ViewById(R.id.horario_mesa)
    TextView horarioMesa;

    @ViewById
    ImageView imageHeader;

    // Set once the join without a Reserva has succeeded.
    volatile boolean entrouNaFila;

    @AfterViews
    void afterViews(){

        initToolbar();

        // The store is looked up by idLoja if given, else by the Reserva's store; the logo is
        // filled only when the store row is found.
        Loja lojaLogo = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq((idLoja != null)? idLoja: reserva.getIdLoja())).<Loja>first();
        if (lojaLogo != null)
            preencherLogo(imageHeader, lojaLogo.getImagemRestaurante());

        if (reserva == null){
            if (!entrouNaFila) {
                entrarNaFila();
            } else {
                buscarInformacoes();
            }

        }
        else{
            // Overwrites any idLoja extra with the Reserva's store, so the map, analytics, polling
            // and cancel screen all use the reservation's store.
            idLoja = reserva.getIdLoja();
            buscarInformacoes();
        }
    }

    /**
     * Sends the queue position as a float metric keyed by the posicaoFilaMetric resource integer.
     * It runs on the background thread from buscarInformacoes, and nothing is sent when the store
     * row is not stored locally.
     */
    private void logAnalyticsScreenView(int posicao) {
        Loja loja = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq(idLoja)).first();

        if (loja != null) {
            HashMap<Integer,Float> dimension = new HashMap<>();
            dimension.put(getResources().getInteger(R.integer.posicaoFilaMetric), (float) posicao);

            String screenName = String.format(getApplication().getString(R.string.analytics_espera_confirmada), loja.getName());
            AnalyticsTracker.getInstance().trackScreen(getApplication(), screenName, null, dimension);
        }
    }

    @Click(R.id.ver_mapa)
    void verMapa(){
        Loja loja = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq(idLoja)).first();

        // When the store row is missing, the error dialog has no finish callback, so this screen
        // stays open.
        if( loja != null )
            VerMapaActivity_.intent(this).loja( loja ).start();
        else
            new MaterialDialog.Builder( this )
                    .title( "Oops" )
                    .content( getString( R.string.erro_carregar_mapa ) )
                    .positiveText( "OK" )
                    .build().show();
    }


    @Click(R.id.sair_da_fila)
    void sairDaFila(){
        // Only the store id is passed; this screen remains underneath the cancel screen.
        CancelarEsperaActivity_.intent(this).idLoja(idLoja).start();
    }

    /**
     * Uses the signed-in user's email from the database as the requester and the extra Usuario's
     * email and phone as the guest. A ConnectionException is swallowed, leaving the spinner up
     * until a reconnect calls afterViews again. Joins run one at a time, so a rerun of afterViews
     * while a join is under way waits for it and does nothing once it has succeeded.
     */
    @Background(id= "CONFIRMACAO_ESPERA", serial = "ENTRAR_NA_FILA")
    void entrarNaFila(){
        if (entrouNaFila) {
            return;
        }
        Usuario usuarioDB = Usuario.findUnique();
        try {
            mGrubsterService.entrarNaFila(idLoja, usuarioDB.getEmail(), usuario.getEmail(), usuario.getTelefone(), quantidadePessoas, atendimentoEspecial);
            // The flag is set before polling starts, so a reconnect during the first query does
            // not send a second join.
            entrouNaFila = true;
            buscarInformacoes();
        }catch (JaNaFilaException e){
            // The server reports the user already waiting; the dialog's OK closes this screen
            // without polling.
            clienteJaNaFila();
        }catch (ConnectionException e){
        }catch (ServerException e){
            mostrarDialog("Oops", e.getMessage());
        }
    }

    @Background(id= "CONFIRMACAO_ESPERA")
    void buscarInformacoes(){
        Usuario usuario = Usuario.findUnique();
        try {
            // The position is looked up by the signed-in user's email, not by the guest's email
            // sent with the join.
            DetalhesFilaResponse detalhesFilaResponse = mGrubsterService.posicaoNaFila(idLoja, usuario.getEmail());

            // Analytics is sent on every poll, whatever the status turns out to be.
            logAnalyticsScreenView(detalhesFilaResponse.getPosicaoFila());

            if (detalhesFilaResponse.getStatusFila() == StatusReserva.CALLED){
                // Passing true also interrupts a refresh that is already running, so polling stops
                // for good once the diner is called.
                BackgroundExecutor.cancelAll("ATUALIZAR_INFORMACOES", true);
                mostrarLayoutChamado();
            }
            else {
                // A confirmed or cancelled entry means there is no active wait, so the screen
                // offers only a dialog that closes it.
                if (detalhesFilaResponse.getStatusFila() == StatusReserva.CONFIRMED || detalhesFilaResponse.getStatusFila() == StatusReserva.CANCELLED){
                    mostrarDialog("Oops", getString(R.string.fila_de_espera_vazia));
                }
                else {
                    mostrarPosicaoFila(detalhesFilaResponse.getPosicaoFila());
                    // Each non-final poll schedules the next one, which chains a query every two
                    // minutes until a final status or onStop.
                    atualizarInformacoes();
                }
            }
        }catch (ConnectionException e){
        }catch (ServerException e){
            mostrarDialog("Oops", e.getMessage());
        }
    }

    @UiThread
    void mostrarLayoutChamado(){
        // deleteAll below keeps at most one stored row, so first() reads the current call time.
        HorarioChamadaEspera horarioChamadaEspera = Select.from(HorarioChamadaEspera.class).first();
        String texto = getString(R.string.apresente_ate) + " ";
        // The stored call time is reset when missing or more than five hours older than now
        // (5*60*60*1000 ms). Otherwise the first recorded call time is kept across refreshes, so
        // the deadline does not move on each poll. Example: called at 14:00 shows 14:05.
        if(horarioChamadaEspera == null || horarioChamadaEspera.getHorario() < System.currentTimeMillis() - 5*60*60*1000){
            DatabaseRecord.deleteAll(HorarioChamadaEspera.class);
            horarioChamadaEspera = new HorarioChamadaEspera();
            horarioChamadaEspera.setHorario(System.currentTimeMillis());
            horarioChamadaEspera.save();
        }
        // The time is formatted in the device's default time zone.
        texto += new SimpleDateFormat("HH:mm").format(new Date(horarioChamadaEspera.getHorario() + 5*60*1000));
        horarioMesa.setText(texto);
        layoutChamado.setVisibility(View.VISIBLE);
        layoutFila.setVisibility(View.GONE);
        // The signed-in user's name is shown, not the name in the Usuario extra.
        nome.setText(Usuario.findUnique().getNome());
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
    }

    @Background(delay = 2*60*1000, id= "ATUALIZAR_INFORMACOES")
    void atualizarInformacoes() {
        exibeLoading();
        buscarInformacoes();
    }

    @Receiver(actions ="ATUALIZAR_INFORMACOES")
    void receiverAtualizarInformacoes(){
        exibeLoading();
        buscarInformacoes();
    }

    @UiThread
    void mostrarDialog(String titulo, String msg){
        // OK finishes only this activity, unlike back, which rebuilds the main screen.
        MaterialDialog dlg = new MaterialDialog.Builder(this)
                .title(titulo)
                .content(msg)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        ConfirmacaoEsperaActivity.this.finish();
                    }
                })
                .build();
        dlg.show();
    }


    @UiThread
    void mostrarPosicaoFila(Integer posicao){
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        layoutChamado.setVisibility(View.GONE);
        layoutFila.setVisibility(View.VISIBLE);
        nome.setText(Usuario.findUnique().getNome());
        // Example: a position of 3 is displayed as "3*".
        posicaoFila.setText(posicao + "*");
    }

    @UiThread
    void clienteJaNaFila(){
        MaterialDialog dlg = new MaterialDialog.Builder(this)
                .title("Oops")
                .content(getString(R.string.fila_de_espera))
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        ConfirmacaoEsperaActivity.this.finish();
                    }
                })
                .build();
        dlg.show();
    }

    /**
     * A null or empty string leaves the header image as it is.
     */
    private void preencherLogo(ImageView image, String base64){

        if( StringUtils.isNotEmpty( base64 ) ){
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            image.setImageBitmap( BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length) );
        }
    }

    @UiThread
    void exibeLoading() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.layout).setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Only the delayed refresh is cancelled here; joins and queries under CONFIRMACAO_ESPERA
        // keep running.
        BackgroundExecutor.cancelAll("ATUALIZAR_INFORMACOES", true);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finalizar();
    }

    /**
     * Tracked activities and any main screen are closed before a new main screen starts, so the
     * new one is not closed too.
     */
    private void finalizar() {
        killActivities(this);
        MainActivity_.killActivity(this);
        MainActivity_.intent(this).start();
        finish();
    }

    /**
     * On reconnect the whole setup reruns. With no Reserva and no successful join yet, this calls
     * the join again; after a successful join it only polls.
     */
    @Override
    public void showConnectionIndicator(boolean connected) {
        super.showConnectionIndicator(connected);

        if(connected){
            afterViews();
        }
    }
}
