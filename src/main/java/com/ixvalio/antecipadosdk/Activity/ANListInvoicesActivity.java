package com.ixvalio.antecipadosdk.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Activity.Adapters.InvoiceAdapter;
import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.DialogCustom.ANDetailInvoiceDialog;
import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Interfaces.CallbackCanParticipate;
import com.ixvalio.antecipadosdk.Interfaces.InvoiceActionsListener;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentResponse;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadRequest;
import com.ixvalio.antecipadosdk.Model.API.Invoice;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.CampaignService;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;
import com.ixvalio.antecipadosdk.Utils.PermissionHelper;
import com.ixvalio.antecipadosdk.Utils.SettingsOpenerHelper;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ANListInvoicesActivity extends ANMasterActivity implements View.OnClickListener, InvoiceActionsListener, ActionMode.Callback, RecyclerView.OnItemTouchListener {


    private static final int invoiceWidth = 150;
    private static final int ANLISTINVOICES_PERMISSION_LOADINVOICES = 203;

    private static final int OPEN_CAMERA = 1000; // camera


    private GestureDetectorCompat gestureDetector;
    private boolean filter = false;


    /**
     * Keys para recuperar os itens salvos
     */
    public static final String CAMPAIGN = "com.ixvalio.antecipadosdk.Activity.ANListInvoicesActivity.CAMPAIGN";
    private Campaign mCampaign;

    /**
     * Utilizado como fila para as imagens que ainda não baixaram
     */
    private Queue<InvoiceData> mQueueInvoiceData;


    /**
     * Adapter notas fiscais
     */
    protected List<InvoiceData> listInvoices;
    protected InvoiceAdapter mAdapter;
    private ProgressBar progressbar_listinvoices_progress;
    private SwipeRefreshLayout swipeRefreshLayout_listinvoices_refresh;
    private RecyclerView recyclerview_listinvoices_list;
    private TextView textview_listinvoices_empty;
    private CoordinatorLayout coordinatorlayout_listinvoices;
    private FloatingActionButton floatingactionbutton_listinvoices_add;
    private EnumDocumentStatus lastFilter;

    /**
     * Opção do menu
     */
    private MenuItem menu_invoice_config;


    /**
     * Action Mode (Quando segura em uma nota para selecionar invoice)
     */
    private ActionMode actionMode;

    /**
     * Filtro
     */
    private RelativeLayout relativelayout_listinvoices_filter;
    private TextView textview_listinvoices_filter;
    private Button button_listinvoices_clear_filter;


    @Override
    public void onStart() {
        super.onStart();

        // Se não ja houver um snack sendo exibido
        if (!isShowSnack()) {
            // Carregamento das notas fiscais
            loadInvoices();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_listinvoices);
        progressbar_listinvoices_progress = (ProgressBar) findViewById(R.id.progressbar_listinvoices_progress);
        swipeRefreshLayout_listinvoices_refresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_listinvoices_refresh);
        recyclerview_listinvoices_list = (RecyclerView) findViewById(R.id.recyclerview_listinvoices_list);
        textview_listinvoices_empty = (TextView) findViewById(R.id.textview_listinvoices_empty);
        coordinatorlayout_listinvoices = (CoordinatorLayout) findViewById(R.id.coordinatorlayout_listinvoices);
        floatingactionbutton_listinvoices_add = (FloatingActionButton) findViewById(R.id.floatingactionbutton_listinvoices_add);
        relativelayout_listinvoices_filter = (RelativeLayout) findViewById(R.id.relativelayout_listinvoices_filter);
        textview_listinvoices_filter = (TextView) findViewById(R.id.textview_listinvoices_filter);
        button_listinvoices_clear_filter = (Button) findViewById(R.id.button_listinvoices_clear_filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("campaign", mCampaign);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            // After a configuration change the campaign comes from the saved state and not from
            // the launching intent. Every later step dereferences mCampaign, so a missing campaign
            // ends up in the catch block below.
            if (savedInstanceState != null) {
                mCampaign = savedInstanceState.getParcelable("campaign");
            } else {
                // Recupera a campanha
                mCampaign = getIntent().getParcelableExtra(CAMPAIGN);
            }

            // Seta as funções dos botões
            configButtonCamera();

            // Recupera a lista de invoices armazenadas localmente
            listInvoices = InvoiceData.getAllForCampaign(mCampaign.getId());

            // Configurando o RecyclerView
            recyclerview_listinvoices_list.setHasFixedSize(true);
            GridLayoutManager llm = new GridLayoutManager(this, getColumns());
            llm.setOrientation(GridLayoutManager.VERTICAL);
            recyclerview_listinvoices_list.setLayoutManager(llm);
            mAdapter = new InvoiceAdapter(this, listInvoices);
            mAdapter.setInvoiceActionsListener(this);
            recyclerview_listinvoices_list.setAdapter(mAdapter);
            // The activity is its own item touch listener so that taps and long presses reach the
            // gesture detector. Item clicks are routed from there, not from the adapter.
            recyclerview_listinvoices_list.addOnItemTouchListener(this);

            // Configurando o gesture para click
            gestureDetector = new GestureDetectorCompat(this,
                    new ANListInvoicesOnGestureListener());


            // Utilização do swipe refresh
            swipeRefreshLayout_listinvoices_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_red_dark);
            swipeRefreshLayout_listinvoices_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Verifica se o ation mode esta nulo, para que não carregue notas quando selecionadas
                    if (actionMode == null) {
                        loadInvoices(); // Carrega as notas
                    } else {
                        hideLoader();
                    }
                }
            });

            // Seta a ação para remover o filtro quando clicar
            button_listinvoices_clear_filter.setOnClickListener(this);

            // Retira o filtro caso ainda não tenha retirado
            clearFilter();


        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "onCreate()", e);
            showErrorUnknown();
        }
    }


    /**
     * Método para calcular quantas colunas vai ser apresentado na tela
     *
     * @return Quantidade de colunas
     */
    private int getColumns() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        return Math.round(outMetrics.widthPixels / density / invoiceWidth);
    }


    @Override
    protected void hideLoader() {
        super.hideLoader();

        if (swipeRefreshLayout_listinvoices_refresh != null) {
            swipeRefreshLayout_listinvoices_refresh.setRefreshing(false);
        }

        if (progressbar_listinvoices_progress != null) {
            progressbar_listinvoices_progress.setVisibility(View.GONE);
        }
    }

    private void showLoaderBar() {
        progressbar_listinvoices_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Método que configura os botões e suas ações
     */
    private void configButtonCamera() {

        // Botões flutuante
        floatingactionbutton_listinvoices_add.setOnClickListener(this);

        // Caso a campanha estiver encerrada não é possivel ir para a camera
        if (mCampaign.isEnded()) {
            floatingactionbutton_listinvoices_add.hide();
        }
    }


    /**
     * Sets the empty message for the current state and swaps the list and empty views. When the
     * filter flag is set, lastFilter must be non-null, because its description is formatted into
     * the message.
     */
    private void viewEmpty(boolean showViewEmpty) {

        if (filter) {
            textview_listinvoices_empty.setText(String.format(getString(R.string.message_empty_invoices_filter), lastFilter.getDescription()));
        } else if (mCampaign.isEnded()) {
            textview_listinvoices_empty.setText(getString(R.string.message_empty_invoices_campaign_ended));
        } else {
            textview_listinvoices_empty.setText(getString(R.string.message_empty_invoices));
        }

        textview_listinvoices_empty.setVisibility(showViewEmpty ? View.VISIBLE : View.GONE);
        recyclerview_listinvoices_list.setVisibility(!showViewEmpty ? View.VISIBLE : View.GONE);

        if(menu_invoice_config != null) {
            // The options menu is created after onCreate, so it can still be null on the first
            // calls.
            menu_invoice_config.setVisible(listInvoices.size() > 0);
        }
    }


    /**
     * Método para executar o carregamento das notas
     * Verifica as permissões necessárias
     */
    private void loadInvoices() {
        // Only the permissions that are still missing come back. An empty array means everything
        // is granted and the load runs at once; otherwise the result arrives in
        // onRequestPermissionsResult under ANLISTINVOICES_PERMISSION_LOADINVOICES.
        String[] permissions = PermissionHelper.checkSelfPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET
        });

        // Verifica se tem permissões
        if (permissions.length == 0) {
            // Tem todas as permissões necessarias
            performLoadInvoices();

        } else {
            // Solicita ao usuário as permissões necessarias
            ActivityCompat.requestPermissions(this, permissions, ANLISTINVOICES_PERMISSION_LOADINVOICES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case ANLISTINVOICES_PERMISSION_LOADINVOICES: {
                // The load is retried only when every requested permission was granted. Otherwise
                // the user is sent to the app settings screen, because the request cannot be
                // repeated here.
                if (PermissionHelper.checkAllGranted(permissions, grantResults)) {
                    performLoadInvoices();

                } else {

                    // Caso contrario, orienta o usuário a liberar as permissões
                    final Activity activity = this;
                    AlertHelper.show(this, "", "Se você rejeitar as permissões, você poderá não usar este serviço.\n\n" +
                                    "Por favor, altere as permissões em [Configurações] > [Apps] > [" + getString(R.string.app_name) + "] > [Permissões]"
                            , getString(R.string.button_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SettingsOpenerHelper.startInstalledAppDetailsActivity(activity);
                                }
                            }
                            , getString(R.string.button_close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            }
        }
    }

    /**
     * Método para iniciar o carregamento
     */
    private void performLoadInvoices() {

        // Without a network, only the pull spinner is cleared and nothing is requested.
        if (!isNetworkValid()) {
            hideLoader();
            return;
        }

        // Programa uma barra de loader para ficar piscando
        if (!swipeRefreshLayout_listinvoices_refresh.isRefreshing()) {
            showLoaderBar();
        }

        showSnackBuild(coordinatorlayout_listinvoices, "Carregando notas...", Snackbar.LENGTH_INDEFINITE).show();

        // Recupera o CPF do usuário
        String document = User.getAccount().getDocumentOnlyNumbers();
        // Recupera o ID da campanha
        int campaign = mCampaign.getId();

        // Recupera a lista de invoices armazenadas localmente
        final List<InvoiceData> storedInvoices = InvoiceData.getAllForCampaign(mCampaign.getId());

        // Seta o titulo
        setTitle("Minhas notas");

        // The string is the date pattern used to parse dates in the response, such as the value of
        // getCreated.
        CampaignService.getDocumentApi(this, "yyyy-MM-dd HH:mm:ss")
                .getDocuments(document, campaign, new retrofit.Callback<List<DocumentResponse>>() {
                    @Override
                    public void success(List<DocumentResponse> documentResponses, Response response) {

                        try {

                            // The list of downloaded documents is merged into the local list by
                            // document id: a match is updated in place, saved and animated, while
                            // an unmatched id becomes a new InvoiceData that is only queued here
                            // and saved later, after its image download finishes.
                            if (documentResponses.size() > 0) {

                                // Fila de notas para serem trabalhados
                                mQueueInvoiceData = new LinkedList<InvoiceData>();

                                // Flag para indicar se é novo
                                boolean isNew = false;

                                // Campanha com alguma nota fiscal
                                textview_listinvoices_empty.setText(getString(R.string.message_waiting_invoices));

                                // Percorre o que veio da internet
                                for (DocumentResponse aux : documentResponses) {

                                    isNew = false;

                                    // Verifica se já contem a nota na lista
                                    InvoiceData temp = null;
                                    for (InvoiceData invoice : storedInvoices) {
                                        if (aux.getIdDocument().equals(invoice.getDocumentId())) {
                                            temp = invoice;
                                            break;
                                        }
                                    }


                                    // Verifica se a invoice ja existe, caso contrario cria uma nova
                                    if (temp == null) {
                                        temp = new InvoiceData();
                                        temp.setDocumentId(aux.getIdDocument());

                                        // Indica que é um novo item para ser carregado e adicionado na database
                                        isNew = true;
                                    }

                                    // Atualiza o status da invoice para atualizar o que esta na database
                                    temp.setDocumentStatus(aux.getDocumentStatus());
                                    temp.setDocumentMessage(aux.getDocumentStatusMessage());
                                    temp.setDocumentType(aux.getDocumentType());
                                    temp.setCampaignId(aux.getIdCampaign());

                                    // Caso contenha dados da nota
                                    if (aux.getDocumentData() != null && aux.getDocumentData().getInvoice() != null) {

                                        // Recuperando o objeto da nota fiscal
                                        Invoice inv = aux.getDocumentData().getInvoice();

                                        // Atualiza os dados da nota fiscal
                                        setupInvoiceData(temp, inv);
                                    }

                                    // Atualiza informações
                                    temp.setIncludeDate(aux.getCreated());
                                    temp.setOnline(true);
                                    temp.setMustResend(aux.isMustResend());
                                    temp.setSending(false);


                                    // isNew is reset for each document, so only documents not yet
                                    // stored locally are queued for download.
                                    if (isNew) {
                                        // Adiciona na fila para baixar a imagem
                                        mQueueInvoiceData.add(temp);


                                    } else {
                                        // Atualiza as informações no banco
                                        temp.save();

                                        // Atualiza informações para a tela
                                        mAdapter.applyAndAnimateUpdate(temp);
                                    }

                                }

                                // When nothing is new the queue is empty, and startQueueProcessing
                                // goes straight to its else branch: it scrolls to the top, reloads
                                // from the database, hides the loaders and updates the empty view.
                                if (mQueueInvoiceData != null && mQueueInvoiceData.size() > 0) {
                                    // Caso não tenha espaço em disco exibe uma mensagem
                                    if (!BitmapHelper.storageHasFreeSpace()) {
                                        // With no free space the queue is left unprocessed and
                                        // the loaders and the snack are hidden.
                                        hideLoader();
                                        hideSnack();
                                        viewEmpty(listInvoices.isEmpty());
                                        showWarningDialog("Você possui " + mQueueInvoiceData.size() + " para serem sincronizados. " +
                                                "No entanto, parece não haver espaço em disco suficiente para sincronizar os arquivos. " +
                                                "Por favor, verifique e tente novamente mais tarde.");
                                    } else {
                                        // Inicia a listagem
                                        startQueueProcessing();
                                    }

                                } else {
                                    // Inicia a listagem
                                    startQueueProcessing();
                                }

                            } else {
                                hideLoader();
                                hideSnack();
                                viewEmpty(listInvoices.isEmpty());
                            }
                        } catch (Exception e) {

                            hideLoader();
                            hideSnack();
                            viewEmpty(listInvoices.isEmpty());

                            showErrorUnknown();
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "loadInvoices()", e);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        hideLoader();
                        hideSnack();
                        viewEmpty(listInvoices.isEmpty());

                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "loadInvoices()", error.getCause());


                        // Network errors are not reported here; only errors returned by the server
                        // show a dialog, preferring the server's own message when it is non-empty.
                        if (!isNetworkRetrofitError(error)) {
                            // Tratamento para erros enviados pelo servidor
                            RetroError erro = RetroError.getBodyFromRetrofitError(error);
                            if (erro != null && erro.getMessage() != null && !erro.getMessage().isEmpty()) {
                                showErrorDialog(erro.getMessage());
                            } else {
                                showErrorService();
                            }
                        }
                    }
                });


    }

    /**
     * Método para atualizar os dados da invoice
     *
     * @param invoiceData Objeto a ser atualizado
     * @param invoice     Objeto origem
     */
    private void setupInvoiceData(InvoiceData invoiceData, Invoice invoice) {
        invoiceData.setDocumentNumber(invoice.getNumber());
        invoiceData.setStoreDocument(invoice.getStoreDocument());
        invoiceData.setStoreName(invoice.getStoreName());
        // A date that does not parse as dd/MM/yyyy is logged and the document date is left as it
        // was, so the other fields are still updated.
        try {
            invoiceData.setDocumentDate(DateHelper.convertDateFromString(invoice.getDate(), "dd/MM/yyyy"));
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "setupInvoiceData()", e);
        }

        invoiceData.setDocumentValue(invoice.getValue());
        invoiceData.setDocumentTotalValue(invoice.getTotalValue());
        invoiceData.setPaymentType(invoice.getPaymentType());
        invoiceData.setDocumentEmitterCode(invoice.getEmitterCode());
        invoiceData.setSeller(invoice.getSeller());
    }


    /**
     * Método para iniciar o processamento da fila, onde a cada item inicia o download da imagem
     */
    private void startQueueProcessing() {

        if (mQueueInvoiceData != null && mQueueInvoiceData.size() > 0 && isNetworkValid()) {
            // Item da lista
            InvoiceData temp = mQueueInvoiceData.poll();

            if (temp != null) {
                // Processa o download da imagem
                loadImages(temp);
            }
        } else {
            // This always scrolls back to the top after a sync. Passing a null RecyclerView.State
            // is accepted by the stock layout managers for a smooth scroll.
            recyclerview_listinvoices_list.getLayoutManager().smoothScrollToPosition(recyclerview_listinvoices_list, null, 0);

            // Seta o filtro para atualizar a lista
            if (filter) {
                // While a filter is active, the list is reloaded through setFilter so that newly
                // saved documents are shown only if they match lastFilter.
                setFilter(lastFilter);
            } else {
                // Atualiza as informações do banco
                listInvoices = InvoiceData.getAllForCampaign(mCampaign.getId());
                mAdapter.animateTo(listInvoices);
            }

            // Esconde o swipe e a barra de loader
            hideSnack();
            hideLoader();
            viewEmpty(listInvoices.isEmpty());
        }
    }


    /**
     * Método para realizar o download da imagem
     *
     * @param invoice Item da lista
     */
    private void loadImages(final InvoiceData invoice) {
        // The image is requested by document id. Once decoded it is written to local storage under
        // that id, and the invoice is saved, so it shows up on later loads from the database.
        CampaignService.getDocumentApi(getApplicationContext(), true)
                .getDocumentImage(invoice.getDocumentId(), 1, new retrofit.Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        try {
                            // Realiza o download da imagem
                            if (response.getBody().in() != null) {
                                //Convertendo a inputStream para Bitmap
                                Bitmap bmp = BitmapFactory.decodeStream(response.getBody().in());

                                // A body that does not decode as a bitmap still saves the invoice,
                                // just without a filename, and processing moves on to the next
                                // item.
                                if (bmp != null) {
                                    // Salva a foto localmente
                                    File file = BitmapHelper.save(bmp, invoice.getDocumentId(), -1);

                                    // Atualiza informações na database
                                    invoice.setFilename(file.getName());
                                }

                                invoice.save();

                                // Atualiza informações para a tela
                                mAdapter.applyAndAnimateUpdate(invoice);

                                // Verifica se pode baixar a proxima imagem
                                startQueueProcessing();
                            }


                        } catch (Exception e) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "ImageInvoice()", e);
                            showErrorUnknown();
                            startQueueProcessing();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed image download ends the whole sync. The remaining queue is
                        // abandoned and clearFilter reloads everything from the database, so the
                        // failed item and those after it appear only on a later refresh.
                        hideLoader();
                        hideSnack();
                        clearFilter();
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "ImageInvoice()", error.getCause());

                        try {
                            if (!isNetworkRetrofitError(error)) {
                                showErrorService();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {

        if (view == floatingactionbutton_listinvoices_add) {
            try {
                showLoader("Verificando permissões de campanha...");

                // The camera opens only when the user already takes part in the campaign. Any
                // other answer shows a warning and closes this screen.
                ANCampaignDetailActivity.canParticipateCampaign(this, mCampaign, new CallbackCanParticipate() {
                    @Override
                    public void participating() {
                        hideLoader();
                        // Open camera
                        openCamera();
                    }

                    @Override
                    public void canParticipate(boolean canParticipate) {
                        canParticipate(canParticipate, null);
                    }

                    @Override
                    public void canParticipate(boolean canParticipate, String message) {
                        hideLoader();
                        showWarningDialog("Antes de enviar uma nota, você deve participar da campanha.");
                        finish();
                    }
                });
            } catch (Exception e) {
                showErrorUnknown();
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "OpenCamera()", e);
            }
        } else if (view == button_listinvoices_clear_filter) {
            clearFilter();
        }
    }



    public void openCamera() {

        // The ended check is repeated because openCamera is public and can be called without going
        // through the hidden button.
        if (!mCampaign.isEnded()) {
            Intent intent = ANMultCamera.initCamera(this, mCampaign);

            // A null intent from initCamera means the camera is not started.
            if (intent != null) {
                this.startActivity(intent);
            }
        } else {
            Snackbar snack = showSnackBuild(findViewById(R.id.coordinatorlayout_listinvoices), "Campanha encerrada", Snackbar.LENGTH_LONG);
            snack.getView().setBackgroundResource(R.color.error_color);
            snack.show();
        }
    }


    /**
     * Ao fechar a camera com alguma foto pode haver uma invoice nova
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This screen is started with startActivity, not startActivityForResult, so this branch
        // only runs if a result under OPEN_CAMERA arrives by some other path.
        if (requestCode == OPEN_CAMERA && resultCode == RESULT_OK) {
            // Recarrega a visualização
            listInvoices = InvoiceData.getAllForCampaign(mCampaign.getId());
            mAdapter.animateTo(listInvoices);
        }
    }

    /**
     * Invoice click action
     */

    @Override
    public void onClickInvoiceAction(View view, int position) {

        // Caso seja outro
        if (view == null || position == -1) {
            return;
        }

        // Recupera do RecyclerView
        int idx;

        // Caso seja -100 quer dizer que é para marcar
        if (position == -100) {
            idx = recyclerview_listinvoices_list.getChildAdapterPosition(view);

            // Verifica se é para selecionar
            if (actionMode != null) {
                myToggleSelection(idx);
            }

        } else if (position >= 0) {
            // Recupera do RecyclerView
            idx = recyclerview_listinvoices_list.getChildAdapterPosition(view);

            // Abaixo sera feito a regra de exibição da invoice

            // Invoice
            InvoiceData invoiceData = listInvoices.get(idx);

            // Dialog de detalhes da nota
            ANDetailInvoiceDialog dialog = new ANDetailInvoiceDialog(this);
            dialog.prepareDialog(invoiceData);
            dialog.show();
        }
    }

    /**
     * Gesture
     */

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Touches are only observed here and never consumed, so scrolling and child views still
        // get their events.
        gestureDetector.onTouchEvent(e);
        // Não interrompa os toques para os filhos da recyclerview
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // Custom ongesture
    private class ANListInvoicesOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Método para gerenciar o click
         * Pode ser pra selecionar a nota / visualizar a nota
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap may land outside every child. Then view is null, getChildAdapterPosition
            // returns -1, and onClickInvoiceAction ignores the event.
            View view = recyclerview_listinvoices_list.findChildViewUnder(e.getX(), e.getY());
            int idx = recyclerview_listinvoices_list.getChildAdapterPosition(view);

            if (actionMode != null) {
                onClickInvoiceAction(view, -100); // Envia -100 para indicar que é para selecionar
            } else {
                onClickInvoiceAction(view, idx);
            }

            return super.onSingleTapConfirmed(e);
        }

        /*
          Método para seleção das notas
         */
        @Override
        public void onLongPress(MotionEvent e) {

            // Caso a action mode estiver vazio
            if (actionMode == null && !mCampaign.isEnded()) {
                // A long press on empty space gives a position of -1, which is passed to
                // canSelection as it stands.
                View view = recyclerview_listinvoices_list.findChildViewUnder(e.getX(), e.getY());
                actionMode = startActionMode(ANListInvoicesActivity.this); // Carrega a action mode

                // The action mode is started before the first toggle, because myToggleSelection
                // writes the title through actionMode and would fail if it were still null.
                int idx = recyclerview_listinvoices_list.getChildAdapterPosition(view);
                myToggleSelection(idx);

                super.onLongPress(e);
            }
        }
    }

    @Override
    public boolean onLongInvoiceAction(View view, int position) {
        return false;
    }


    //---------------------
    // ActionMode
    //---------------------
    private void myToggleSelection(int idx) {

        // Verifica se pode ser marcado
        if (mAdapter.canSelection(idx)) {
            mAdapter.toggleSelection(idx);
        } else if (!filter) {
            showSnackBuild(coordinatorlayout_listinvoices, "Ative o filtro para visualizar as notas.", Snackbar.LENGTH_INDEFINITE).
                    setAction("Ativar filtro", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFilter(EnumDocumentStatus.OTHER);
                        }
                    }).show();
        }

        // The title is refreshed even when nothing was toggled; actionMode must be non-null at
        // this point.
        int selectCount = mAdapter.getSelectedItemCount();
        String title = getString(R.string.selected_count, selectCount);
        actionMode.setTitle(title);
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_anlist_invoices_select, menu);
        // Hiding the add button and disabling the pull to refresh keep the list stable while
        // positions are selected.
        floatingactionbutton_listinvoices_add.hide();

        // Travar o menu recyclerview_listinvoices_refresh
        swipeRefreshLayout_listinvoices_refresh.setEnabled(false);

        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }


    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_send) {
            // Sending reads the selected positions before finish, since onDestroyActionMode clears
            // the selections.
            prepareSendOfflineInvoice();
            actionMode.finish();
            return true;
        }
        return false;
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Leaving selection mode restores the add button, except for ended campaigns, and drops
        // any filter, which reloads the full list.
        actionMode = null;

        mAdapter.clearSelections();

        // Retira o bloqueio do menu recyclerview_listinvoices_refresh
        swipeRefreshLayout_listinvoices_refresh.setEnabled(true);

        // Libera a camera
        if (!mCampaign.isEnded()){
            floatingactionbutton_listinvoices_add.show();
        }

        // Limpa o filtro caso esteja ligado
        if (filter) {
            clearFilter();
        }

        // Garante que a snack vai ser escondida
        hideSnack();
    }


    /**
     * Menu com os filtros
     */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anlist_invoices, menu);
        menu_invoice_config = menu.findItem(R.id.menu_invoice_config);
        // listInvoices is set in onCreate, which runs before the options menu is created.
        menu_invoice_config.setVisible(listInvoices.size() > 0);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.menu_invoice_processing) {
            setFilter(EnumDocumentStatus.PROCESSING);

        } else if (itemId == R.id.menu_invoice_verified) {
            setFilter(EnumDocumentStatus.VERIFIED);

        } else if (itemId == R.id.menu_invoice_processed) {
            setFilter(EnumDocumentStatus.PROCESSED);

        } else if (itemId == R.id.menu_invoice_invalid) {
            setFilter(EnumDocumentStatus.INVALID);

        }else if (itemId == R.id.menu_invoice_offline) {
            setFilter(EnumDocumentStatus.OTHER);

        } else if (itemId == R.id.menu_invoice_erase) {

            createQuestionDialog("Deseja excluir todas as fotos do seu dispositivo?",
                    "Essa ação não irá remover do sistema os documentos, somente as imagens salvas no seu celular.\n" +
                            "Deseja continuar?",
                    "Excluir imagens", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Deleta as imagens da campanha
                            InvoiceData.deleteFromCampaign(mCampaign.getId());

                            // Atualiza a lista de imagens
                            listInvoices = Collections.emptyList();
                            mAdapter.animateTo(listInvoices);

                            // Atualiza a tela
                            viewEmpty(listInvoices.isEmpty());
                        }
                    }, "Cancelar", null).show();

            // This return is redundant with the one after the branch chain; only the unmatched
            // items go to super.
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Método para enviar as imagens selecionadas
     */
    private void prepareSendOfflineInvoice() {

        // The selected positions are indices into listInvoices as currently shown, so the list
        // must not have been replaced since the selection was made.
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();
        if (selectedItemPositions.size() <= 0) {
            showToast("Nenhum arquivo para ser enviado");
            return;
        }

        DocumentUploadRequest request = new DocumentUploadRequest(String.valueOf(mCampaign.getId()));
        boolean sending = false;

        // Only offline invoices are added to the request; selected items that were already sent
        // are skipped without notice.
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            int currPos = selectedItemPositions.get(i);

            InvoiceData invoiceData = listInvoices.get(currPos);

            // Caso seja uma imagem offline
            if (!invoiceData.isOnline()) {
                request.loadFromInvoiceData(invoiceData);
                sending = true;
            }
        }


        if (sending) {
            ANMultCamera.sendInvoiceService(this, request);
            showToast("Enviando notas...");
        } else {
            showToast("Nenhuma nota \"não enviada\" selecionada");
        }
    }


    /**
     * Métodos de filtro
     */
    private void setFilter(EnumDocumentStatus documentStatus) {

        // The banner is shown and animated only when the filter is first turned on; changing from
        // one filter to another just updates its text.
        if (!filter) {
            filter = true;
            relativelayout_listinvoices_filter.setVisibility(View.VISIBLE);
            relativelayout_listinvoices_filter.startAnimation(AnimationUtils.loadAnimation(this, R.anim.antecipado_slide_down));
        }
        textview_listinvoices_filter.setText(documentStatus.getDescription());

        // Recupera do banco local
        listInvoices = InvoiceData.getAllForCampaignFilterType(mCampaign.getId(), documentStatus);
        mAdapter.animateTo(listInvoices);

        // Salva o ultimo acionado
        lastFilter = documentStatus;

        // Verifica se deve exibir a view de vazio
        viewEmpty(listInvoices.isEmpty());
    }


    private void clearFilter() {

        // clearFilter runs during onCreate, when the list may not yet be laid out, and is also
        // called when no filter is active. In that case the fade out runs on a banner that is
        // already hidden.
        recyclerview_listinvoices_list.getLayoutManager().smoothScrollToPosition(recyclerview_listinvoices_list, null, 0);

        relativelayout_listinvoices_filter.startAnimation(AnimationUtils.loadAnimation(this, R.anim.antecipado_fade_out));
        relativelayout_listinvoices_filter.setVisibility(View.GONE);

        // Atualiza o texto e o flag
        textview_listinvoices_filter.setText("");
        filter = false;

        // Recupera tudo
        listInvoices = InvoiceData.getAllForCampaign(mCampaign.getId());
        mAdapter.animateTo(listInvoices);

        viewEmpty(listInvoices.isEmpty());
    }


}
