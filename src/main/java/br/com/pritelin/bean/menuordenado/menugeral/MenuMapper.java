/*
 * Maps each general menu entry to the integer tipo code stored on MenuOrdenado and Funcionalidades
 * rows, and back again.
 */
package br.com.pritelin.bean.menuordenado.menugeral;

public enum MenuMapper {

    LOJAS(1),
    ALIMENTACAO(2),
    CINEMA(3),
    AGENDA(4),
    ONDEPAREI(5),
    TENDENCIAS(6),
    VIEWS(7),
    GUIAESTILO(8),
    FAVORITOS(9),
    SOBRE(10),
    QRCODE(11),
    MARCACAOMANUAL(12),
    TIREUMAFOTO(13),
    WIFI(14),
    SERVICOS(15),
    PERSONAL(16),
    PGTO_ESTAC(17),
    RESERVA_RESTAURANTE(18),
    EVENTO(19),
    ADORA(20),
    FURA_FILA(21),
    ADORA_MOBILE(22),
    ADORA_CATEGORIA(23),
    ADORA_LOJA(24),
    LOJAS_ALIMENTACAO(25),
    TEATRO(26),
    TEATRO_CUSTOMIZADO(27);

    /**
     * Codes run from 1 to 27 with no gaps or repeats.
     */
    private int tipo;

    public int getTipo() {
        return tipo;
    }

    MenuMapper(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Linear search over all values; a code with no constant, such as 0 or 28, returns null rather
     * than throwing.
     */
    public static MenuMapper getResoucePorTipo(int tipo) {
        for (MenuMapper resourceMapper : MenuMapper.values()) {
            if (resourceMapper.getTipo() == tipo)
                return resourceMapper;
        }
        return null;
    }
}
