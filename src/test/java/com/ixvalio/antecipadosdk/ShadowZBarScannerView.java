package com.ixvalio.antecipadosdk;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host glue: the ZBar scanner view loads ZBar's native decoder, which exists only on a device.
 * Here the view keeps its camera handling without the decoder; tests hand its ResultHandler the
 * scan Result the decoder would give.
 */
@Implements(ZBarScannerView.class)
public class ShadowZBarScannerView extends ShadowViewGroup {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public void setupScanner() {
    }
}
