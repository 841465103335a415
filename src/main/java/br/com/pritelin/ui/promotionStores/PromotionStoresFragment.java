/*
 * Lists all promotion stores from the local database in a RecyclerView and filters them by store
 * name as the user types in the search bar. loadScreen builds the adapter over the full list and
 * applies the current search text at once. From then on, textChanged swaps in the filtered list on
 * each change, and canceled resets the empty-state labels. Tapping a store logs an analytics event
 * and opens its detail screen by id, and every filter call also logs the query.
 */
package br.com.pritelin.ui.promotionStores;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.promocao.PromotionStore;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.view.PritelinSearchBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;

@EFragment(R.layout.fragment_promotion_stores)
public class PromotionStoresFragment extends Fragment implements PromotionStoresAdapter.OnItemClickListener,
        PritelinSearchBar.TextChangedListener, PritelinSearchBar.CancelListener {

    @ViewById(R.id.rcv_promotion_stores)
    RecyclerView rcvPromotionStores;
    @ViewById(R.id.find_store)
    PritelinSearchBar findStore;
    @ViewById(R.id.text_view_nothing_store_found)
    TextView textViewNothingStoreFound;
    @ViewById(R.id.text_view_no_offers)
    TextView textViewNoOffers;

    /**
     * The full database list. filter always starts from it rather than from the adapter's current
     * data, so widening the query brings hidden stores back.
     */
    private List<PromotionStore> stores;
    private PromotionStoresAdapter adapter;

    @AfterViews
    void init() {
        loadScreen();
        findStore.setTextChangedListener(this);
        findStore.setCancelListener(this);

        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_store_promotions));
    }

    /**
     * A null or empty list shows the no-offers label and skips filtering. Otherwise the search
     * bar's current text is applied, so a rebuilt screen keeps the user's filter.
     */
    public void loadScreen() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        stores = PromotionStore.getAll();

        adapter = new PromotionStoresAdapter(stores, this);

        rcvPromotionStores.setLayoutManager(linearLayoutManager);
        rcvPromotionStores.setAdapter(adapter);

        if (!CollectionUtils.isEmpty(stores)) {
            textChanged(findStore.getText());
        } else {
            textViewNoOffers.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(PromotionStore store, int position) {
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getString(R.string.analytics_category_christmas),
                getString(R.string.analytics_action_store_promotions),
                store.getStoreName(), AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // Passes only the id; the detail screen loads the record itself.
        PromotionStoresDetailsActivity_.intent(getActivity()).promotionStoreId(store.getId()).start();
    }

    /**
     * Each filter scrolls back to the top. No match shows the nothing-found label and hides
     * no-offers, while any match only hides nothing-found.
     */
    @Override
    public void textChanged(String text) {
        List<PromotionStore> storesResult = filter(stores, text);
        adapter.setData(storesResult);

        rcvPromotionStores.scrollToPosition(0);

        if(CollectionUtils.isEmpty(storesResult))   {
            textViewNothingStoreFound.setVisibility(View.VISIBLE);
            textViewNoOffers.setVisibility(View.GONE);
        } else {
            textViewNothingStoreFound.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring match on the store name that keeps the original order. For the
     * query "ta", "Beta Store" and "Tasca" match but "Alpha" does not; an empty query keeps every
     * store.
     */
    private List<PromotionStore> filter(List<PromotionStore> stores, String query) {
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                getString(R.string.analytics_category_christmas),
                getString(R.string.analytics_action_search_store_promotions),
                query, AnalyticsTracker.DEFAULT_EVENT_VALUE);

        final String lowerCaseQuery = query.toLowerCase();

        final List<PromotionStore> filteredStoresList = new ArrayList<>();
        for (PromotionStore store : stores) {
            final String text = store.getStoreName().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredStoresList.add(store);
            }
        }
        return filteredStoresList;
    }

    /**
     * Resets the labels for the full list: no-offers shows only when there are no stores at all,
     * and nothing-found is always hidden. The adapter's data is not changed here.
     */
    @Override
    public void canceled() {
        if (CollectionUtils.isEmpty(stores)) {
            textViewNoOffers.setVisibility(View.VISIBLE);
        } else {
            textViewNoOffers.setVisibility(View.GONE);
        }

        textViewNothingStoreFound.setVisibility(View.GONE);
    }
}
