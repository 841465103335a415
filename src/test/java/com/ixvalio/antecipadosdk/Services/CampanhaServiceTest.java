/*
 * Exercises the campaign service calls, with StubServer started before each test, from listing
 * with a filter, order and test flag through the eligibility checks, joining a campaign and
 * marking which listed campaigns the user takes part in. Every listing goes through listar, which
 * hands filtro's settings to getCampaign as a string map and keeps both the Campaign objects and
 * their ids in the order the answer gives them. The app id and secret must be set on
 * AntecipadoConfig before any call, so the @Before step does it each time.
 */
package com.ixvalio.antecipadosdk.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.App.ANApplication;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultCampaign;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.FilterCampaignRequest;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.Model.UserCampaign;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Resposta;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ANApplication.class)
public class CampanhaServiceTest {

    /**
     * The Robolectric application gives both the string resources and the context every service
     * factory call takes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void servidor() throws Exception {
        StubServer.start();
        // AntecipadoConfig is a singleton, so the key and secret read from resources here stay set
        // for all calls made later in the test.
        AntecipadoConfig.getInstance().setAntecipadoAppId(context.getString(R.string.antecipado_app_key));
        AntecipadoConfig.getInstance().setAntecipadoAppSecret(context.getString(R.string.antecipado_app_secret));
    }

    /**
     * The caller's list receives the full Campaign objects and the return value only their ids, so
     * a test can assert on order by ids and still inspect fields, e.g. index 0 is the first
     * campaign of the answer.
     */
    private List<Integer> listar(FilterCampaignRequest filtro, List<Campaign> campanhas) throws Exception {
        Resposta<List<Campaign>> r = new Resposta<>();
        // The second argument is a date pattern string for this API instance.
        CampaignService.getCampaignApi(context, "yyyy-MM-dd HH:mm").getCampaign(filtro.toMapString(), r);
        List<Integer> ids = new ArrayList<>();
        for (Campaign c : r.esperar().valor) {
            campanhas.add(c);
            ids.add(c.getId());
        }
        return ids;
    }

    /**
     * The sort is always DESC; only the filter, the order field and whether test campaigns are
     * included vary between calls.
     */
    private FilterCampaignRequest filtro(String filter, String order, boolean testes) {
        FilterCampaignRequest f = new FilterCampaignRequest();
        f.setFilter(filter);
        f.setOrder(order);
        f.setSort("DESC");
        f.setShowTest(testes);
        return f;
    }

    @Test
    public void listaAsAtivasPeloFimSemAsDeTeste() throws Exception {
        List<Campaign> campanhas = new ArrayList<>();
        // Active campaigns by end date, test ones left out, come as 1 then 2, so campanhas.get(0)
        // is campaign 1.
        assertEquals(List.of(1, 2), listar(filtro("active", "endDate", false), campanhas));

        Campaign inverno = campanhas.get(0);
        assertFalse(inverno.isEnded());
        assertEquals("Loja Exemplo", inverno.getPartner().getName());
        // The description is built from the end date in day/month/year hour:minute form.
        assertEquals("Promoção válida até 31/12/2099 23:59", inverno.getEndDateDescription());
        assertTrue(inverno.hasInputTypeReceipt() && inverno.hasInputTypeEletronic());
        assertTrue(inverno.getLink().startsWith("https://docs.google.com/gview"));
        assertEquals("https://campanhas.example/files/campaign-asset/inverno.png", inverno.getUrlBanner(context).toString());
    }

    @Test
    public void filtraEncerradasTesteEOrdenaPelaDistancia() throws Exception {
        List<Campaign> encerradas = new ArrayList<>();
        // The ended filter gives only campaign 3, which must report isEnded.
        assertEquals(List.of(3), listar(filtro("ended", "endDate", false), encerradas));
        assertTrue(encerradas.get(0).isEnded());

        // With test campaigns included the all filter gives four, one more than the ids 1, 2 and 3
        // seen through the active and ended filters.
        assertEquals(4, listar(filtro("all", "endDate", true), new ArrayList<>()).size());

        FilterCampaignRequest perto = filtro("active", "distance", false);
        // With a position set, ordering by distance turns the end-date order 1, 2 into 2, 1.
        perto.setLatitude(-20.82);
        perto.setLongitude(-49.38);
        List<Campaign> porDistancia = new ArrayList<>();
        assertEquals(List.of(2, 1), listar(perto, porDistancia));
        // The first campaign is more than 150 away and the second less than 2, in whatever unit
        // getDistance reports.
        assertTrue(porDistancia.get(0).getDistance() > 150 && porDistancia.get(1).getDistance() < 2);
    }

    @Test
    public void participaELembraAsCampanhasDoUsuario() throws Exception {
        Resposta<BaseResultCampaign> menor = new Resposta<>();
        // A birth date of 17 years before today makes the check fail, with a message that names
        // majority.
        CampaignService.getCampaignAntecipadoApi(context).canParticipateCampaign(1, "11144477735", LocalDate.now().minusYears(17).toString(), "MG", menor);
        assertFalse(menor.esperar().valor.isSuccess());
        assertTrue(menor.valor.getMessage().contains("majority"));

        Resposta<BaseResultCampaign> estado = new Resposta<>();
        // Campaign 2 refuses a user from MG, and the message names SP as the state it accepts.
        CampaignService.getCampaignAntecipadoApi(context).canParticipateCampaign(2, "11144477735", "2000-02-20", "MG", estado);
        assertTrue(estado.esperar().valor.getMessage().contains("from state \"SP\""));

        Resposta<BaseResultCampaign> entrar = new Resposta<>();
        // A different CPF joins campaign 2; this is the CPF whose campaigns are read below.
        CampaignService.getCampaignAntecipadoApi(context).setUserToCampaign(2, "52998224725", entrar);
        assertTrue(entrar.esperar().valor.isSuccess());

        Resposta<List<String>> minhas = new Resposta<>();
        // This overload takes a second argument, passed as null here.
        CampaignService.getCampaignAntecipadoApi(context, null).getUserCampaign("52998224725", minhas);
        for (String id : minhas.esperar().valor) {
            // Each id the server lists for the CPF is saved as a UserCampaign of user "u1";
            // initListCampaign then marks participation from these rows.
            new UserCampaign(id, "u1").save();
        }
        List<Campaign> campanhas = new ArrayList<>();
        listar(filtro("all", "endDate", false), campanhas);
        // Only campaign 2 was joined in this test, so campaign 1 being marked participating means
        // the server already listed it for this CPF; any other id must not be marked.
        for (Campaign c : Campaign.initListCampaign(campanhas)) {
            assertEquals(c.getId() == 1 || c.getId() == 2, c.isParticipating());
        }
    }
}
