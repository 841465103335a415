/*
 * Links a subset of the tipo codes used by MenuOrdenado to the home screen's title string and view
 * id, and finds the entry for a code.
 */
package br.com.pritelin.bean.menuordenado.menuhome;

import br.com.pritelin.R;

public enum MenuHomeMapper {

    LOJAS(1, R.string.titulo_lojas, R.id.lojas),
    CINEMA(3, R.string.titulo_cinema, R.id.cinema),
    AGENDA(4, R.string.titulo_agenda, R.id.agenda),
    ONDEPAREI(5, R.string.titulo_onde_parei, R.id.ondeParei),
    TENDENCIAS(6, R.string.titulo_tendencias, R.id.tendencias),
    VIEWS(7, R.string.titulo_views, R.id.views),
    GUIAESTILO(8, R.string.titulo_guia_estilo, R.id.guia),
    PERSONAL(16, R.string.titulo_personal_shopper, R.id.personal),
    PGTO_ESTAC(17, R.string.titulo_pagar_estacionamento, R.id.pagarEstacionamento),
    FURA_FILA(21, R.string.promocoes, R.id.promocao),
    /**
     * Shares R.id.lojas with LOJAS, so codes 1 and 25 both act on the same home view.
     */
    LOJAS_ALIMENTACAO(25, R.string.titulo_lojas_alimentacao, R.id.lojas),
    TEATRO(26, R.string.titulo_teatro, R.id.teatro);

    /**
     * Holds the same numeric codes as MenuMapper, e.g. 17 for PGTO_ESTAC in both.
     */
    private int tipo;
    private int tituloMenu;
    private int icone;
    private int icone2;

    public int getTipo() {
        return tipo;
    }

    public int getTituloMenu() {
        return tituloMenu;
    }

    public int getIcone() {
        return icone;
    }

    public int getIcone2() {
        return icone2;
    }

    MenuHomeMapper(int tipo, int tituloMenu, int icone) {
        this.tipo = tipo;
        this.tituloMenu = tituloMenu;
        this.icone = icone;
    }

    /**
     * Returns null for codes without a home entry, such as 2, 9 or 27, which MenuHomeDinamico
     * treats as nothing to update.
     */
    public static MenuHomeMapper getResoucePorTipo(int tipo) {
        for (MenuHomeMapper resourceMapper : MenuHomeMapper.values()) {
            if (resourceMapper.getTipo() == tipo)
                return resourceMapper;
        }
        return null;
    }
}
