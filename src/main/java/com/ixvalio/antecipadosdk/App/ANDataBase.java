package com.ixvalio.antecipadosdk.App;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.Model.UploadInvoice;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Model.UserCampaign;

/**
 * Controle da inicialização do ActiveAndroid
 */
public class ANDataBase {
    /**
     * Nome do Banco de dados
     */
    private static final String ANTECIPADO_DB = "Antecipado.db";

    /**
     * Versão do banco.
     * Esta variável deve ser incrementada sempre que alguma alteração tiver sido feita no banco
     */
    private static final int VERSION_DB = 8;

    /**
     * Every persisted model must be listed here, or ActiveAndroid will not create a table for it;
     * adding one also means raising VERSION_DB.
     */
    public static void initialize(Context context) {
        Configuration config =
                new Configuration.Builder(context)
                        .addModelClass(UserCampaign.class)
                        .addModelClass(User.class)
                        .addModelClass(InvoiceData.class)
                        .addModelClass(UploadInvoice.class)
                        .setDatabaseVersion(VERSION_DB)
                        .setDatabaseName(ANTECIPADO_DB)
                        .create();
        // The false flag is passed as is to ActiveAndroid.initialize.
        ActiveAndroid.initialize(config, false);
    }

}
