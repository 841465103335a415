/*
 * Shows a two-page swipeable tutorial before a PayPal account is linked, then hands navigation to
 * the PayPal login screen. Once the views are bound, init logs the screen view, gives the pager an
 * inline adapter and ties the circle indicator to that pager. The indicator is attached after the
 * adapter so it has pages to count.
 */
package br.com.pritelin.ui.estacionamento;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.MainActivity;

import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_introducao_pagamento_estacionamento)
public class IntroducaoPayPalFragment extends Fragment {

    @ViewById CirclePageIndicator pageIndicator;

    @ViewById ViewPager pager;

    @AfterViews void init() {
        logAnalyticsScreenView();
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // The page count is fixed at two; instantiateItem shows the first tutorial text
                // for position 0 and the second text for any other position.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the inflated view itself, because instantiateItem returns
                // that view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.pagina_tutorial_paypal, container, false);
                ((TextView)v.findViewById(R.id.texto))
                        .setText(getString(position == 0? R.string.tutorial_paypal_1 : R.string.tutorial_paypal_2));
                ((TextView)v.findViewById(R.id.texto)).setMovementMethod(new ScrollingMovementMethod());
                // The page is inflated with attachToRoot false, so it is added to the container
                // here; the pager expects instantiateItem to attach it.
                container.addView(v);
                return v;
            }
        });
        pageIndicator.setViewPager(pager);
    }

    /**
     * MainActivity swaps in the PayPal login fragment under the parking payment title. The cast
     * assumes the host is MainActivity.
     */
    @Click(R.id.continuar)
    void continuar() {
        ((MainActivity)getActivity()).onNavigationDrawerItemSelected(getString(R.string.title_activity_pagar_estacionamento), LoginPaypalFragment_.class);
    }

    private void logAnalyticsScreenView() {
        AnalyticsTracker.getInstance().trackScreen(
                getActivity().getApplication(),
                getString(R.string.analytics_vincular_estacionamento));
    }
}
