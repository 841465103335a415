/*
 * Sets up shared services when the process starts. It configures the Fresco image pipeline with a
 * disk cache under external storage, starts the ActiveAndroid database and sets the BaseUnica
 * authorization, timeout and debug mode. initializeService is public and static, so code other
 * than onCreate can call it with any Context.
 */
package com.ixvalio.antecipadosdk.App;

import android.app.Application;
import android.content.Context;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.BitmapHelper;
import com.ixvalio.baseunica.services.BUService;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Classe principal que controla toda a inicialização do APP
 */
public class ANApplication extends Application  {

    @Override
    public void onCreate() {
        super.onCreate();

        initializeService(this);
    }

    public static void initializeService(Context context) {

        // Cache lives in "v2" under the external storage path, capped at 100 MB normally, 10 MB
        // when disk space is low and 5 MB when very low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(BitmapHelper.getExternalStorage())
                .setBaseDirectoryName("v2")
                .setMaxCacheSize(100 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .setVersion(1)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();

        // Fresco must be initialized before any of its views or pipeline calls are used.
        Fresco.initialize(context, config);

        // Starts ActiveAndroid
        ANDataBase.initialize(context);

        // BaseUnica Initialize
        BUService.setAuthorization(context.getString(R.string.baseunica_hash));
        BUService.setBaseUnicaTimeOut(10);
        // BaseUnica debug mode follows the debug flag of AntecipadoConfig.
        BUService.setBuModeDebug(AntecipadoConfig.getInstance().isDebug());
    }
}
