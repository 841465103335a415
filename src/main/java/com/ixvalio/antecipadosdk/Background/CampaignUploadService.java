/*
 * Uploads campaign invoice documents in the background. onHandleIntent records each document of a
 * DocumentUploadRequest in the local database and broadcasts it as inserted. prepareDocuments
 * turns the pending documents into one multipart request each, and createTask appends these to a
 * shared queue. runTask sends one request at a time and calls itself again from every Retrofit
 * callback until the queue is empty, then posts a summary notification and releases the wake lock.
 * Status goes out as broadcasts on the getActionBroadcast action with extras keyed by the
 * constants here. mUploadRequest and mRunning are shared between the handler thread and the
 * callbacks and are read and changed only inside synchronized blocks after onCreate.
 */
package com.ixvalio.antecipadosdk.Background;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumUploadType;
import com.ixvalio.antecipadosdk.Listener.ProgressTypedFile;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.RetroError;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadRequest;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.DocumentUploadResponse;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.MultipartDocumentOutput;
import com.ixvalio.antecipadosdk.Model.API.Document;
import com.ixvalio.antecipadosdk.Model.API.InvoiceDataUpload;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.Model.UploadInvoice;
import com.ixvalio.antecipadosdk.Notification.ANNotificationManager;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.CampaignService;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class CampaignUploadService extends IntentService implements ProgressTypedFile.ProgressListener {
    /**
     * Key of the parcelable DocumentUploadRequest extra that the starting intent must carry.
     */
    public static final String DOCUMENT_UPLOAD = "com.ixvalio.antecipadosdk.background.CampaignUploadService.DOCUMENT_UPLOAD";

    private static final String TAG = CampaignUploadService.class.getSimpleName();
    /**
     * Sender and receiver both build the action from this field through getActionBroadcast, so
     * changing it moves both. A receiver registered earlier keeps filtering on the old action.
     */
    public static String NAMESPACE = "com.ixvalio.antecipadosdk";

    private static final String BROADCAST_ACTION_SUFFIX = ".campaignuploadservice.broadcast.status";

    /**
     * Extra keys of every status broadcast, read back by UploadServiceBroadcastReceiver.
     */
    public static final String UPLOAD_ID = "id";
    public static final String STATUS = "status";
    public static final String SERVER_RESPONSE_CODE = "serverResponseCode";
    public static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";
    public static final String ERROR_EXCEPTION = "errorException";

    public static final String PROGRESS = "progress";
    public static final String PROGRESS_UPLOADED_BYTES = "progressUploadedBytes";
    public static final String PROGRESS_TOTAL_BYTES = "progressTotalBytes";

    private PowerManager.WakeLock wakeLock;

    /**
     * Time in ms of the last progress broadcast. Zero lets the first progress event of a batch
     * pass the throttle.
     */
    private long lastProgressNotificationTime;
    private ANNotificationManager notification;
    /**
     * Documents accepted from the current intent, filled by onHandleIntent and emptied by
     * prepareDocuments.
     */
    private Queue<Document> mDocuments;
    /**
     * Prepared requests waiting to be sent. It can hold requests from several intents.
     */
    private Queue<MultipartDocumentOutput> mUploadRequest;
    /**
     * True from when createTask starts a send chain until runTask finds the queue empty.
     */
    private boolean mRunning;

    /**
     * Notification ID para as notas que estão sendo enviadas
     */
    private static final int UPLOAD_NOTIFICATION_ID = 1234;

    /**
     * Notification ID para quando o envio das notas terminarem
     */
    private static final int UPLOAD_NOTIFICATION_ID_DONE = 1235;

    /**
     * Values of the STATUS extra. The receiver reads a missing STATUS as 0, the inserted status.
     */
    public static final int STATUS_INSERTED = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * For example "com.ixvalio.antecipadosdk" plus the suffix gives
     * "com.ixvalio.antecipadosdk.campaignuploadservice.broadcast.status".
     */
    protected static String getActionBroadcast() {
        return NAMESPACE + BROADCAST_ACTION_SUFFIX;
    }

    public CampaignUploadService() {
        super("CampaignUploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notification = new ANNotificationManager(getApplicationContext());
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. It is only created here
        // and is acquired per batch in onHandleIntent.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mDocuments = new LinkedList<>();
        mUploadRequest = new LinkedList<>();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            DocumentUploadRequest uploadRequest = intent.getParcelableExtra(DOCUMENT_UPLOAD);

            for (Document document : uploadRequest.getDocuments()) {
                // Cria o registro do upload da nota
                InvoiceData data = InvoiceData.getInvoiceDataFromFilename(document.getFile());
                // The invoice stays offline and in transit until the success callback sets it
                // online or broadcastError clears the sending flag.
                data.setOnline(false);
                data.setSending(true);
                data.setUploading(true);
                data.save();

                // An existing upload record for the invoice is reused, so sending again does not
                // add a second one. A new record takes the campaign id parsed with parseInt, which
                // throws NumberFormatException for a non-numeric campaign.
                UploadInvoice upload = UploadInvoice.getUploadFromInvoice(data);
                if (upload == null) {
                    upload = new UploadInvoice();
                    upload.setCampaignID(Integer.parseInt(uploadRequest.getCampaign()));
                    upload.setInvoiceData(data);
                }
                // Resets type, creation time and finish time so the record reads as a new attempt.
                upload.setTypeUpload(EnumUploadType.UPLOAD_NONE);
                upload.setAtCreated(Calendar.getInstance().getTime());
                upload.setFinished(null);
                upload.save();

                broadcastInserted(upload.getId());

                // Adiciona a nota a fila de upload
                mDocuments.add(document);
            }
            if (mDocuments.size() > 0) {
                // Clears the throttle so the new batch's first progress update is shown.
                lastProgressNotificationTime = 0;
                // The wake lock is held until broadcastFinalize, after the last document succeeds
                // or fails, or released at once when a batch is already running; leaving the chain
                // without reaching it keeps the device awake.
                wakeLock.acquire();
                createTask(uploadRequest.getOwnerKey(), uploadRequest.getCampaign());
            }
        }
    }

    private void createTask(final String ownerKey, final String campaign) {
        // Drains mDocuments completely; the result joins the shared queue, sent one element at a time.
        Queue<MultipartDocumentOutput> prepared = prepareDocuments(new LinkedList<MultipartDocumentOutput>(), ownerKey, campaign);
        // prepared has one entry per polled document, so it is non-empty whenever mDocuments was.
        if (prepared.size() > 0) {
            boolean start;
            // Adding and checking mRunning under one lock stops runTask, on the callback thread,
            // from emptying the queue and clearing the flag between the two steps. Only the caller
            // that switched mRunning from false to true starts a chain.
            synchronized (this) {
                mUploadRequest.addAll(prepared);
                start = !mRunning;
                mRunning = true;
            }
            if (start) {
                runTask();
            }
            else {
                wakeLock.release();
            }
        }
        else {
            // Id -1 makes broadcastError skip the database and only send the broadcast.
            broadcastError(-1, "Nenhum documento para envio");
        }
    }

    /**
     * Sends the head of the queue. Both callbacks call runTask again from a finally block, so the
     * chain continues even when a record update throws, and it ends only when poll returns null.
     */
    private void runTask() {
        final MultipartDocumentOutput params;
        // Polling and clearing mRunning in one lock means a createTask that adds later sees
        // mRunning false and starts a new chain. No request is left queued without a chain to send
        // it.
        synchronized (this) {
            params = mUploadRequest.poll();
            if (params == null) {
                mRunning = false;
            }
        }
        if (params != null) {
            createNotification(params.getIdDocument());
            // With Retrofit 1 on Android, these callbacks run on the main thread, not the
            // IntentService worker thread.
            CampaignService.getDocumentApi(this, null).sendDocuments(
                    params.getMultipartTypedOutput(),
                    new Callback<List<DocumentUploadResponse>>() {

                        @Override
                        public void success(List<DocumentUploadResponse> responseDefault, Response response) {
                            try {
                                InvoiceData data = UploadInvoice.getFromID(params.getIdDocument()).getInvoiceData();
                                // Only the first element of the response is used. An empty list
                                // leaves the invoice unchanged but still reports completion.
                                if (data != null && responseDefault.size() > 0) {
                                    data.setDocumentStatus(EnumDocumentStatus.setDocumentStatus(responseDefault.get(0).getStatus()));
                                    data.setDocumentId(responseDefault.get(0).getId());
                                    data.setOnline(true);
                                    data.setSending(false);
                                    data.save();
                                }

                            } catch (Exception e) {
                                // Any exception during the record update is only logged.
                                ANLog.createLog(ANLog.LogType.ERROR, TAG, "SEND::Exception", e);
                            }
                            finally {
                                // Reports completion with the HTTP status whether or not the
                                // record update worked, then moves to the next request.
                                broadcastCompleted(params.getIdDocument(), response.getStatus(), "Nota enviada");
                                runTask();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "SEND::ERROR", error.getCause());

                            // The message is chosen in order: a non-empty server body message,
                            // then the network string for a connection failure, then the generic
                            // service error.
                            String messageError = getString(R.string.SERVICE_ERROR);

                            try {
                                RetroError retro = RetroError.getBodyFromRetrofitError(error);
                                if (retro != null && !retro.getMessage().isEmpty()) {
                                    messageError = retro.getMessage();
                                }
                                // Caso seja um erro de conexão
                                else if (error.getKind() == RetrofitError.Kind.NETWORK) {
                                    messageError = getString(R.string.NETWORK_ERROR);
                                }
                            }
                            catch (Exception e) {
                                ANLog.createLog(ANLog.LogType.ERROR, TAG, "SEND::ERROR", e);
                            }
                            finally {
                                // Every failure marks the upload failed and still continues the
                                // chain.
                                broadcastError(params.getIdDocument(), messageError);
                                runTask();
                            }
                        }
                    }
            );
        }
        else {
            // An empty queue ends the batch: summary notification, then wake lock release.
            updateNotificationCompleted();
            broadcastFinalize();
        }
    }

    void broadcastInserted(long uploadID) {
        Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, uploadID);
        intent.putExtra(STATUS, STATUS_INSERTED);
        sendBroadcast(intent);
    }

    /**
     * Throttled: with the last update at 1000 ms, a call at 1100 is dropped and one at 1166 is
     * sent. The percent is computed in long before the int cast, for example 250 of 1000 bytes
     * gives 100*250/1000 = 25. totalBytes has to be non-zero.
     */
    void broadcastProgress(long uploadID, long uploadedBytes, long totalBytes) {
        final long curTime = System.currentTimeMillis();
        // Limita as atualizações de progresso a uma a cada 166 ms
        if (curTime >= lastProgressNotificationTime + 166) {
            lastProgressNotificationTime = curTime;

            // Byte counts are narrowed to int for the notification progress bar.
            updateNotificationProgress(uploadID, (int) uploadedBytes, (int) totalBytes);

            Intent intent = new Intent(getActionBroadcast());
            intent.putExtra(UPLOAD_ID, uploadID);
            intent.putExtra(STATUS, STATUS_IN_PROGRESS);
            int percentsProgress = (int) (100 * uploadedBytes / totalBytes);
            intent.putExtra(PROGRESS, percentsProgress);
            intent.putExtra(PROGRESS_UPLOADED_BYTES, uploadedBytes);
            intent.putExtra(PROGRESS_TOTAL_BYTES, totalBytes);
            sendBroadcast(intent);
        }
    }

    void broadcastCompleted(long uploadID, int serverResponseCode, String serverResponseMessage) {
        // A null message is sent as an empty string.
        if (serverResponseMessage == null) {
            serverResponseMessage = "";
        }

        // Ids of 0 or less, such as -1 for a document without an upload record, skip the database
        // update but are still broadcast.
        if (uploadID > 0) {
            UploadInvoice uploadInvoice = UploadInvoice.getFromID(uploadID);
            if (uploadInvoice != null) {
                uploadInvoice.setCompleted(serverResponseMessage);
            }
        }

        Intent intent = new Intent(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, uploadID);
        intent.putExtra(STATUS, STATUS_COMPLETED);
        intent.putExtra(SERVER_RESPONSE_CODE, serverResponseCode);
        intent.putExtra(SERVER_RESPONSE_MESSAGE, serverResponseMessage);
        sendBroadcast(intent);
    }

    /**
     * Marks the upload record failed with the message, marks its invoice neither sending nor
     * online, and saves both before broadcasting.
     */
    void broadcastError(long uploadID, String errorException) {
        if (uploadID > 0) {
            UploadInvoice uploadInvoice = UploadInvoice.getFromID(uploadID);
            if (uploadInvoice != null) {
                uploadInvoice.setMessage(errorException);
                uploadInvoice.setTypeUpload(EnumUploadType.UPLOAD_FAIL);

                InvoiceData dataTemp = uploadInvoice.getInvoiceData();
                if (dataTemp != null) {
                    dataTemp.setSending(false);
                    dataTemp.setOnline(false);
                    dataTemp.save();
                }
                uploadInvoice.save();
            }
        }

        Intent intent = new Intent(getActionBroadcast());
        intent.setAction(getActionBroadcast());
        intent.putExtra(UPLOAD_ID, uploadID);
        intent.putExtra(STATUS, STATUS_ERROR);
        intent.putExtra(ERROR_EXCEPTION, errorException);
        sendBroadcast(intent);
    }

    void broadcastFinalize() {
        // Ends the batch: lets the device sleep again.
        wakeLock.release();

        System.gc();
    }

    private void createNotification(long uploadID) {
        // Cria notificação para que o usuário saiba que suas notas estão sendo enviadas
        startForeground((int) uploadID, notification.createNotificationProgress("Enviando notas..."));
    }

    private void updateNotificationProgress(long uploadID, int uploadedBytes, int totalBytes) {
        // Reuses the document's id, so each update replaces that document's progress notification.
        startForeground((int) uploadID, notification.updateNotificationProgress(uploadedBytes, totalBytes));
    }

    /**
     * stopForeground(false) ends foreground state but leaves the last progress notification on
     * screen. The summary is posted under its own id.
     */
    private void updateNotificationCompleted() {
        // Remove a notificação de envio
        stopForeground(false);

        // Cria notificação para informar sobre o status do envio
        notification.completedNotificationProgress(UPLOAD_NOTIFICATION_ID_DONE, "Processo de envio finalizado");
    }

    private void updateNotificationError() {
        // Remove a notificação de envio
        stopForeground(false);

        // Cria notificação para informar sobre o status do envio
        notification.completedNotificationProgress(UPLOAD_NOTIFICATION_ID_DONE, "Ocorreu um erro ao enviar sua nota");
    }

    /**
     * Recurses once per document, so the depth equals the number of queued documents, and returns
     * the same queue it was given. Each request carries exactly one document at index 0, so every
     * document is sent as its own HTTP request.
     */
    private Queue<MultipartDocumentOutput> prepareDocuments(LinkedList<MultipartDocumentOutput> queue, String ownerKey, String campaign) {
        Document document = mDocuments.poll();
        if (document != null) {

            InvoiceData data = InvoiceData.getInvoiceDataFromFilename(document.getFile());
            // Stays -1 when the invoice or its upload record is not found. Progress and completion
            // then use -1, and the database updates are skipped.
            long uploadID = -1;
            if (data != null) {
                UploadInvoice upload = UploadInvoice.getUploadFromInvoice(data);
                if (upload != null) {
                    uploadID = upload.getId();
                }
            }

            MultipartTypedOutput params = new MultipartTypedOutput();
            // Campanha
            params.addPart("campaign", new TypedString(campaign));
            // OwnerKey
            params.addPart("ownerKey", new TypedString(ownerKey));
            // Arquivo
            File file = BitmapHelper.getFullPath(document.getFile());
            // ProgressTypedFile reports bytes written back through transferred, tagged with this
            // uploadID.
            params.addPart("file[]", new ProgressTypedFile("image/*", file, uploadID, this));

            params.addPart("documents[0][arquivo]", new TypedString(document.getFile()));
            params.addPart("documents[0][tipo]", new TypedString(document.getType().getValue()));
            // Optional fields are added only when non-null, so the request omits them instead of
            // sending empty values.
            if (document.getDocumentNFE() != null) {
                params.addPart("documents[0][nfeChave]", new TypedString(document.getDocumentNFE()));
            }

            // Dados da nota
            InvoiceDataUpload invoce = document.getCampaign();
            if (invoce != null) {
                if (invoce.getDate() != null) {
                    params.addPart("documents[0][dados][dataNota]", new TypedString(invoce.getDate()));
                }

                if (invoce.getNumber() != null) {
                    params.addPart("documents[0][dados][numero]", new TypedString(invoce.getNumber()));
                }

                if (invoce.getValue() != null) {
                    params.addPart("documents[0][dados][valor]", new TypedString(invoce.getValue()));
                }

                if (invoce.getStoreDocument() != null) {
                    params.addPart("documents[0][dados][emitenteCnpj]", new TypedString(invoce.getStoreDocument()));
                }

                if (invoce.getStoreName() != null) {
                    params.addPart("documents[0][dados][emitenteRazaoSocial]", new TypedString(invoce.getStoreName()));
                }
            }

            queue.add(new MultipartDocumentOutput(params, uploadID));

            return prepareDocuments(queue, ownerKey, campaign);
        }

        return queue;
    }

    /**
     * Called while the file part is being written. Passes the numbers on to the throttled progress
     * broadcast.
     */
    @Override
    public void transferred(long uploadID, long uploaded, long total) {
        broadcastProgress(uploadID, uploaded, total);
    }
}
