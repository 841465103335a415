/*
 * Pins down how JsonConverter's Gson reads and writes the server's JSON. Booleans arrive as
 * numbers or text, and dates use the server's text form, with an empty string read as null. The
 * tests also fix which id field is serialised, and accept lists that come as a single object or as
 * an empty string.
 */
package br.com.pritelin.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.integration.bean.autenticacao.Status;
import br.com.pritelin.integration.bean.sync.SyncResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class JsonConverterTest {

    private final Gson gson = new JsonConverter().getGson();

    @Test
    public void booleanosViajamComoUmEZero() {
        // Both 1 and the text "true" read as true, while 2 reads as false. On output, booleans go
        // back as "1" and "0".
        Loja loja = gson.fromJson("{\"alimentacao\":1,\"grubsterReserva\":\"true\",\"grubsterFila\":2}", Loja.class);
        assertTrue(loja.isAlimentacao());
        assertTrue(loja.isGrubsterReservas());
        assertFalse(loja.isGrubsterFilas());

        JsonObject json = gson.toJsonTree(loja).getAsJsonObject();
        assertEquals("1", json.get("alimentacao").getAsString());
        assertEquals("0", json.get("grubsterFila").getAsString());
    }

    @Test
    public void datasUsamOFormatoDoServidor() {
        Date data = gson.fromJson("\"2016-12-24 18:30:05.0\"", Date.class);
        Calendar c = new GregorianCalendar();
        c.setTime(data);
        assertEquals(2016, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(18, c.get(Calendar.HOUR_OF_DAY));
        assertEquals("\"2016-12-24 18:30:05.0\"", gson.toJson(data));
        assertNull(gson.fromJson("\"\"", Date.class));
    }

    @Test
    public void camposProtegidosFicamDeFora() {
        Loja loja = new Loja(3L, "Cinema");
        loja.setId(99L);
        JsonObject json = gson.toJsonTree(loja).getAsJsonObject();
        // The local id is set to 99 and the store id is 3, yet the JSON "id" carries 3, so the
        // local id stays out of the output.
        assertEquals(3L, json.get("id").getAsLong());
    }

    @Test
    public void listasAceitamObjetoUnicoEVazio() {
        SyncResponse umaLoja = gson.fromJson("{\"status\":\"1\",\"lojas\":{\"id\":5}}", SyncResponse.class);
        assertEquals(Status.OK, umaLoja.getStatus());
        assertEquals(1, umaLoja.getLojas().size());
        assertEquals(Long.valueOf(5), umaLoja.getLojas().get(0).getIdLoja());
        // An empty string where a list is expected yields null, not an empty list.
        assertNull(gson.fromJson("{\"lojas\":\"\"}", SyncResponse.class).getLojas());
    }
}
