package br.com.pritelin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Host glue: runs the main looper until a condition holds, while the app's background threads
 * (AndroidAnnotations @Background, Volley) work against the stand-in server, and runs the services
 * the app starts, as the system would.
 */
public final class Esperar {

    private Esperar() {
    }

    public static void ate(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 30000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("condição não atingida em 30 s");
            }
            // the app's delayed steps (the opening ad's 5 s, polls) run on a clock that moves on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            iniciarServicos();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void iniciarServicos() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // an implicit intent for an app that is not installed (Play services)
            }
            try {
                Class<? extends Service> classe = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(classe, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
