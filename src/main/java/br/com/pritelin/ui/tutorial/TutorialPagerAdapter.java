package br.com.pritelin.ui.tutorial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.pritelin.R;
import br.com.pritelin.view.TutorialImageView;
import br.com.pritelin.view.TutorialTranslucentView;

import java.util.List;

/**
 * One page_tutorial view per TutorialPageConfig, drawn the way TutorialActivity draws its single
 * step.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<TutorialPageConfig> paginas;

    public TutorialPagerAdapter(Context context, List<TutorialPageConfig> paginas) {
        this.inflater = LayoutInflater.from(context);
        this.paginas = paginas;
    }

    @Override
    public int getCount() {
        return paginas != null ? paginas.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TutorialPageConfig pagina = paginas.get(position);
        View view = inflater.inflate(R.layout.page_tutorial, container, false);

        ((TutorialTranslucentView) view.findViewById(R.id.translucent))
                .setBounds(pagina.getViewBounds(), pagina.isDrawBorder());
        TutorialImageView imagem = (TutorialImageView) view.findViewById(R.id.imagem);
        if (pagina.getImageRes() != 0) {
            if (pagina.getImagePosition() != null) {
                imagem.setBitmapRes(pagina.getImageRes(), pagina.getTarget(), pagina.getImagePosition());
            } else {
                imagem.setBitmapRes(pagina.getImageRes(), pagina.getTarget(), pagina.getImgPoint());
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
