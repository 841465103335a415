/*
 * Holds the content returned by a sync call, extending BaseResponse with ads, store lists,
 * services, home carousel items, style guides, cinema, map points, shopping information,
 * promotions and campaigns. No field has a default, so any part that is not filled in stays null.
 */
package br.com.pritelin.integration.bean.sync;

import br.com.pritelin.bean.anuncio.Anuncio;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.bean.cinema.Cinema;
import br.com.pritelin.bean.guiaestilo.GuiaDeEstilo;
import br.com.pritelin.bean.home.ItemCarrosselHome;
import br.com.pritelin.bean.informacoes.InformacoesShopping;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.promocao.Promotion;
import br.com.pritelin.bean.servicos.Servicos;
import br.com.pritelin.integration.bean.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SyncResponse extends BaseResponse implements Serializable {

    private String data;
    private Anuncio anuncio;
    private List<Loja> lojas;
    private Servicos servicos;
    private List<ItemCarrosselHome> home;
    private List<GuiaDeEstilo> guiaEstilo;
    /**
     * These JSON keys differ from the field names: cinemaIngresso, pontos and sobre map to cinema,
     * updateMapa and informacoesShopping. Renaming one of these fields leaves its key on the wire
     * unchanged.
     */
    @SerializedName("cinemaIngresso")
    private Cinema cinema;
    @SerializedName("pontos")
    private UpdateMapa updateMapa;
    @SerializedName("sobre")
    private InformacoesShopping informacoesShopping;

    /**
     * These keys equal the field names, so the annotations only fix the wire names if the fields
     * are renamed.
     */
    @SerializedName("promotions")
    private List<Promotion> promotions;

    @SerializedName("campaigns")
    private List<Campaign> campaigns;

}
