/*
 * A navigation drawer fragment that builds the side-menu list, shows the stored user's photo and
 * name in its header, and turns clicks into screen changes. The list is built once in onCreate in
 * a fixed order: home, an optional campaign entry, an optional promotion-stores entry from
 * SyncPrefs_, the entries derived from the stored MenuOrdenado records, and a logout entry for a
 * logged-in non-visitor user. Row and header clicks go through selectItem, which records the
 * position, closes the drawer and, after a delay, calls trocarFragmento. That method either starts
 * another activity or asks the host, through NavigationDrawerCallbacks, to show a fragment class.
 * The host must implement those callbacks (checked in onAttach) and must call setUp before the
 * options-menu and configuration handlers run, since they use the toggle that setUp creates.
 */
package br.com.pritelin.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.menuordenado.menulateral.MenuLateralDinamico;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.home.MenuLateralAdapter.ItemMenu;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.ui.perfil.PerfilFragment_;
import br.com.pritelin.ui.promotionStores.PromotionStoresFragment_;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MenuLateralFragment extends Fragment {
    /**
     * Sentinel for the profile header; -1 can never be a list index, so trocarFragmento can tell
     * it apart from a row.
     */
    private static final Integer PERFIL_SELECIONADO = -1;
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * 0 is always the home item, because criarItensMenu adds it first.
     */
    private int mCurrentSelectedPosition = 0;
    private List<ItemMenu> mItensMenu;

    public MenuLateralFragment() {
        // Required empty public constructor
    }

    /**
     * The order of the adds is significant: trocarFragmento looks clicks up by index in this same
     * list, so a row's position must match its entry.
     */
    private List<ItemMenu> criarItensMenu() {
        List<ItemMenu> itens = new ArrayList<ItemMenu>();

        List<MenuOrdenado> menu = DatabaseRecord.eaggerListAll(MenuOrdenado.class);

        // The home entry shows the home title in the row but passes the shopping name as the
        // header title.
        itens.add(new ItemMenu(R.drawable.ic_home, getString(R.string.nome_shopping), getString(R.string.titulo_home),
                HomeFragment_.class, null));

        Campaign campaign = Campaign.getCurrentCampaign();
        if (campaign != null) {
            itens.add(new ItemMenu(R.drawable.ic_portais_magicos, campaign.getMenuName(), ChristmasMainActivity_.class));
        }

        SyncPrefs_ syncPrefs = new SyncPrefs_(getActivity());
        // Only added when the stored menu name is non-empty; the same value serves as both row
        // title and header title.
        if(!TextUtils.isEmpty(syncPrefs.promotionStoreMenuName().get()))
            itens.add(new ItemMenu(R.drawable.ic_ofertas, syncPrefs.promotionStoreMenuName().get(), syncPrefs.promotionStoreMenuName().get(), PromotionStoresFragment_.class, null));

        itens.addAll(criaMenusDinamicos(menu));

        // Only a stored non-visitor user gets the logout row; its LoginActivity_ class is what
        // trocarFragmento matches to handle logout.
        if (br.com.pritelin.bean.usuario.Usuario.findUnique() != null && !br.com.pritelin.bean.usuario.Usuario.findUnique().isVisitante() ) {
            itens.add(new ItemMenu(R.drawable.ic_sair, getString(R.string.titulo_sair), LoginActivity_.class));
        }

        return itens;
    }

    public List<MenuLateralAdapter.ItemMenu> criaMenusDinamicos(List<MenuOrdenado> menu) {
        MenuLateralDinamico menuLateralDinamico = new MenuLateralDinamico(getContext(), menu);
        return menuLateralDinamico.getListaMenusOrganizada();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same list instance is handed to the adapter in onCreateView and indexed in
        // trocarFragmento, so it must stay unchanged after this point.
        mItensMenu = criarItensMenu();

        setHasOptionsMenu(true);

        // On restore, only the index is read back and nothing is switched. On a fresh create, the
        // home item is selected; mCallbacks is already set because onAttach runs before onCreate.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        else {
            selectItem(mCurrentSelectedPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_lateral, container, false);

        ListView drawerListView = (ListView) view.findViewById(R.id.itensMenu);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Rows are rendered from mItensMenu, so the position a click reports is its index in that
        // list.
        drawerListView.setAdapter(new MenuLateralAdapter(getActivity(), R.layout.menu_lateral_item, mItensMenu));

        view.findViewById(R.id.usuario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(PERFIL_SELECIONADO);
            }
        });

        carregarInterface(view);

        return view;
    }

    /**
     * Requires the fragment's view to exist and a stored user to be present, because
     * carregarHomeLogada dereferences both.
     */
    public void recarregarPerfil() {
        carregarHomeLogada(getView(), Usuario.findUnique());
    }

    /**
     * With no stored user, the header keeps whatever the layout defines.
     */
    private void carregarInterface(View v) {
        Usuario usuario = Usuario.findUnique();
        if (usuario != null) {
            if (usuario.isVisitante())
                carregarHomeDeslogada(v);
            else
                carregarHomeLogada(v, usuario);
        }
    }

    private void carregarHomeLogada(View v, Usuario usuario) {
        // The photo is stored as Base64 text and is only replaced when non-empty, so an empty
        // value keeps the layout's default image.
        if(StringUtils.isNotEmpty(usuario.getFoto())) {
            byte[] decodedByte = Base64.decode(usuario.getFoto(), Base64.DEFAULT);

            ((ImageView)v.findViewById(R.id.fotoUsuario)).setImageBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
        }

        ((TextView)v.findViewById(R.id.nomeUsuario)).setText( (usuario.getNome() + " "
                + StringUtils.defaultString(usuario.getSobrenome(), "") ).toUpperCase());
    }

    /**
     * Visitors see a placeholder photo and a login prompt in place of their name, and the welcome
     * text is removed from the layout.
     */
    private void carregarHomeDeslogada(View v) {
        ((ImageView)v.findViewById(R.id.fotoUsuario)).setImageResource(R.drawable.foto_deslogado);
        ((TextView)v.findViewById(R.id.nomeUsuario)).setText(getActivity().getString(R.string.fazer_login));
        v.findViewById(R.id.bemVindo).setVisibility(View.GONE);
    }

    public boolean isDrawerOpen() {
        // Stays false until setUp has provided the drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * fragmentId identifies the view that contains this fragment in the activity; the drawer open,
     * close and state checks all act on that view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                hideKeyboard();
            }
        };

        // Posting defers syncState until the queued work on the drawer has run, so the indicator
        // matches the drawer's restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // setDrawerListener keeps a single listener, so this toggle replaces any listener set
        // earlier.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs the focused view's window token, which is why nothing happens when no
            // view has focus.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * The position is final because the delayed Runnable captures it; it may be a row index or
     * PERFIL_SELECIONADO.
     */
    private void selectItem(final int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(mFragmentContainerView);

        // Without attached callbacks the position is still recorded but no screen changes.
        if (mCallbacks != null) {
            // The 300 ms delay lets the drawer close animation run before the content changes; a
            // fragment detached meanwhile switches nothing.
            if (mDrawerLayout != null) {
                // Troca o fragment 300ms depois de fechar o drawer
                mDrawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallbacks != null) {
                            trocarFragmento(position);
                        }
                    }
                }, 300);
            } else {
                // Before setUp there is no drawer to animate, so the switch runs at once.
                trocarFragmento(position);
            }
        }
    }

    private void trocarFragmento(int position) {
        // The profile header opens login for visitors or when no user is stored, finishing this
        // activity, and the profile screen otherwise.
        if (position == PERFIL_SELECIONADO) {
        	Usuario usuario = Usuario.findUnique();
        	if (usuario == null || usuario.isVisitante()) {
        		AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_category_login, R.string.analytics_action_do_login, 
        				R.string.analytics_label_menu, AnalyticsTracker.DEFAULT_EVENT_VALUE);
                LoginActivity_.intent(this).start();
                getActivity().finish();
            } else {
                logMenuClickAnalytics(getString(R.string.title_fragment_perfil));
                mCallbacks.onNavigationDrawerItemSelected(getString(R.string.title_fragment_perfil), PerfilFragment_.class);
            }
        } else if (mItensMenu.get(position).getFragmentClass() == LoginActivity_.class) {
        	AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_category_login, R.string.analytics_action_do_login, 
    				R.string.analytics_label_menu, AnalyticsTracker.DEFAULT_EVENT_VALUE);
        	LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            getActivity().finish();
        } else if (mItensMenu.get(position).getFragmentClass() == ChristmasMainActivity_.class) {
            ChristmasMainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_category_natal, R.string.analytics_action_enter,
                    R.string.analytics_label_home_menu, AnalyticsTracker.DEFAULT_EVENT_VALUE);

        } else {
            // Analytics uses the row title, while the host receives the header title and the
            // fragment class to show.
            logMenuClickAnalytics(mItensMenu.get(position).getTituloMenu());
            mCallbacks.onNavigationDrawerItemSelected(
                    mItensMenu.get(position).getTituloHeader(), mItensMenu.get(position).getFragmentClass());
        }
    }

    private void logMenuClickAnalytics(String label) {
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), getString(R.string.analytics_category_menu),
                getString(R.string.analytics_action_click), label, AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a readable message
            // instead of a raw cast error.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a delayed switch after detach does not call into the old activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; onCreate reads it back on recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home/up button click that opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the toggle indicator in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * titulo is the header title for the new screen, and fragment is the class the host should
         * show.
         */
        void onNavigationDrawerItemSelected(String titulo, Class fragment);
        void setTitle(String titulo);
    }
}
