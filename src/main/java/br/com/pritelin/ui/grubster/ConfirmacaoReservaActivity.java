/*
 * Confirms a table reservation. Without a Reserva extra, it submits one in the background from the
 * extras (store, guest, party size, date and hour) and then shows the guest's name with the date
 * and hour. With a Reserva, it parses that reservation's date and shows it without submitting
 * anything. Analytics records the store's segment, floor and the reserved date and hour. Buttons
 * add a calendar event, open the map or open the cancel screen, and back returns to a fresh main
 * screen.
 */
package br.com.pritelin.ui.grubster;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.bean.grubster.reserva.Reserva;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.mapa.VerMapaActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_confirmacao_reserva)
public class ConfirmacaoReservaActivity extends BaseKillActivity {

    @ViewById
    TextView nome_reserva;

    @ViewById
    TextView status_fila;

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
    Date data;
    @Extra
    String horario;

    @ViewById
    ImageView imageHeader;

    /**
     * Written on the serial submission thread and read from the UI thread by the reconnect
     * handler.
     */
    private volatile boolean reservaEfetivada;


    @AfterViews
    void afterViews(){

        initToolbar();

        // The logo is filled only when the store row is found.
        Loja lojaLogo = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq((idLoja != null)? idLoja: reserva.getIdLoja())).<Loja>first();
        if (lojaLogo != null)
            preencherLogo(imageHeader, lojaLogo.getImagemRestaurante());

        if (reserva == null){
            // Here data and horario come from the extras, and the screen is logged before
            // submitting, so it is logged even if the submission fails.
            logAnalyticsScreenView();
            efetivarReserva();
        }
        else{
            // The signed-in user replaces the Usuario extra, so the shown name is theirs.
            usuario = Usuario.findUnique();
            try {
                idLoja = reserva.getIdLoja();
                // The Reserva's date must match "dd/MM/yyyy HH:mm". If it does not, the swallowed
                // ParseException leaves the spinner showing with nothing logged.
                data = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(reserva.getDataHora());
                // horario keeps only the hours and minutes of the parsed date, e.g. a 19:30
                // reservation gives "19:30".
                horario = new SimpleDateFormat("HH:mm").format(data);
                // Logged once the Reserva's store, date and hour are known.
                logAnalyticsScreenView();
                confimado();
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Dimension values are strings, and the date is formatted as dd/MM/yyyy, so data must already
     * be set. Nothing is sent when the store row is missing.
     */
    private void logAnalyticsScreenView() {
        Loja loja = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq(idLoja)).first();

        if (loja != null) {
            HashMap<Integer,String> dimension = new HashMap<>();
            dimension.put(getResources().getInteger(R.integer.segmentoEstabelecimento), loja.getSegment());
            dimension.put(getResources().getInteger(R.integer.pisoEstabelecimento), loja.getNomePiso());
            dimension.put(getResources().getInteger(R.integer.dataReserva), new SimpleDateFormat("dd/MM/yyyy").format(data));
            dimension.put(getResources().getInteger(R.integer.horaReserva), horario);

            String screenName = String.format(getApplication().getString(R.string.analytics_reserva_confirmada), loja.getName());
            AnalyticsTracker.getInstance().trackScreen( getApplication(), screenName, dimension);
        }
    }

    @Background(id="CONFIRMACAO_RESERVA", serial="CONFIRMACAO_RESERVA")
    void efetivarReserva(){
        // Submissions run one at a time; a rerun of afterViews while one is under way waits for
        // it and sends nothing once it has succeeded.
        if (reservaEfetivada) {
            return;
        }
        Usuario usuarioDB = Usuario.findUnique();
        try {
            // The signed-in user's email is sent as the requester, with the extra Usuario's email
            // and phone as the guest. A ConnectionException is swallowed, leaving the spinner up
            // until a reconnect reruns afterViews.
            mGrubsterService.incluirReserva(idLoja, usuarioDB.getEmail(), usuario.getEmail(), usuario.getTelefone(), quantidadePessoas, data, horario);
            reservaEfetivada = true;
            // confimado is posted to the UI thread, so the view changes happen off this background
            // thread.
            confimado();
        }catch (ConnectionException e){
        }
    }

    @UiThread
    void confimado(){
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        nome_reserva.setText(usuario.getNome());
        status_fila.setText(new SimpleDateFormat("dd/MM/yyyy").format(data) + " às " +horario);
    }

    @UiThread
    void mostrarDialog(String titulo, String msg){
        // OK finishes only this activity.
        MaterialDialog dlg = new MaterialDialog.Builder(this)
                .title(titulo)
                .content(msg)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        ConfirmacaoReservaActivity.this.finish();
                    }
                })
                .build();
        dlg.show();
    }

    @Click(R.id.incluir_agenda)
    void incluirAgenda(){
        // Opens a calendar event editor that starts at the reservation time and ends 60*60*1000 =
        // 3600000 ms (one hour) later. The title is "Reserva " followed by the store name, or
        // nothing after it when the store is unknown.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", data.getTime());
        intent.putExtra("allDay", false);
        intent.putExtra("endTime", data.getTime() + 60 * 60 * 1000);
        Loja loja = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq(idLoja)).first();
        intent.putExtra("title", "Reserva " + (loja != null ? loja.getName() : ""));
        startActivity(intent);
    }

    @Click(R.id.ver_mapa)
    void verMapa(){
        Loja loja = Select.from(Loja.class).where(Condition.prop("id_restaurante").eq(idLoja)).first();

        if( loja != null )
            VerMapaActivity_.intent(this).loja( loja ).start();
        else
            new MaterialDialog.Builder( this )
                    .title( "Oops" )
                    .content( getString( R.string.erro_carregar_mapa ) )
                    .positiveText( "OK" )
                    .build().show();
    }

    @Click(R.id.cancelar_reserva)
    void cancelarReserva() {
        // Only the store id is passed to the cancel screen.
        CancelarReservaActivity_.intent(this).idLoja(idLoja).start();
    }

    private void preencherLogo(ImageView image, String base64){

        // A null or empty string leaves the header image as it is.
        if( StringUtils.isNotEmpty( base64 ) ){
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            image.setImageBitmap( BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length) );
        }
    }

    @Override
    public void onBackPressed() {
        finalizar();
    }

    /**
     * Tracked activities and any main screen are closed before a new main screen starts, then this
     * one finishes.
     */
    private void finalizar() {
        killActivities(this);
        MainActivity_.killActivity(this);
        MainActivity_.intent(this).start();
        finish();
    }

    /**
     * On reconnect the whole setup reruns until a submitted reservation has succeeded.
     */
    @Override
    public void showConnectionIndicator(boolean connected) {
        super.showConnectionIndicator(connected);

        // After a successful submission, a reconnect changes nothing on this screen.
        if(connected && !reservaEfetivada){
            afterViews();
        }
    }
}
