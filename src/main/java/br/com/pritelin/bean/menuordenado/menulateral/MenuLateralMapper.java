/*
 * Maps the numeric tipo codes of menu entries to a title string resource, an icon drawable and the
 * screen class the side menu opens. Both static lookups scan values() in declaration order, return
 * the first constant whose tipo matches, and return null when none does. Three constructors exist
 * so that some constants can leave tituloMenu, or both tituloMenu and icone, at 0. Those constants
 * get their label or picture from elsewhere.
 */
package br.com.pritelin.bean.menuordenado.menulateral;

import br.com.pritelin.R;
import br.com.pritelin.ui.adora.AdoraFragment_;
import br.com.pritelin.ui.agenda.AgendaFragment_;
import br.com.pritelin.ui.cinema.CinemaFragment_;
import br.com.pritelin.ui.estacionamento.StartEstacionamentoFragment_;
import br.com.pritelin.ui.eventos.EventosFragment_;
import br.com.pritelin.ui.eventos.TeatroCustomizadoFragment_;
import br.com.pritelin.ui.favoritos.FavoritosFragment_;
import br.com.pritelin.ui.grubster.StartGrubsterFragment_;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloFragment_;
import br.com.pritelin.ui.home.HomeFragment_;
import br.com.pritelin.ui.informacoes.InformacoesFragment_;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.ui.lojas.AlimentacaoFragment_;
import br.com.pritelin.ui.lojas.LojasAlimentacaoFragment_;
import br.com.pritelin.ui.lojas.LojasFragment_;
import br.com.pritelin.ui.ondeparei.OndePareiFragment_;
import br.com.pritelin.ui.personalShopper.PersonalShopperFragment_;
import br.com.pritelin.ui.promocoes.StartPromocaoFragment_;
import br.com.pritelin.ui.servicos.ServicosFragment_;
import br.com.pritelin.ui.teatro.TeatroFragment_;
import br.com.pritelin.ui.tendencias.TendenciasFragment_;
import br.com.pritelin.ui.views.ViewsFragment_;

import lombok.Getter;

public enum MenuLateralMapper {

    /**
     * SAIR uses code -1 and points to an activity class rather than a fragment.
     */
    SAIR(-1, R.string.titulo_sair, R.drawable.ic_sair, LoginActivity_.class),
    HOME(0, R.string.titulo_home, R.drawable.ic_home, HomeFragment_.class),
    LOJAS(1, R.string.titulo_lojas, R.drawable.ic_lojas, LojasFragment_.class),
    ALIMENTACAO(2, R.string.titulo_alimentacao, R.drawable.ic_alimentacao, AlimentacaoFragment_.class),
    CINEMA(3, R.string.titulo_cinema, R.drawable.ic_cinema, CinemaFragment_.class),
    AGENDA(4, R.string.titulo_agenda, R.drawable.ic_agenda, AgendaFragment_.class),
    ONDEPAREI(5, R.string.titulo_onde_parei, R.drawable.ic_onde_parei, OndePareiFragment_.class),
    TENDENCIAS(6, R.string.titulo_tendencias, R.drawable.ic_tendencias, TendenciasFragment_.class),
    VIEWS(7, R.string.titulo_views, R.drawable.ic_views, ViewsFragment_.class),
    GUIAESTILO(8, R.string.titulo_guia_estilo, R.drawable.ic_guia_estilo, GuiaDeEstiloFragment_.class),
    FAVORITOS(9, R.string.titulo_favoritos, R.drawable.ic_favoritos, FavoritosFragment_.class),
    /**
     * Codes are not in declaration order and have gaps (11–14, 20, 23, 24); lookups for the
     * missing codes return null.
     */
    SERVICOS(15, R.string.titulo_servicos, R.drawable.ic_servicos, ServicosFragment_.class),
    SOBRE(10, R.string.titulo_informacoes, R.drawable.ic_informacoes, InformacoesFragment_.class),
    PERSONAL(16, R.string.titulo_personal_shopper, R.drawable.ic_personal_shopper, PersonalShopperFragment_.class),
    PGTO_ESTAC(17, R.string.titulo_pagar_estacionamento, R.drawable.ic_pagamento_estacionamento, StartEstacionamentoFragment_.class),
    RESERVA_RESTAURANTE(18, R.string.titulo_reservar_mesa, R.drawable.ic_reservar_mesa, StartGrubsterFragment_.class),
    /**
     * Built with the two-argument constructor, so tituloMenu and icone are 0; the caller must
     * supply image and name from the menu entry.
     */
    EVENTO(19, EventosFragment_.class),
    ADORA(22, R.string.titulo_adora, R.drawable.ic_pritelin_adora, AdoraFragment_.class),
    /**
     * Has an icon but no title resource; the caller provides the label.
     */
    FURA_FILA(21, R.drawable.ic_promocoes, StartPromocaoFragment_.class),
    LOJAS_ALIMENTACAO(25, R.string.titulo_lojas_alimentacao, R.drawable.ic_lojas, LojasAlimentacaoFragment_.class),
    TEATRO(26, R.string.titulo_teatro, R.drawable.ic_teatro, TeatroFragment_.class),
    TEATRO_CUSTOMIZADO(27,TeatroCustomizadoFragment_.class);


    /**
     * Code compared against MenuOrdenado.getTipo(); each constant here has a distinct value, so a
     * lookup matches at most one.
     */
    @Getter
    private int tipo;
    /**
     * String resource id for the label, or 0 for constants created without one.
     */
    @Getter
    private int tituloMenu;
    /**
     * Drawable resource id, or 0 for EVENTO and TEATRO_CUSTOMIZADO.
     */
    @Getter
    private int icone;
    /**
     * Raw Class that may be a fragment or, for SAIR, an activity.
     */
    @Getter
    private Class fragmentClass;


    MenuLateralMapper(int tipo, int tituloMenu, int icone, Class fragmentClass) {
        this.tipo = tipo;
        this.tituloMenu = tituloMenu;
        this.icone = icone;
        this.fragmentClass = fragmentClass;
    }
    /**
     * tituloMenu keeps the int default of 0.
     */
    MenuLateralMapper(int tipo, int icone, Class fragmentClass) {
        this.tipo = tipo;
        this.icone = icone;
        this.fragmentClass = fragmentClass;
    }
    /**
     * Both tituloMenu and icone keep the int default of 0.
     */
    MenuLateralMapper(int tipo, Class fragmentClass) {
        this.tipo = tipo;
        this.fragmentClass = fragmentClass;
    }

    /**
     * Linear scan over all constants; for example tipo 21 returns FURA_FILA, while tipo 11 returns
     * null.
     */
    public static MenuLateralMapper getResoucePorTipo(int tipo){

        MenuLateralMapper[] enum_values = MenuLateralMapper.values();

        for(MenuLateralMapper mapper : enum_values){
            if(mapper.getTipo() == tipo){
                return mapper;
            }
        }

        return null;
    }

    /**
     * Same scan as getResoucePorTipo but returns only the screen class, or null when no constant
     * has that code.
     */
    public static Class getFragmentClassPorTipo(int tipo){

        MenuLateralMapper[] enum_values = MenuLateralMapper.values();

        for(MenuLateralMapper mapper : enum_values){
            if(mapper.getTipo() == tipo){
                return mapper.getFragmentClass();
            }
        }

        return null;
    }
}
