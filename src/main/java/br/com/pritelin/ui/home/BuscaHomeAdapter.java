/*
 * Merges search results from several sources into one sectioned list with sticky headers. Each
 * section is a separate adapter stored under its enum ordinal. A global position is mapped to a
 * section, and to a position inside it, by walking the sections in ordinal order and subtracting
 * their sizes. Store, food, cinema and service results are added one list at a time.
 * Content-management results arrive as one collection and are split into events, views, style
 * guide, personal shopper and trends. An optional loading row is appended at the end, and
 * clickHandler routes a tapped row to the detail screen for its section.
 */
package br.com.pritelin.ui.home;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.servicos.CategoriaServicoOutros;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.integration.bean.buscacms.ResultadoBusca;
import br.com.pritelin.ui.agenda.AgendaDetalhesActivity_;
import br.com.pritelin.ui.cinema.FilmeAdapter;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloDetalhesActivity_;
import br.com.pritelin.ui.lojas.LojaAdapter;
import br.com.pritelin.ui.servicos.ServicoAdapter;
import br.com.pritelin.ui.servicos.outros.ListaServicosCategoriaActivity_;
import br.com.pritelin.ui.servicos.shopping.DetalhesServicoShoppingActivity_;
import br.com.pritelin.ui.tendencias.TendenciasDetalhesActivity_;
import br.com.pritelin.ui.views.ViewsDetalhes_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BuscaHomeAdapter extends ArrayAdapter<Object> implements StickyListHeadersAdapter {
    private Context mContext;
    private PritelinApp mPritelinApp;
    /**
     * Section adapters keyed by ViewTypes ordinal; adding the same section again replaces its
     * adapter.
     */
    private SparseArray<ArrayAdapter> mAdapters;
    /**
     * While true, one extra loading row is counted after all sections.
     */
    private boolean bLoading = false;
    /**
     * Declaration order sets the section order in the list, because ordinals serve as the map
     * keys, the view types and the header ids.
     */
    private enum ViewTypes {
        LOJA("LOJAS"), ALIMENTACAO("ALIMENTAÇÃO"), CINEMA("CINEMA"), SERVICOS_SHOPPING("SERVIÇOS SHOPPING"), SERVICOS_OUTROS("SERVIÇOS OUTROS"), EVENTOS("EVENTOS"), VIEWS("VIEWS"), PERSONAL_SHOPPER("PERSONAL SHOPPER"), GUIA_ESTILO("GUIA DE ESTILO"), TENDENCIAS("TENDÊNCIAS"), LOADING("");
        private String titulo;

        public String getTitulo() {
            return titulo;
        }

        ViewTypes(String titulo) {
            this.titulo = titulo;
        }

        /**
         * LOADING is included in the count, so the list reports one view type more than there are
         * sections.
         */
        public static int getViewTypeCount() {
            return values().length;
        }


    }

    public BuscaHomeAdapter(Context context, PritelinApp pritelinApp) {
        super(context, R.layout.simple_list_item);
        mContext = context;
        mAdapters = new SparseArray<>();
        mPritelinApp = pritelinApp;
    }

    /**
     * The single-list add methods do not notify the list. Their rows appear on the next
     * notification, such as one from addCms or setLoading.
     */
    public void addLojas(List<Loja> lojas) {
        mAdapters.put(ViewTypes.LOJA.ordinal(), new LojaAdapter<Loja>(mContext, mPritelinApp, R.layout.loja_list_item, lojas, false));
    }

    public void addAlimentacao(List<Loja> alimentacao) {
        mAdapters.put(ViewTypes.ALIMENTACAO.ordinal(), new LojaAdapter<Loja>(mContext, mPritelinApp, R.layout.loja_list_item, alimentacao, false));
    }

    public void addFilmes(List<Filme> filmes) {
        mAdapters.put(ViewTypes.CINEMA.ordinal(), new FilmeAdapter(mContext, R.layout.filme_list_item_esquerda, R.layout.filme_list_item_esquerda, filmes));
    }

    public void addServicosShopping(List<ServicoShopping> servicosShopping) {
        // The services are passed to ServicoAdapter as a new ArrayList.
        mAdapters.put(ViewTypes.SERVICOS_SHOPPING.ordinal(), new ServicoAdapter(mContext, R.layout.servico_nome_list_item, new ArrayList<>(servicosShopping)));
    }

    public void addServicosOutros(List<CategoriaServicoOutros> servicosOutros) {
        mAdapters.put(ViewTypes.SERVICOS_OUTROS.ordinal(), new ServicoAdapter(mContext, R.layout.servico_nome_list_item, new ArrayList<>(servicosOutros)));
    }

    /**
     * Results whose type is not listed in the switch below are dropped.
     */
    public void addCms(Collection<ResultadoBusca> resultadoCms) {
        List<ResultadoBusca> eventos = new ArrayList<>();
        List<ResultadoBusca> views = new ArrayList<>();
        List<ResultadoBusca> guiaDeEstilo = new ArrayList<>();
        List<ResultadoBusca> personalShopper = new ArrayList<>();
        List<ResultadoBusca> tendencias = new ArrayList<>();

        for (ResultadoBusca resultado : resultadoCms) {
            switch (resultado.getTipo()) {
                case EVENTOS:
                    eventos.add(resultado);
                    break;
                case VIEWS:
                    views.add(resultado);
                    break;
                case GUIA_ESTILO:
                    guiaDeEstilo.add(resultado);
                    break;
                case PERSONAL_SHOPPER:
                    personalShopper.add(resultado);
                    break;
                // Every trend subtype goes into the one trends section. clickHandler later passes
                // each result's own type on to the detail screen.
                case TENDENCIAS:
                case TENDENCIAS_BELEZA:
                case TENDENCIAS_CINEMA:
                case TENDENCIAS_PRITELIN_ENTREVISTA:
                case TENDENCIAS_FEMININO:
                case TENDENCIAS_JOVEM:
                case TENDENCIAS_KIDS:
                case TENDENCIAS_LIFESTYLE:
                case TENDENCIAS_MASCULINO:
                case TENDENCIAS_MODA:
                case TENDENCIAS_VITRINE:
                case TENDENCIAS_MULHER:
                case TENDENCIAS_VITRINE_KIDS:
                case TENDENCIAS_VIAGENS:
                case TENDENCIAS_YES_WEDDING:
                case TENDENCIAS_TECH:
                    tendencias.add(resultado);
                    break;
            }
        }

        // All five content sections are replaced on each call, even when a list is empty, and the
        // list is notified once afterwards.
        mAdapters.put(ViewTypes.EVENTOS.ordinal(), new BuscaCmsAdapter(getContext(), R.layout.busca_cms_list_item, eventos));
        mAdapters.put(ViewTypes.VIEWS.ordinal(), new BuscaCmsAdapter(getContext(), R.layout.busca_cms_list_item, views));
        mAdapters.put(ViewTypes.GUIA_ESTILO.ordinal(), new BuscaCmsAdapter(getContext(), R.layout.busca_cms_list_item, guiaDeEstilo));
        mAdapters.put(ViewTypes.PERSONAL_SHOPPER.ordinal(), new BuscaCmsAdapter(getContext(), R.layout.busca_cms_list_item, personalShopper));
        mAdapters.put(ViewTypes.TENDENCIAS.ordinal(), new BuscaCmsAdapter(getContext(), R.layout.busca_cms_list_item, tendencias));

        notifyDataSetChanged();

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A loading row is inflated fresh each time. Any other row is delegated to its section
        // adapter, with the position translated into that section.
        return getItemViewType(position) != ViewTypes.LOADING.ordinal() ? mAdapters.get(getItemViewType(position)).getView(getPositionInsideSection(position), convertView, parent) : LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_home, parent, false);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            // Only the sections actually stored in the map are counted.
            count += mAdapters.get(mAdapters.keyAt(i)).getCount();
        }
        if (bLoading) {
            count++;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return ViewTypes.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // While loading is on, the last position is always the loading row.
        if (bLoading && position == getCount() - 1) {
            return ViewTypes.LOADING.ordinal();
        } else {
            // Example: with 3 stores and 2 food results, position 4 is not below 3, so it becomes
            // 1. That is below 2, which gives type 1 (ALIMENTACAO). If the position lies past
            // every section, the method returns -1.
            for (int i = 0; i < ViewTypes.getViewTypeCount(); i++) {
                if (position < mAdapters.get(i).getCount()) {
                    return i;
                }
                position -= mAdapters.get(i).getCount();
            }
            return -1;
        }
    }

    /**
     * Uses the same walk as getItemViewType but returns the leftover offset, so position 4 in that
     * example gives 1.
     */
    public int getPositionInsideSection(int position) {
        for (int i = 0; i < ViewTypes.getViewTypeCount(); i++) {
            if (position < mAdapters.get(i).getCount()) {
                return position;
            }
            position -= mAdapters.get(i).getCount();
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section type as the header id puts every row of a section under one sticky
        // header.
        return getItemViewType(position);
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        // A header view is inflated only when none is handed in for reuse.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_section_header, viewGroup, false);
        }
        TextView txtTitulo = ((TextView) view.findViewById(R.id.titulo));
        txtTitulo.setText(getSectionTitle(position));
        return view;
    }

    private String getSectionTitle(int position) {
        return ViewTypes.values()[getItemViewType(position)].getTitulo();
    }

    /**
     * Opens the detail screen for the tapped row. Content results pass their content id, with a
     * fixed content type for style guide and personal shopper and the result's own type for
     * trends. Store, food and cinema rows have no case here, so this method does nothing for them.
     */
    public void clickHandler(int position) {
        ResultadoBusca resultado;
        ArrayAdapter adapter = mAdapters.get(getItemViewType(position));
        int positionInSection = getPositionInsideSection(position);
        switch (ViewTypes.values()[getItemViewType(position)]) {
            case EVENTOS:
                resultado = (ResultadoBusca) adapter.getItem(positionInSection);
                AgendaDetalhesActivity_.intent(getContext()).conteudo(Conteudo.builder().idConteudo(resultado.getIdConteudo()).build()).start();
                break;
            case VIEWS:
                resultado = (ResultadoBusca) adapter.getItem(positionInSection);
                ViewsDetalhes_.intent(mContext).idConteudo(resultado.getIdConteudo()).start();
                break;
            case GUIA_ESTILO:
                resultado = (ResultadoBusca) adapter.getItem(positionInSection);
                GuiaDeEstiloDetalhesActivity_.intent(getContext()).conteudo(Conteudo.builder().idConteudo(resultado.getIdConteudo()).tipoConteudo(TipoConteudo.GUIA_ESTILO).build()).start();
                break;
            case PERSONAL_SHOPPER:
                resultado = (ResultadoBusca) adapter.getItem(positionInSection);
                TendenciasDetalhesActivity_.intent(getContext()).conteudo(Conteudo.builder().idConteudo(resultado.getIdConteudo()).tipoConteudo(TipoConteudo.PERSONAL_SHOPPER).build()).titulo("PERSONAL SHOPPER").start();
                break;
            case TENDENCIAS:
                resultado = (ResultadoBusca) adapter.getItem(positionInSection);
                TendenciasDetalhesActivity_.intent(getContext()).conteudo(Conteudo.builder().idConteudo(resultado.getIdConteudo()).tipoConteudo(resultado.getTipo()).build()).start();
                break;
            case SERVICOS_SHOPPING:
                // Service rows pass the adapter's item object itself rather than an id.
                DetalhesServicoShoppingActivity_.intent(mContext).servico((ServicoShopping) adapter.getItem(positionInSection)).start();
                break;
            case SERVICOS_OUTROS:
                ListaServicosCategoriaActivity_.intent(mContext).categoriaServico((CategoriaServicoOutros) adapter.getItem(positionInSection)).start();
                break;

        }
    }

    /**
     * Switching loading adds or removes the trailing row and refreshes the list immediately.
     */
    public void setLoading(boolean loading) {
        bLoading = loading;
        notifyDataSetChanged();
    }
}
