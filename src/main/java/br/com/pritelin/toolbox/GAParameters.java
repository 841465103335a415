/*
 * Holds the fixed strings used to build Google Analytics events, grouped into three sets:
 * categories, actions and labels, plus the small enum and map for features. Constants are matched
 * by name prefix: for example GA_LOJAS_BUSCA_CATEGORY, GA_LOJAS_BUSCA_ACTION and
 * GA_LOJAS_BUSCA_LABEL give "Lojas", "BuscaEfetuada" and "Texto: " for one event. Every field in
 * an interface is implicitly public, static and final. The String values are compile-time
 * constants that Java inlines into the classes that use them, so changing one requires recompiling
 * those classes. The map is the only field built at runtime, filled once when the interface is
 * initialized.
 */
package br.com.pritelin.toolbox;

import java.util.HashMap;
import java.util.Map;

/**
 * The map below is an anonymous HashMap subclass, and HashMap is Serializable. Without this
 * annotation the compiler would warn that the subclass has no serialVersionUID.
 */
@SuppressWarnings("serial")
public interface GAParameters {

    // region CATEGORIAS

    String GA_ALIMENTACAO_CATEGORY = "Visualização";
    /**
     * Many screens share the category "Visualização", so the category alone does not tell which
     * screen sent an event. The action tells them apart: GA_LOJAS_ACTION is "Lojas" and
     * GA_HOME_ACTION is "Home", both under that same category.
     */
    String GA_LOJAS_CATEGORY = "Visualização";
    String GA_AGENDA_CATEGORY = "Visualização";
    String GA_CADASTRO_CLIENTE_CATEGORY = "Cadastro Cliente";
    String GA_CINEMA_CATEGORY = "Visualização";
    String GA_SERVICOS_CATEGORY = "Visualização";
    String GA_SPLASH_SCREEN_CATEGORY = "Visualização";
    String GA_RESERVA_CATEGORY = "Visualização";
    String GA_PERSONAL_CATEGORY = "Visualização";
    String GA_ONDE_PAREI_CATEGORY = "Visualização";
    String GA_INFORMACOES_CATEGORY = "Visualização";
    String GA_TENDENCIA_CATEGORY = "Visualização";
    String GA_ADORA_CATEGORY = "Visualização";
    String GA_PERFIL_CATEGORY = "Visualização";
    /**
     * Notifications, the four login kinds, favorites and Bluetooth have categories of their own,
     * unlike the plain screen views above.
     */
    String GA_NOTIFICACOES_CATEGORY = "Notificações";
    String GA_VIEWS_CATEGORY = "Visualização";
    String GA_LOGIN_PAYPAL_CATEGORY = "Login";
    String GA_LOGIN_PRITELIN_CATEGORY = "Login";
    String GA_LOGIN_FACEBOOK_CATEGORY = "Login";
    String GA_LOGIN_GOOGLE_CATEGORY = "Login";
    String GA_PRITELIN_DAO_CATEGORY = "Favorito";
    String GA_TOOLS_BLUETOOTH_CATEGORY = "Bluetooth";
    String GA_ALIMENTACAO_BUSCA_CATEGORY = "Alimentação";
    String GA_ALIMENTACAO_ITEM_CATEGORY = "Alimentação";
    String GA_HOME_BUSCA_CATEGORY = "Home";
    String GA_HOME_BANNER_CATEGORY = "Home";
    String GA_LOJAS_BUSCA_CATEGORY = "Lojas";
    String GA_LOJAS_ITEM_CATEGORY = "Lojas";
    String GA_SERVICOS_ITEM_CATEGORY = "Serviços";
    String GA_SERVICOS_ACESSO_CATEGORY = "Serviços";
    String GA_LOJAS_E_ALIMENTACAO_CATEGORY = "Visualização";
    String GA_HOME_CATEGORY = "Visualização";
    String GA_LOJAS_E_ALIMENTACAO_BUSCA_CATEGORY = "Lojas/Alimentação";
    String GA_VIEWS_VIDEO_CATEGORY = "Views";
    String GA_CINEMA_FILME_CATEGORY = "Cinema";
    String GA_PERSONAL_ITEM_CATEGORY = "Personal Shopper";
    String GA_TENDENCIA_ITEM_CATEGORY = "Tendências";
    String GA_ONDE_PAREI_ITEM_CATEGORY = "Onde Parei";
    String GA_PGTO_ESTACIONAMENTO_CATEGORY = "Visualização";
    String GA_PGTO_ESTACIONAMENTO_ITEM_CATEGORY = "Pagamento Estacionamento";
    String GA_GUIA_ESTILO_CATEGORY = "Visualização";
    String GA_GUIA_ESTILO_ITEM_CATEGORY = "Guia Estilo";
    String GA_ADORA_DETALHES_CATEGORY = "Adora";
    String GA_RESERVA_ESPERA_CATEGORY = "Reserva/Espera";
    String GA_AGENDA_DETALHES_CATEGORY = "Agenda";
    String GA_INFORMACOES_ITEM_CATEGORY = "Informações";

    // endregion

    // region ACTIONS

    String GA_ALIMENTACAO_ACTION = "Alimentação";
    /**
     * Action strings repeat across features, so a report keyed only on action merges them.
     * GA_HOME_BUSCA_ACTION and GA_LOJAS_BUSCA_ACTION are both "BuscaEfetuada", and only their
     * categories, "Home" and "Lojas", separate the two searches.
     */
    String GA_ALIMENTACAO_ESPERA = "Espera";
    String GA_ALIMENTACAO_RESERVA = "Reserva";
    String GA_INFORMACOES_TELEFONAR = "Telefonar";
    String GA_INFORMACOES_TRACAR_ROTA = "Traçar Rota";
    String GA_CINEMA_ACTION = "Cinema";
    String GA_CINEMA_FILME_COMPRAR = "Comprar";
    String GA_CINEMA_FILME_SAIBA_MAIS = "Saiba Mais";
    /**
     * "Funcionalidade: " is shared by the item actions of cinema, stores, services, personal
     * shopper, trends, views, food, parking payment and style guide. Its trailing colon and space
     * mean any text joined to it follows right after the space.
     */
    String GA_CINEMA_FILME_ACTION = "Funcionalidade: ";
    String GA_CADASTRO_CLIENTE_ACTION = "CadastroEfetuado";
    String GA_HOME_ACTION = "Home";
    String GA_HOME_BANNER_ACTION = "BannerVisualizado";
    String GA_HOME_BUSCA_ACTION = "BuscaEfetuada";
    String GA_LOJAS_ACTION = "Lojas";
    String GA_INFORMACOES_ACTION = "Informações";
    String GA_LOJAS_BUSCA_ACTION = "BuscaEfetuada";
    String GA_LOJAS_ITEM_ACTION = "Funcionalidade: ";
    String GA_SERVICOS_ITEM_ACTION = "Funcionalidade: ";
    String GA_SERVICOS_ACESSO_ACTION = "ServiçoVisualizado";
    String GA_LOJAS_E_ALIMENTACAO_ACTION = "Lojas/Alimentação";
    String GA_AGENDA_ACTION = "Agenda";
    String GA_SPLASH_SCREEN_ACTION = "SplashScreen";
    String GA_NOTIFICACOES_ACTION = "NotificaçãoVisualizada";
    String GA_RESERVA_ACTION = "Reserva";
    String GA_SERVICOS_ACTION = "Serviços";
    String GA_PERSONAL_ACTION = "PersonalShopper";
    String GA_PERSONAL_ITEM_ACTION = "Funcionalidade: ";
    String GA_ONDE_PAREI_ACTION = "OndeParei";
    String GA_TENDENCIA_ACTION = "Tendências";
    String GA_TENDENCIA_ITEM_ACTION = "Funcionalidade: ";
    String GA_ADORA_ACTION = "Adora";
    String GA_PERFIL_ACTION = "Perfil";
    String GA_VIEWS_ACTION = "Views";
    String GA_VIEWS_VIDEO_ACTION = "Funcionalidade: ";
    String GA_LOGIN_PRITELIN_ACTION = "UsuarioPritelin";
    String GA_LOGIN_PAYPAL_ACTION = "UsuarioPaypal";
    String GA_LOGIN_FACEBOOK_ACTION = "UsuarioFacebook";
    String GA_LOGIN_GOOGLE_ACTION = "UsuarioGoogle";
    /**
     * The Bluetooth base action is empty, while its on and off states are separate constants. Code
     * that needs the state must pick GA_TOOLS_BLUETOOTH_ACTION_ON or GA_TOOLS_BLUETOOTH_ACTION_OFF
     * explicitly.
     */
    String GA_TOOLS_BLUETOOTH_ACTION = "";
    String GA_TOOLS_BLUETOOTH_ACTION_OFF = "OFF";
    String GA_TOOLS_BLUETOOTH_ACTION_ON = "ON";
    String GA_ALIMENTACAO_BUSCA_ACTION = "BuscaEfetuada: ";
    String GA_ALIMENTACAO_ITEM_ACTION = "Funcionalidade: ";
    String GA_LOJAS_E_ALIMENTACAO_BUSCA_ACTION = "BuscaEfetuada: ";
    String GA_VIEWS_VIDEO_VISUALIZADO = "Vídeo Visualizado";
    String GA_PGTO_ESTACIONAMENTO_ACTION = "PagamentoEstacionamento";
    String GA_PGTO_ESTACIONAMENTO_ITEM_ACTION = "Funcionalidade: ";
    String GA_ONDE_PAREI_TIRE_UMA_FOTO = "Tire uma Foto";
    String GA_ONDE_PAREI_MARCACAO_MANUAL = "Marcação Manual";
    String GA_ONDE_PAREI_QR_CODE = "Qr Code";
    String GA_GUIA_ESTILO_CATEGORIA_SELECIONADA = "Categoria selecionada";
    String GA_GUIA_ESTILO_ACTION = "GuiaEstilo";
    String GA_GUIA_ESTILO_ITEM_ACTION = "Funcionalidade: ";
    String GA_ADORA_DETALHES_ACTION = "Conteúdo Interno";
    /**
     * Four features use the same "Conteúdo Interno" text as distinct constants. Changing one
     * leaves the others as they are.
     */
    String GA_AGENDA_ACTION_CONTEUDO_INTERNO = "Conteúdo Interno";
    String GA_TENDENCIA_CONTEUDO_INTERNO = "Conteúdo Interno";
    String GA_PERSONAL_CONTEUDO_INTERNO = "Conteúdo Interno";
    String GA_AGENDA_ACTION_AGENDAR = "Agendar";
    String GA_RESERVA_ESPERA_ACTION = "";
    String GA_RESERVA_ESPERA_ACTION_CANCELAR_RESERVA = "Cancelar Reserva";
    String GA_RESERVA_ESPERA_ACTION_SAIR_ESPERA = "Sair da espera";
    String GA_GUIA_ESTILO_CONTEUDO_INTERNO = "Conteúdo Interno";
    String GA_AGENDA_DETALHES_ACTION = "";
    String GA_INFORMACOES_ITEM_ACTION = "Funcionalidades";
    String GA_PRITELIN_DAO_ACTION = "";
    String GA_PERSONAL_AGENDAR_SERVICO = "Agendar Serviço";
    String GA_ONDE_PAREI_ITEM_ACTION = "Funcionalidades";

    // endregion

    // region LABELS

    String GA_ALIMENTACAO_ITEM_LABEL = "Loja: ";
    /**
     * Only a few labels carry text, each ending in ": " like the item actions. The rest, from
     * GA_ADORA_DETALHES_LABEL down, are empty strings.
     */
    String GA_HOME_BUSCA_LABEL = "Texto: ";
    String GA_HOME_BANNER_LABEL = "Conteudo: ";
    String GA_LOJAS_BUSCA_LABEL = "Texto: ";
    String GA_ALIMENTACAO_BUSCA_LABEL = "Texto: ";
    String GA_LOJAS_E_ALIMENTACAO_BUSCA_LABEL = "Texto: ";
    String GA_LOJAS_ITEM_LABEL = "Loja: ";
    String GA_CINEMA_FILME_LABEL = "Filme: ";
    String GA_SERVICOS_ITEM_LABEL = "Serviço: ";
    String GA_SERVICOS_ACESSO_LABEL = "Serviço: ";
    String GA_RESERVA_ESPERA_LABEL = "Loja: ";
    String GA_ADORA_DETALHES_LABEL = "";
    String GA_ADORA_LABEL = "";
    String GA_AGENDA_DETALHES_LABEL = "";
    String GA_AGENDA_LABEL = "";
    String GA_ALIMENTACAO_LABEL = "";
    String GA_CADASTRO_CLIENTE_LABEL = "";
    String GA_CINEMA_LABEL = "";
    String GA_GUIA_ESTILO_ITEM_LABEL = "";
    String GA_GUIA_ESTILO_LABEL = "";
    String GA_HOME_LABEL = "";
    String GA_PRITELIN_DAO_LABEL = "";
    String GA_INFORMACOES_ITEM_LABEL = "";
    String GA_INFORMACOES_LABEL = "";
    String GA_LOGIN_FACEBOOK_LABEL = "";
    String GA_LOGIN_GOOGLE_LABEL = "";
    String GA_LOGIN_PRITELIN_LABEL = "";
    String GA_LOGIN_PAYPAL_LABEL = "";
    String GA_LOJAS_E_ALIMENTACAO_LABEL = "";
    String GA_LOJAS_LABEL = "";
    String GA_NOTIFICACOES_LABEL = "";
    String GA_ONDE_PAREI_ITEM_LABEL = "";
    String GA_ONDE_PAREI_LABEL = "";
    String GA_PERFIL_LABEL = "";
    String GA_PERSONAL_ITEM_LABEL = "";
    String GA_PERSONAL_LABEL = "";
    String GA_PGTO_ESTACIONAMENTO_ITEM_LABEL = "";
    String GA_PGTO_ESTACIONAMENTO_LABEL = "";
    String GA_RESERVA_LABEL = "";
    String GA_SERVICOS_LABEL = "";
    String GA_SPLASH_SCREEN_LABEL = "";
    String GA_TENDENCIA_ITEM_LABEL = "";
    String GA_TENDENCIA_LABEL = "";
    String GA_TOOLS_BLUETOOTH_LABEL = "";
    String GA_VIEWS_LABEL = "";
    String GA_VIEWS_VIDEO_LABEL = "";

    // endregion

    // region FUNCIONALIDADES

    /**
     * Lista de possíveis tipos de dados enviados ao google analytics, porém nem todos possuem
     * funcionalidades.
     */
    enum tipoLogAnalytics {
        /**
         * Only three of the four constants have an entry in tipoFuncionalidade. CONTEUDO_INTERNO
         * is listed here but never put into the map, so a lookup for it finds nothing.
         */
        CONTEUDO_INTERNO, ADD_FAVORITOS, COMPARTILHAR, TELEFONAR
    }

    /**
     * Mapeia quais são os tipos de funcionalidades possíveis.
     */
    Map<Enum, String> tipoFuncionalidade = new HashMap<Enum, String>() {
        {
            // The key type is the raw Enum, so any enum could be used as a key, but only the three
            // constants put here ever map to a value. HashMap.get returns null for every other
            // key, including CONTEUDO_INTERNO. For example,
            // tipoFuncionalidade.get(tipoLogAnalytics.COMPARTILHAR) gives "Compartilhar". The
            // field reference is final, yet the map itself can still take put and remove calls
            // from any class, and all callers see one shared instance.
            put(tipoLogAnalytics.ADD_FAVORITOS, "Favoritar");
            put(tipoLogAnalytics.COMPARTILHAR, "Compartilhar");
            put(tipoLogAnalytics.TELEFONAR, "Telefonar");
        }
    };

    // endregion

}
