/*
 * Shows a grid of campaigns from the campaign service, with a text search, a status filter dialog
 * and pull-to-refresh. A load starts in loadUserCampaign. For a logged-in user it first fetches
 * the campaign ids tied to the user's document and stores them as UserCampaign rows. It then calls
 * loadCampaign, which builds a FilterCampaignRequest from the host's location, the chosen status
 * and a test flag, and replaces listCampaign with the response. Search never refetches: it filters
 * listCampaign locally and passes the matches to the adapter. listCampaign is written to the saved
 * state and restored after rotation.
 */
package com.ixvalio.antecipadosdk.Fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.ixvalio.antecipadosdk.Activity.ANCampaignDetailActivity;
import com.ixvalio.antecipadosdk.Activity.ANHomeActivity;
import com.ixvalio.antecipadosdk.Activity.Adapters.CampaignAdapter;
import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.Enums.EnumCampaignFilterStatus;
import com.ixvalio.antecipadosdk.Interfaces.CampaignActionsListener;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.FilterCampaignRequest;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Model.UserCampaign;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.CampaignService;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment de Campanhas
 */
public class FragmentCampaign extends FragmentBase implements CampaignActionsListener, SearchView.OnQueryTextListener, View.OnClickListener {
    private static final String TAG = "FragmentCampaign";
    private static final String CACHE_CAMPAIGN = "cacheCampaign";
    /**
     * SharedPreferences file name; loadCampaign reads its "CAMPAIGN_TEST" boolean (default false)
     * into the request's showTest flag.
     */
    private static final String PREF_TEST = "CAMPAIGN_TEST_PREF";

    //UI
    private RecyclerView recyclerview_campaign_list;
    private TextView textview_campaign_empty;
    private ProgressBar progressbar_campaign_progress;
    private SwipeRefreshLayout swipeRefreshLayout_campaign_refresh;
    private FloatingActionButton floatingactionbutton_campaign_filter;

    private CampaignAdapter mCampaignAdapter;
    /**
     * Full list from the last successful load. Each load replaces the reference rather than
     * mutating it. Search filters this list, not the adapter's contents, so clearing the query
     * brings every item back.
     */
    protected List<Campaign> listCampaign;
    private SearchView searchView;

    /**
     * Starts at IN_PROGRESS. The filter dialog preselects the item at this value's ordinal, so the
     * checked row matches the click mapping only while the enum declares IN_PROGRESS, CLOSED and
     * ALL in that order.
     */
    private EnumCampaignFilterStatus filterStatus = EnumCampaignFilterStatus.IN_PROGRESS;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires listCampaign to be an ArrayList at save time, whether it came from
        // onCreateView or from Campaign.initListCampaign.
        outState.putParcelableArrayList("listCampaign", (ArrayList<Campaign>) listCampaign);
    }

    /**
     * Gates the end-of-list load in scrollListener: while this is true, scrolling to the last item
     * starts no request.
     */
    protected boolean isLastItem = true;

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the whole chain when online. Offline, it only decides between the
        // empty message and whatever list is already held.
        if (isNetworkValid()) {
            loadUserCampaign();
        } else {
            viewEmpty(listCampaign.isEmpty());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerview_campaign_list.removeOnScrollListener(scrollListener);
    }

    /**
     * Fills the empty-state text with a status word chosen from filterStatus; ALL passes an empty
     * string. It then shows either the message or the list, never both.
     */
    private void viewEmpty(boolean showViewEmpty) {
        String strStatus = "";
        switch (filterStatus) {
            case IN_PROGRESS:
                strStatus = "ativas";
                break;
            case CLOSED:
                strStatus = "encerradas";
                break;
            case ALL:
                strStatus = "";
                break;
        }

        textview_campaign_empty.setText(getString(R.string.message_empty_campaign, strStatus));
        textview_campaign_empty.setVisibility(showViewEmpty ? View.VISIBLE : View.GONE);
        recyclerview_campaign_list.setVisibility(showViewEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Search variant of viewEmpty: a fixed message with no status word, used while a query is
     * active.
     */
    private void viewEmptyFilter(boolean showViewEmpty) {
        textview_campaign_empty.setText(getString(R.string.message_empty_campaign_filter));
        textview_campaign_empty.setVisibility(showViewEmpty ? View.VISIBLE : View.GONE);
        recyclerview_campaign_list.setVisibility(showViewEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Restaurar listCampaign da rota√ßao
        if (savedInstanceState != null) {
            // onCreateView has already run, so the adapter exists, but it was built around the
            // fresh empty list. animateTo pushes the restored items into it.
            listCampaign = savedInstanceState.getParcelableArrayList("listCampaign");
            mCampaignAdapter.animateTo(listCampaign);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.antecipado_fragment_campaign, container, false);
        // Needed so onCreateOptionsMenu runs and sets searchView, which the two click handlers use
        // in their finally blocks.
        setHasOptionsMenu(true);

        listCampaign = new ArrayList<>();
        swipeRefreshLayout_campaign_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_campaign_refresh);
        progressbar_campaign_progress = (ProgressBar) view.findViewById(R.id.progressbar_campaign_progress);
        textview_campaign_empty = (TextView) view.findViewById(R.id.textview_campaign_empty);
        floatingactionbutton_campaign_filter = (FloatingActionButton) view.findViewById(R.id.floatingactionbutton_campaign_filter);
        floatingactionbutton_campaign_filter.setOnClickListener(this);

        //LISTA
        recyclerview_campaign_list = (RecyclerView) view.findViewById(R.id.recyclerview_campaign_list);

        recyclerview_campaign_list.setHasFixedSize(true);
        // Asks for columns about 300dp wide. For example, 1080px at density 3 is 360dp, and
        // 360/300 = 1.2 rounds to 1 column. A 1280px screen at density 1 gives 4.27, which rounds
        // to 4.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getColumns(300));
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerview_campaign_list.setLayoutManager(layoutManager);
        mCampaignAdapter = new CampaignAdapter(getActivity(), listCampaign);
        mCampaignAdapter.setCampaignActionsListener(this);
        recyclerview_campaign_list.setAdapter(mCampaignAdapter);
        // scrollListener is detached again in onStop.
        recyclerview_campaign_list.addOnScrollListener(this.scrollListener);

        swipeRefreshLayout_campaign_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.white,
                android.R.color.holo_red_dark);

        // Pull-to-refresh runs the same user-ids-then-campaigns chain as onResume, not just
        // loadCampaign.
        swipeRefreshLayout_campaign_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserCampaign();
            }
        });

        return view;
    }
    /**
     * Converts the display width from pixels to dp by dividing by density, then divides by the
     * wanted column width and rounds to the nearest whole column.
     */
    private int getColumns(int width) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        Log.d(TAG, "W: " + dpWidth);

        return Math.round(dpWidth / width);
    }

    private void showLoader() {
        progressbar_campaign_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoader() {
        // Clears both the swipe spinner and the progress bar, so either network callback can end
        // whichever indicator was showing.
        super.hideLoader();
        swipeRefreshLayout_campaign_refresh.setRefreshing(false);
        progressbar_campaign_progress.setVisibility(View.GONE);
    }

    @Override
    public void onClickSendAction(View view, Campaign campaign) {
        try {
            // Any exception is logged and reported with the generic error; the search view is
            // collapsed whatever the outcome.
            ANCampaignDetailActivity.verifyParticipate(getActivity(), campaign);
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "onClickSendAction()", e);
            showErrorUnknown();
        } finally {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
        }
    }

    @Override
    public void onClickDetailAction(View view, Campaign campaign) {
        try {
            Intent intent = new Intent(getActivity(), ANCampaignDetailActivity.class);
            // The extra key must match the one ANCampaignDetailActivity reads. Campaign is cast to
            // Parcelable so the overload that writes a Parcelable is chosen.
            intent.putExtra("com.ixvalio.antecipadosdk.Activity.ANCampaignDetailActivity.CAMPAIGN", (Parcelable) campaign);
            startActivity(intent);
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "onClickDetailAction()", e);
            showErrorUnknown();
        } finally {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
        }
    }

    // Load Campaign List
    private void loadCampaign() {

        if (!isNetworkValid()) {
            viewEmpty(listCampaign.isEmpty());
            return;
        }

        // During a pull-to-refresh the swipe spinner is already showing, so the progress bar is
        // shown only for other loads.
        if (!swipeRefreshLayout_campaign_refresh.isRefreshing()) {
            showLoader();
        }

        FilterCampaignRequest filter = new FilterCampaignRequest();
        // Requires the host to be ANHomeActivity. With a location, results are ordered by
        // distance; without one, by end date. Both orders are descending.
        Location mLocation = ((ANHomeActivity) getActivity()).getLocation();

        if (mLocation != null) {
            filter.setLatitude(mLocation.getLatitude());
            filter.setLongitude(mLocation.getLongitude());
            filter.setOrder("distance");
        } else {
            filter.setOrder("endDate");
        }

        filter.setSort("DESC");

        // Any status other than ALL or CLOSED, including the default IN_PROGRESS, asks for
        // "active" campaigns.
        switch (filterStatus) {
            case ALL:
                filter.setFilter("all");
                break;
            case CLOSED:
                filter.setFilter("ended");
                break;
            default:
                filter.setFilter("active");
                break;
        }

        boolean mode = getActivity().getSharedPreferences(PREF_TEST, Context.MODE_PRIVATE).getBoolean("CAMPAIGN_TEST", false);
        filter.setShowTest(mode);

        CampaignService
                .getCampaignApi(getActivity(), "yyyy-MM-dd HH:mm")
                .getCampaign(filter.toMapString(), new Callback<List<Campaign>>() {
                    @Override
                    public void success(List<Campaign> campaigns, Response response) {
                        hideLoader();
                        try {
                            // listCampaign now points at the processed response, so later searches
                            // and saved state use the new data.
                            listCampaign = Campaign.initListCampaign(campaigns);

                            // Runs on KitKat and later, and only when the status is not ALL.
                            // Boolean.compare(cmp2, cmp1) puts participating campaigns first: for
                            // a non-participating A and a participating B, the result is positive,
                            // so B sorts before A. Collections.sort is stable, so the server's
                            // order holds inside each group.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && filterStatus != EnumCampaignFilterStatus.ALL) {
                                Collections.sort(listCampaign, new Comparator<Campaign>() {
                                    @TargetApi(Build.VERSION_CODES.KITKAT)
                                    @Override
                                    public int compare(Campaign cmp1, Campaign cmp2) {
                                        return Boolean.compare(cmp2.isParticipating(), cmp1.isParticipating());
                                    }
                                });
                            }

                            mCampaignAdapter.animateTo(listCampaign);
                            // Driven by the full list, so an empty response shows the
                            // status-specific empty message.
                            viewEmpty(listCampaign.isEmpty());
                        } catch (Exception e) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "CAMPAIGN", e);
                            showErrorUnknown();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Logs the cause and stops the loaders. The service error message appears
                        // only when isNetworkRetrofitError reports that the failure is not a
                        // network one.
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "loadCampaign()", error.getCause());
                        hideLoader();
                        if (!isNetworkRetrofitError(error)) {
                            showErrorService();
                        }
                    }
                });
    }

    /**
     * When logged out, it clears stored user-campaign ids and goes straight to loadCampaign. When
     * logged in, campaigns load only after the id request succeeds.
     */
    public void loadUserCampaign() {
        if (!isNetworkValid()) {
            viewEmpty(listCampaign.isEmpty());
            return;
        } else if (!AntecipadoAccount.isLogged()) {
            UserCampaign.deleteAll();
            loadCampaign();
            return;
        }
        CampaignService.getCampaignAntecipadoApi(getActivity(), null)
                .getUserCampaign(User.getAccount().getDocumentOnlyNumbers(), new Callback<List<String>>() {
                    @Override
                    public void success(List<String> listValues, Response response) {
                        try {
                            // The stored ids are replaced whenever the response has a list, even
                            // an empty one. A null reply keeps the previous rows, then still
                            // goes on to load campaigns.
                            if (listValues != null) {
                                UserCampaign.deleteAll();

                                // All rows are saved in one transaction. endTransaction in the
                                // finally block closes it even when a save throws, and without
                                // setTransactionSuccessful those saves are rolled back. deleteAll
                                // runs before the transaction, so after such a failure the table
                                // stays empty.
                                ActiveAndroid.beginTransaction();
                                try {
                                    UserCampaign ent;
                                    String idAccount = User.getAccount().getUserID();
                                    for (String aux : listValues) {
                                        ent = new UserCampaign(aux, idAccount);
                                        ent.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                } finally {
                                    ActiveAndroid.endTransaction();
                                }
                            }
                            // Campaigns are requested only after the ids are stored, so the
                            // campaign list is processed with the current participation data.
                            loadCampaign();
                        } catch (Exception e) {
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "loadUserCampaign", e);
                            // loadCampaign, which would normally end the spinners, is not reached
                            // on this path, so they are stopped here.
                            hideLoader();
                            showErrorUnknown();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed id request ends the chain: no campaign request is made, and the
                        // current list stays on screen.
                        hideLoader();
                        if (!isNetworkRetrofitError(error)) {
                            showErrorService();
                        }
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "loadUserCampaign()", error.getCause());
                    }
                });
    }

    //Search Filter
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_campaign_search, menu1);

        MenuItem item = menu1.findItem(R.id.action_search);
        // searchView is only set here, after the menu is created. The click handlers dereference
        // it.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Buscar...");

        super.onCreateOptionsMenu(menu1, inflater);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // An empty query matches every campaign, because contains("") is always true. Clearing the
        // search therefore restores the whole list.
        final List<Campaign> filteredModelList = filter(listCampaign, query);
        mCampaignAdapter.animateTo(filteredModelList);
        viewEmptyFilter(mCampaignAdapter.getItemCount() <= 0);
        // Jumps to the top so the first matches are visible after the list shrinks or grows.
        recyclerview_campaign_list.scrollToPosition(0);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; filtering has
        // already happened on each text change.
        return false;
    }

    /**
     * Lowercases the query, campaign titles and partner names, then passes each through
     * ANString.stringRemoveAccent before a substring test. For example, the query "Loja" becomes
     * "loja" and matches a partner named "Minha Loja". Each campaign needs a non-null title and a
     * partner with a non-null name.
     */
    private List<Campaign> filter(List<Campaign> models, String query) {
        query = ANString.stringRemoveAccent(query.toLowerCase());

        final List<Campaign> filteredModelList = new ArrayList<>();

        for (Campaign model : models) {
            final String campaign_title = ANString.stringRemoveAccent(model.getTitle().toLowerCase());
            final String partner_title = ANString.stringRemoveAccent(model.getPartner().getName().toLowerCase());

            if (campaign_title.contains(query) || partner_title.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Fires loadCampaign when the last completely visible position plus one equals the list size.
     * With 10 campaigns, a last visible index of 9 gives 9 + 1 = 10. The cast works because
     * GridLayoutManager extends LinearLayoutManager.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager llm = (LinearLayoutManager) recyclerview_campaign_list.getLayoutManager();
            // It stays idle while isLastItem is true or while a pull-to-refresh is in progress.
            if (!isLastItem && listCampaign != null && listCampaign.size() == llm.findLastCompletelyVisibleItemPosition() + 1
                    && (swipeRefreshLayout_campaign_refresh == null || !swipeRefreshLayout_campaign_refresh.isRefreshing())) {
                loadCampaign();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the filter button is registered with this listener; other views are ignored.
        if (v.equals(floatingactionbutton_campaign_filter)) {
            showDialogFilter();
        }
    }

    private void showDialogFilter() {
        final CharSequence[] items = {"Em Andamento", "Encerradas", "Todas"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Filtrar campanhas:");
        builder.setSingleChoiceItems(items, filterStatus.ordinal(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Maps the dialog rows, in order, to IN_PROGRESS, CLOSED and ALL. The row labels
                // must stay in this order.
                switch (item) {
                    case 0:
                        filterStatus = EnumCampaignFilterStatus.IN_PROGRESS;
                        break;
                    case 1:
                        filterStatus = EnumCampaignFilterStatus.CLOSED;
                        break;
                    case 2:
                        filterStatus = EnumCampaignFilterStatus.ALL;
                        break;
                }
                // Any pick reloads immediately, including re-picking the current status. Cancel
                // dismisses without changing filterStatus or reloading.
                loadCampaign();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancelar", null);

        builder.show();
    }

}
