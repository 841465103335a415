/*
 * Shows the details of one shopping service passed in as an extra: image, amenities, floor, hours,
 * price, booking mode and contacts. The two buttons log an analytics event and open the route or
 * map screen with the service as the destination. preencherLocalizacao hides each button when the
 * service lacks the data that button needs. Contact rows open either an email chooser or the
 * dialer. A local image broadcast reloads the service and redraws only its image.
 */
package br.com.pritelin.ui.servicos.shopping;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.StringDB;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.mapa.SelecaoOrigemDestinoActivity_;
import br.com.pritelin.ui.mapa.VerMapaActivity_;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Tela para exibir os detalhes do serviço selecionado.
 */
@EActivity(R.layout.activity_detalhes_servicos_shopping)
public class DetalhesServicoShoppingActivity extends ToolbarActivity {

    @ViewById
    ImageView imagem;

    @ViewById
    TextView descricao, horarioAtendimento, preco, agendamento, nomePiso;

    @ViewById
    LinearLayout layoutContatos;

    @ViewById
    Button tracarRota, verMapa;

    /**
     * Must be set when starting the activity, because init and every click handler read it without
     * a null check.
     */
    @Extra
    ServicoShopping servico;

    @SystemService
    LayoutInflater layoutInflater;

    @AfterViews
    void init() {
        String screenName = String.format(getString(R.string.analytics_detalhes_servico), servico.getNome());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), screenName);

        initToolbar();

        getSupportActionBar().setTitle(servico.getName());

        preencherImagem();
        preencherComodidades();
        preencherLocalizacao();
        preencherHorarioAtendimento();
        preencherPreco();
        preencherAgendamento();
        // Called once here. Each call appends rows to layoutContatos, so a second call would list
        // every contact twice.
        preencherContatos();
    }

    @Click(R.id.tracarRota)
    void tracarRota(){
        AnalyticsTracker.getInstance().trackEvent(getApplication(), getString(R.string.analytics_category_servicos), getString(R.string.analytics_action_tracar_rota),
                servico.getNome(), AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // Passes the service itself as the destination store. The button is hidden when the
        // service has no points.
        SelecaoOrigemDestinoActivity_.intent(this).lojaDestino(servico).start();
    }

    @Receiver(actions = "ALREADY_HAVE_SHOPPING_SERVICE_IMAGE", local = true, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void receiveStore() {
        // Re-reads the row by id to pick up the image saved by the sender. The other fields are
        // not redrawn.
        servico = ServicoShopping.findById(ServicoShopping.class, servico.getId());
        preencherImagem();
    }

    @Click(R.id.verMapa)
    void verMapa(){
        AnalyticsTracker.getInstance().trackEvent(getApplication(), getString(R.string.analytics_category_servicos), getString(R.string.analytics_action_click_map),
                servico.getNome(), AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // The button is hidden unless the service has both a path and a floor, so the map screen
        // only gets services that have both.
        VerMapaActivity_.intent(this).loja(servico).start();
    }

    /**
     * Descompacta a imagem e define na imageview.
     */
    private void preencherImagem() {
        // Values starting with "imageId" are skipped and leave the image view as the layout set
        // it. Anything else is decoded as Base64 image bytes.
        if (!servico.getImagem().startsWith("imageId")) {
            byte[] decodedByte = Base64.decode(servico.getImagem(), Base64.DEFAULT);

            // decodeByteArray gives null for bytes that are not an image, and that clears the
            // view.
            imagem.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        }
    }

    /**
     * Preenche os comodidades do serviço na descrição.
     */
    private void preencherComodidades() {
        StringBuilder desc = new StringBuilder();

        for (StringDB linhaAtual : servico.getComodidades()) {
            // Each amenity is later parsed as HTML, so markup and links in the stored text become
            // formatted text.
            desc.append(linhaAtual.value).append("\n\n");
        }

        descricao.setText(Html.fromHtml(desc.toString()));
        // Without this movement method, links in the HTML would show but would not respond to
        // taps.
        descricao.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Preenche a localização do serviço; esconde o botão ver mapa quando não há caminho ou andar
     * e o botão traçar rota quando não há pontos.
     */
    private void preencherLocalizacao() {
        // isNotBlank treats null, empty and whitespace-only text alike, and the floor label is
        // hidden in all three cases.
        if(StringUtils.isNotBlank(servico.getLocalizacao())){
            nomePiso.setText(servico.getLocalizacao());
        }else {
            nomePiso.setVisibility(View.GONE);
        }

        // A missing or empty path, or a null floor, hides the map button.
        if(CollectionUtils.isEmpty(servico.getPath()) || servico.getFloor() == null){
            verMapa.setVisibility(View.GONE);
        }

        if(CollectionUtils.isEmpty(servico.getPontos())) {
            tracarRota.setVisibility(View.GONE);
        }
    }

    /**
     * Preenche o horário de atendimento do serviço.
     */
    private void preencherHorarioAtendimento() {
        horarioAtendimento.setText(Html.fromHtml(servico.getHorarioAtendimento()));
    }

    /**
     * Preenche o preço do serviço.
     */
    private void preencherPreco() {
        preco.setText(Html.fromHtml(servico.getPreco()));
    }

    /**
     * Preenche o modo de agendamento do serviço.
     */
    private void preencherAgendamento() {
        agendamento.setText(servico.getAgendamento());
    }

    /**
     * Preenche a lista de contatos do serviço.
     */
    private void preencherContatos() {
        for(StringDB contato : servico.getContatos()){
            // Inflated with no parent. The addView call below attaches it to layoutContatos.
            ViewGroup layoutContato = (ViewGroup) layoutInflater.inflate(R.layout.contato_servico_item, null, false);

            ((TextView) layoutContato.findViewById(R.id.contato)).setText(contato.value);

            adicionarClickContatos(layoutContato, contato.value);

            layoutContatos.addView(layoutContato);
        }
    }

    /**
     * Se for um email então ao clicar abre uma tela para escolher um app para enviar o email, caso contrário é
     * um telefone então ao clicar é aberto o discador com o número.
     *
     * @param view      View do contato.
     * @param contato   contato.
     */
    private void adicionarClickContatos(View view, final String contato) {
        if(Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher(contato).matches()) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The mailto URI carries the trimmed address, and the chooser lets the user
                    // pick a mail app.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contato.trim(), null));
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.enviar_email)));
                }
            });
        } else {

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only phone taps are tracked; email taps send no event.
                    AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_servicos, R.string.analytics_action_click_phone,
                            servico.getNome(), AnalyticsTracker.DEFAULT_EVENT_VALUE);

                    // Keeps digits, '+' and '|' and adds the "+55" prefix. For example, "(11)
                    // 3456-7890" becomes "tel:+551134567890".
                    String uri = "tel:+55" + contato.replaceAll("[^0-9|\\+]", ""); // Replace telefones

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);

                    intent.setData(Uri.parse(uri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });

        }
    }
}
