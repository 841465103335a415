package com.ixvalio.antecipadosdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixvalio.antecipadosdk.PreConfig.AntecipadoPreConfig;
import com.ixvalio.antecipadosdk.PreConfig.LoadUserActivity;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

/**
 * Entry point of the SDK: copies Builder settings into the AntecipadoConfig singleton and opens
 * LoadUserActivity.
 */
public class Antecipado {

    private static final String TAG = "ANTECIPADO";
    private Intent mIntent;
    private Builder mBuilder;
    private AntecipadoConfig mAntecipadoConfig;
    private Context mContext;

    /**
     * Construtor Antecipado
     *
     * @param builder Builder : Classe com as configurações gerais para o SDK
     */
    private Antecipado(Builder builder) {
        mAntecipadoConfig = AntecipadoConfig.getInstance();
        // The singleton is cleared on every construction, so settings from an earlier instance
        // never leak into this one.
        mAntecipadoConfig.clear();

        mContext = builder.getContext();
        this.mBuilder = builder;
    }

    /**
     * Método responsável por preparar e exibir a tela principal SDK
     */
    public void start() {
        // Guards against a null context passed to the Builder, which the annotation alone does not
        // stop.
        if (mContext == null || mBuilder == null)
            throw new IllegalArgumentException("Builder not found");

        createView();
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which this intent
        // does not set.
        mContext.startActivity(mIntent);
    }

    /**
     * Método responsável por preparar a Intent inicial e copiar as configurações do Builder.
     */
    private void createView() {
        // The intent is created once and reused if start is called again on the same instance.
        if (mIntent == null)
            mIntent = new Intent(mContext, LoadUserActivity.class);

        // Every start re-copies all Builder values, overwriting the singleton; the Builder fields
        // are read directly, so later Builder changes before start take effect.
        mAntecipadoConfig.setContext(mContext);
        mAntecipadoConfig.setAntecipadoAppId(mBuilder.mApplicationId);
        mAntecipadoConfig.setAntecipadoAppSecret(mBuilder.mApplicationSecret);
        mAntecipadoConfig.setBackgroundRes(mBuilder.mBackgroundRes);
        mAntecipadoConfig.setBackgroundLoginRes(mBuilder.mBackgroundLoginRes);
        mAntecipadoConfig.setLogoAntecipadoRes(mBuilder.mLogoAntecipadoRes);
        mAntecipadoConfig.setLogoAntecipadoLoginRes(mBuilder.mLogoAntecipadoLoginRes);
        mAntecipadoConfig.setDisplayHomeAsUpEnabled(mBuilder.mDisplayHomeAsUpEnabled);
        mAntecipadoConfig.setHideActionBar(mBuilder.mHideActionBar);
        mAntecipadoConfig.setHideFacebookButton(mBuilder.mHideButtonFacebookLogin);
        mAntecipadoConfig.setAllowEditPerson(mBuilder.allowEditPerson);
        mAntecipadoConfig.setAllowChangePassword(mBuilder.allowChangePassword);
        mAntecipadoConfig.setAllowLoggoutPerson(mBuilder.allowLoggoutPerson);
        mAntecipadoConfig.setShowQRCode(mBuilder.showQRCode);
        mAntecipadoConfig.setIconNotificationRes(mBuilder.mIconNotificationRes);
        mAntecipadoConfig.setPreAccount(mBuilder.mPreAccount);
        mAntecipadoConfig.setIconsColor(mBuilder.iconsColor);
        mAntecipadoConfig.setFAQUri(mBuilder.faqUri);
    }

    /**
     * Classe Builder do Antecipado
     */
    public static class Builder {

        private Context mContext;

        private String mApplicationId;
        private String mApplicationSecret;

        private int mIconNotificationRes;
        /**
         * -1 marks a drawable not set by the integrator; resource IDs are never negative.
         */
        private int mBackgroundRes = -1;
        private int mBackgroundLoginRes = -1;
        private int mLogoAntecipadoRes = -1;
        private int mLogoAntecipadoLoginRes = -1;
        private boolean mDisplayHomeAsUpEnabled = true;
        private boolean mHideActionBar = false;
        /**
         * The Facebook login button is hidden unless the integrator turns it on.
         */
        private boolean mHideButtonFacebookLogin = true;
        private AntecipadoPreConfig mPreAccount = null;
        private boolean allowEditPerson = true;
        private boolean allowChangePassword = true;
        private boolean allowLoggoutPerson = true;
        private boolean showQRCode = true;
        private String faqUri = "https://www.help-center.example/faq";
        /**
         * Icons default to white, i.e. #FFFFFF.
         */
        private int iconsColor = Color.WHITE;

        /**
         * Construtor Antecipado
         *
         * @param context Context : Classe com as configurações gerais para o SDK
         */
        public Builder(@NonNull Context context) {
            mContext = context;
        }

        /**
         * Método responsável por setar a ID da Aplicação SDK
         *
         * @param applicationId String : devera ser recebido pela equipe Antecipado
         * @return Builder (this)
         */
        public Builder setApplicationId(@NonNull String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        /**
         * Método responsável por setar a secret do Aplicação SDK
         *
         * @param applicationSecret String : devera ser recebido pela equipe Antecipado
         * @return Builder (this)
         */
        public Builder setApplicationSecret(@NonNull String applicationSecret) {
            mApplicationSecret = applicationSecret;
            return this;
        }

        /**
         * Método responsável por setar o resource de plano de fundo da tela de Login do Antecipado
         *
         * @param backgroundLoginRes int  (R.drawable.*)
         * @return Builder (this)
         */
        public Builder setBackgroundLoginRes(int backgroundLoginRes) {
            mBackgroundLoginRes = backgroundLoginRes;
            return this;
        }

        /**
         * Método responsável por setar o resource de logo da tela drawer
         *
         * @param logoAntecipadoRes int (R.drawable.*)
         * @return Builder (this)
         */
        public Builder setLogoAntecipadoRes(int logoAntecipadoRes) {
            mLogoAntecipadoRes = logoAntecipadoRes;
            return this;
        }

        /**
         * Método responsável por setar booleano para definir se o botão back ou menu na actionBar Ativo ou inativo
         *
         * @param displayHomeAsUpEnabled boolean  (true ou false)
         * @return Builder (this)
         */
        public Builder setDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled) {
            mDisplayHomeAsUpEnabled = displayHomeAsUpEnabled;
            return this;
        }


        /**
         * Método responsável por setar se a ActionBar deve ficar oculta
         *
         * @param hideActionBar boolean (true ou false)
         * @return Builder (this)
         */
        public Builder setHideActionBar(boolean hideActionBar) {
            mHideActionBar = hideActionBar;
            return this;
        }

        /**
         * Método responsável por setar se o botão de login com Facebook deve ficar invisível
         *
         * @param hideButtonFacebookLogin boolean  true ou false
         * @return Builder (this)
         */
        public Builder setHideButtonFacebookLogin(boolean hideButtonFacebookLogin) {
            mHideButtonFacebookLogin = hideButtonFacebookLogin;
            return this;
        }

        /**
         * Método responsável por setar plano de fundo da tela principal Antecipado
         *
         * @param backgroundRes int : Resource Drawable
         * @return Builder (this)
         */
        public Builder setBackgroundRes(int backgroundRes) {
            mBackgroundRes = backgroundRes;
            return this;
        }

        /**
         * Método responsável por setar o resource de logo da tela de Login
         *
         * @param logoAntecipadoLoginRes int : Resource Drawable
         * @return Builder (this)
         */
        public Builder setLogoAntecipadoLoginRes(int logoAntecipadoLoginRes) {
            mLogoAntecipadoLoginRes = logoAntecipadoLoginRes;
            return this;
        }

        /**
         * Método responsável por setar o ícone que ira aparecer nas notificações Push
         *
         * @param resource int : Resource Drawable
         */
        public Builder setIconNotificationRes(int resource) {
            this.mIconNotificationRes = resource;
            return this;
        }


        /**
         * Método responsável por setar as configurações de Domain e Account
         *
         * @param preAccount AntecipadoPreConfig
         * @return Builder
         */
        public Builder setPreAccount(AntecipadoPreConfig preAccount) {
            // Needed because the domain fallback reads the package name from the context.
            if (mContext == null)
                throw new IllegalArgumentException("Context not found.");

            mPreAccount = preAccount;
            // An empty or null domain is replaced by the app package name; the passed object
            // itself is changed, so the caller sees the new domain. A null preAccount throws
            // NullPointerException here.
            if (mPreAccount.getDomain() == null || mPreAccount.getDomain().isEmpty()) {
                mPreAccount.setDomain(ANUtils.getPackageName(mContext));
            }
            return this;
        }

        /**
         * Método responsável por mostrar o botão de edição de dados. Default: true
         *
         * @param allowEditPerson boolean
         * @return Builder
         */
        public Builder setAllowEditPerson(boolean allowEditPerson) {
            this.allowEditPerson = allowEditPerson;
            return this;
        }

        /**
         * Método responsável por mostrar o botão de alteração de senha. Default: true
         *
         * @param allowChangePassword boolean
         * @return Builder
         */
        public Builder setAllowChangePassword(boolean allowChangePassword) {
            this.allowChangePassword = allowChangePassword;
            return this;
        }

        /**
         * Método responsável por mostrar o botão de desconexão da conta. Default: true
         *
         * @param allowLoggoutPerson boolean
         * @return Builder
         */
        public Builder setAllowLoggoutPerson(boolean allowLoggoutPerson) {
            this.allowLoggoutPerson = allowLoggoutPerson;
            return this;
        }

        /**
         * Método responsável por mostrar o botão de QRCode de pagamento. Default: true
         *
         * @param showQRCode boolean
         * @return Builder
         */
        public Builder setShowQRCode(boolean showQRCode) {
            this.showQRCode = showQRCode;
            return this;
        }

        /**
         * Método responsável por definir a Url de perguntas frequentes. Default: "https://www.help-center.example/faq"
         *
         * @param uri String
         * @return Builder
         */
        public Builder setFaqUri(@NonNull String uri) {
            // Null or empty values are ignored and the previous URI stays, despite the NonNull
            // annotation.
            if (uri != null && !uri.isEmpty()) {
                this.faqUri = uri;
            }
            return this;
        }

        /**
         * Método responsável por alterar a cor dos ícones. Default: #FFFFFF
         *
         * @param color int
         * @return Builder
         */
        public Builder setIconsColor(@ColorInt int color) {
            this.iconsColor = color;
            return this;
        }

         /**
          * Método responsável por alterar a cor dos ícones via ColorRes. Default: #FFFFFF
          *
          * @param color int ColorRes
          * @return Builder
          */
        public Builder setIconsColorRes(@ColorRes int color) {
            // Resolved immediately with the Builder context; Resources.getColor(int) is deprecated
            // since API 23 in favour of the theme-aware form.
            return setIconsColor(getContext().getResources().getColor(color));
        }

        /**
         * Método responsável por retornar uma nova instancia Antecipado
         *
         * @return Antecipado
         * @throws IllegalArgumentException
         */
        public Antecipado build() {
            // Whitespace-only ID or secret counts as missing, so both must have visible characters
            // before an instance is built.
            if (mApplicationId == null || mApplicationSecret == null || mApplicationId.trim().isEmpty() || mApplicationSecret.trim().isEmpty())
                throw new IllegalArgumentException("Application ID or Application Secret is null");

            return new Antecipado(this);
        }

        private Context getContext() {
            return mContext;
        }

        /**
         * True only when the manifest declares com.facebook.sdk.ApplicationId metadata; a missing
         * metadata bundle throws inside the try and yields false.
         */
        private boolean checkMetadataInfo() {
            try {
                ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle value = ai.metaData;
                String key = value.getString("com.facebook.sdk.ApplicationId");

                if (key != null) {
                    return true;
                }

                Log.e(TAG, "com.facebook.sdk.ApplicationId not found");
            } catch (Exception e) {
                Log.e(TAG, "Metadata com.facebook.sdk.ApplicationId error", e);
            }

            return false;
        }

        /**
         * Checks every listed permission instead of stopping at the first, so each missing one is
         * logged.
         */
        private boolean checkUserPermission() {
            boolean returnCheck = true;
            String[] mPermissions = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WAKE_LOCK};

            for (String mPermission : mPermissions)
                if (!permissionGranted(mPermission)) {
                    Log.e(TAG, mPermission + " not found");
                    returnCheck = false;
                }

            return returnCheck;
        }

        private boolean permissionGranted(String permission) {
            // checkCallingOrSelfPermission also passes when an IPC caller holds the permission,
            // not only this app.
            int result = mContext.checkCallingOrSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }
}
