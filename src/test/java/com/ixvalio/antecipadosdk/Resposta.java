/*
 * Test helper that collects the answer of an asynchronous SDK call, through either a Retrofit
 * Callback or a BaseUnica response handler, and lets the test block until it arrives. Each
 * callback fills the public fields and then sets the volatile pronta flag, which makes the write
 * visible to the waiting thread. esperar idles the main looper in a loop so callbacks posted there
 * can run, and fails after about 30 seconds without an answer.
 */
package com.ixvalio.antecipadosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test glue: takes the answer of an SDK call (a Retrofit callback or a BaseUnica handler) and
 * waits for it, running the main looper where the answers are delivered.
 */
public final class Resposta<T> implements Callback<T>, BUResponseClientHandlerInterface {

    public T valor;
    public RetrofitError erro;
    public int status;
    public String dados;
    public String mensagem;
    private volatile boolean pronta;

    @Override
    public void success(T t, Response response) {
        valor = t;
        status = response.getStatus();
        pronta = true;
    }

    @Override
    public void failure(RetrofitError error) {
        erro = error;
        // A failure that carries no HTTP response, such as a network error, is stored as status 0.
        status = error.getResponse() == null ? 0 : error.getResponse().getStatus();
        pronta = true;
    }

    @Override
    public void onSuccess(byte[] data, String message) {
        // This handler gives no status code on success, so 200 is set.
        status = 200;
        // new String(data) decodes the bytes with the platform default charset.
        dados = new String(data);
        mensagem = message;
        pronta = true;
    }

    @Override
    public void onFailure(int statusCode, byte[] data, String message, Throwable error) {
        status = statusCode;
        // Null data stays null rather than going into the String constructor, which would throw.
        dados = data == null ? null : new String(data);
        mensagem = message;
        pronta = true;
    }

    public Resposta<T> esperar() throws InterruptedException {
        long fim = System.currentTimeMillis() + 30000;
        while (!pronta && System.currentTimeMillis() < fim) {
            // Idling runs callbacks queued on the main looper, and the short sleep gives callbacks
            // coming from other threads time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with the message "sem resposta" when the deadline passes without any callback
        // having set pronta.
        assertTrue("sem resposta", pronta);
        return this;
    }
}
