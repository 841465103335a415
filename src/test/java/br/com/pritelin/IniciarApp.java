/*
 * Starts the app under Robolectric as a launcher tap would, after starting StubServer and setting
 * an ANDROID_ID. It then follows each activity the splash screens start until it reaches one
 * outside a ".splash" package. The visible texts of each screen are printed, and under native
 * graphics the last screen is also drawn to a PNG.
 */
package br.com.pritelin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.host.Esperar;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: Robolectric builds the application and the launcher that the manifest names, with
 * the stand-in server up; the app syncs and routes on, and this prints what the screen shows.
 * With -Drobolectric.graphicsMode=NATIVE it also saves a picture of it (target/tela.png).
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-inicio");
        // The launcher intent comes from the manifest, so the first activity is the one the app
        // declares and is not named in the test.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(classe(launcher), launcher).setup().get();
        mostrar(splash);

        // the splash and the opening ad route on to the first real screen
        Activity tela = splash;
        // Stops at the first activity whose package name does not end with ".splash". If a splash
        // activity never starts another one, Esperar.ate fails after 30 s.
        while (tela.getClass().getPackage().getName().endsWith(".splash")) {
            final Intent[] proxima = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled, since a captured
            // local must be effectively final.
            Esperar.ate(() -> (proxima[0] = shadowOf(app).getNextStartedActivity()) != null);
            tela = Robolectric.buildActivity(classe(proxima[0]), proxima[0]).setup().get();
            mostrar(tela);
        }
        assertNotNull(tela.getWindow().getDecorView());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            salvarImagem(tela.getWindow().getDecorView(), "target/tela.png");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classe(Intent intent) throws ClassNotFoundException {
        // Loads the activity class from the intent's component name, so the intent must be
        // explicit; otherwise getComponent() returns null.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void mostrar(Activity tela) {
        System.out.println("== " + tela.getClass().getSimpleName());
        imprimir(tela.getWindow().getDecorView());
    }

    private static void imprimir(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so only visible text
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void salvarImagem(View view, String arquivo) throws Exception {
        // Measures and lays the view out at exactly 1080 by 1920 to match the bitmap below, so
        // that the drawing fills it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("imagem: " + arquivo);
    }
}
