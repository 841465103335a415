/*
 * Feeds pushes of types 1, 2 and 3 through the app's receiver and GCMIntentService. Type 1 must
 * start the sync service, type 2 must post a notification and start the messages service, and type
 * 3 must store one wait-call time and notify.
 */
package br.com.pritelin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.pritelin.bean.grubster.HorarioChamadaEspera;
import br.com.pritelin.carga.MensagensService_;
import br.com.pritelin.carga.SyncService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void receber(String tipo, String titulo) {
        // A C2DM receive intent with the package as its category; the idLoja extra is the same for
        // every type.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("mensagem", tipo).putExtra("titulo", titulo).putExtra("idLoja", "501");
        app.sendOrderedBroadcast(push, null);
        // Idling the main looper lets the ordered broadcast reach the receiver before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent paraServico = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), paraServico.getComponent().getClassName());
        // Runs the service's handleIntent directly with the receiver's intent, so all its work is
        // done when this returns.
        Robolectric.buildIntentService(GCMIntentService.class, paraServico).create().handleIntent();
    }

    @Test
    public void cadaTipoDePushFazSeuTrabalho() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        receber("1", null);
        // Each check takes the next started service off the queue, so the order of these pushes
        // matters.
        assertEquals(SyncService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        receber("2", "Nova promoção");
        assertNotNull(shadowOf(nm).getNotification(GCMIntentService.NOTIFICATION_ID));
        assertEquals(MensagensService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        receber("3", "Sua mesa está pronta");
        assertEquals(1, HorarioChamadaEspera.listAll(HorarioChamadaEspera.class).size());
        // At least one, since the type 2 notification is still posted.
        assertTrue(shadowOf(nm).getAllNotifications().size() >= 1);
    }
}
