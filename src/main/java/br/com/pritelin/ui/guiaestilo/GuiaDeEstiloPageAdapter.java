/*
 * Each page is a new vertical RecyclerView over one subcategory's themes, and that view doubles as
 * the pager's key object, so isViewFromObject compares identity and destroyItem just detaches it.
 * Theme objects come from the shared Categoria and outlive pages, so their expanded flags are
 * cleared before each page is filled.
 */
package br.com.pritelin.ui.guiaestilo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.bean.guiaestilo.Categoria;
import br.com.pritelin.bean.guiaestilo.Subcategoria;
import br.com.pritelin.bean.guiaestilo.Tema;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * One page per subcategory of a style guide category, titled with its name. Each page lists the
 * subcategory's themes as a tree: a theme with subthemes opens or closes, a leaf opens its content.
 */
public class GuiaDeEstiloPageAdapter extends PagerAdapter {

    private final Context mContext;
    private final Categoria mCategoria;

    public GuiaDeEstiloPageAdapter(Context context, Categoria categoria) {
        mContext = context;
        mCategoria = categoria;
    }

    @Override
    public int getCount() {
        // CollectionUtils.size counts a null list as zero pages.
        return CollectionUtils.size(mCategoria.getSubcategorias());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoria.getSubcategorias().get(position).getNome().toUpperCase();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Subcategoria subcategoria = mCategoria.getSubcategorias().get(position);
        final RecyclerView lista = new RecyclerView(mContext);
        lista.setLayoutManager(new LinearLayoutManager(mContext));

        final GuiaEstiloListAdapter adapter = new GuiaEstiloListAdapter(mContext);
        adapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row's position in the current list, which shifts as groups open and
                // close. It is NO_POSITION while the row is not laid out or is being removed.
                int posicao = lista.getChildAdapterPosition(v);
                if (posicao == RecyclerView.NO_POSITION) {
                    return;
                }
                Tema tema = (Tema) adapter.getItemAt(posicao);
                // A theme with a null or empty subtheme list is a leaf. Its detail screen then
                // fetches the content by the theme's id as a GUIA_ESTILO Conteudo.
                if (CollectionUtils.isEmpty(tema.getSubtemas())) {
                    GuiaDeEstiloDetalhesActivity_.intent(mContext)
                            .conteudo(Conteudo.builder()
                                    .idConteudo(Long.valueOf(tema.getId()))
                                    .tipoConteudo(TipoConteudo.GUIA_ESTILO)
                                    .titulo(tema.getNome())
                                    .build())
                            .start();
                } else {
                    adapter.toggleGroup(posicao);
                }
            }
        });
        // This must run before addAll so the adapter starts from a closed tree. Otherwise a theme
        // left open by an earlier copy would be listed without its children, and its first tap
        // would only mark it closed.
        fechar(subcategoria.getTemas());
        adapter.addAll(subcategoria.getTemas());
        lista.setAdapter(adapter);

        container.addView(lista);
        return lista;
    }

    /**
     * A page made again starts with every theme closed, whatever an earlier copy left open.
     */
    private void fechar(List<Tema> temas) {
        // emptyIfNull lets the recursion end on themes whose subtheme list is null.
        for (Tema tema : CollectionUtils.emptyIfNull(temas)) {
            tema.setExpanded(false);
            fechar(tema.getSubtemas());
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
