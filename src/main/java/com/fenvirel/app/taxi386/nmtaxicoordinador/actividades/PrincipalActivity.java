/*
 * Hosts six tabbed fragments and routes events between them: fragments call back into the activity
 * through the listener methods, and the activity forwards each event to the first page or to every
 * page through the pager adapter. It also checks the ticket data, prints the ticket on a worker
 * thread and reports the outcome to the first page on the UI thread. A Handler counts two minutes
 * without a touch and then opens the screensaver activity if the preference allows it. Pausing
 * cancels that wait, and resuming starts it again.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.BaseFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.BuscarFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ChatFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.HistorialFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ServicioFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.SistemaFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.TurnoFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.interfaces.OnFragmentToActivityListener;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioResponse;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.TabType;

import java.util.ArrayList;
import java.util.List;

public class PrincipalActivity extends BaseImpresoraActivity implements OnFragmentToActivityListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Set in onCreate before the adapter is built. It decides how onTabType decorates the tabs and
     * whether getPageTitle returns the titles.
     */
    private TabType tabType;

    // Tab titles
    private static final String[] tabArray = {
            "Servicios",
            "Turnoss",
            "Chat",
            "Sistema",
            "Historial",
            "Buscar"
    };
    // Tab icons
    private static final Integer[] tabIcons = {
            R.drawable.inicioss,
            R.drawable.turnoss,
            R.drawable.chatss,
            R.drawable.sistemass,
            R.drawable.historialss,
            R.drawable.buscarss
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        // Must be set before setupWithViewPager, which reads getPageTitle when it builds the tabs;
        // with ICONS_ONLY every title comes back empty.
        tabType = TabType.ICONS_ONLY;
        viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // Creates one tab per adapter page, so it must follow setupViewPager; onTabType later
        // decorates exactly these tabs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with the chosen tab; the switch below only logs which
                // position was picked.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        Log.e(TAG, "TAB1");
                        break;
                    case 1:
                        Log.e(TAG, "TAB2");
                        break;
                    case 2:
                        Log.e(TAG, "TAB3");
                        break;
                    case 3:
                        Log.e(TAG, "TAB4");
                        break;
                    case 4:
                        Log.e(TAG, "TAB5");
                        break;
                    case 5:
                        Log.e(TAG, "TAB6");
                        break;
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // Runs after the tabs exist, because getTabAt returns null for positions not yet created
        // and those tabs would be skipped.
        onTabType();
    }

    /** Time without a touch after which the screensaver opens. */
    private static final long TIEMPO_PROTECTOR = 2 * 60 * 1000;
    /**
     * Created while the activity is constructed on the main thread, so the screensaver runnable is
     * posted to and run on the UI thread.
     */
    private final Handler handlerProtector = new Handler();
    private final Runnable abrirProtector = new Runnable() {
        public void run() {
            // The preference is read when the wait ends, not when it starts, so turning the
            // screensaver off during the wait keeps it from opening.
            if (myPreferencia.isProtectorPantallaActivo())
                startActivity(new Intent(mContext, ProtectorPantallaActivity.class));
        }
    };

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch starts the wait for the screensaver again.
        handlerProtector.removeCallbacks(abrirProtector);
        handlerProtector.postDelayed(abrirProtector, TIEMPO_PROTECTOR);
    }

    @Override
    protected void onPause() {
        // Drops the pending screensaver so it cannot open while this screen is paused.
        handlerProtector.removeCallbacks(abrirProtector);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arms the two-minute wait each time the screen comes back, even before any touch.
        onUserInteraction();
        hideSoftKeyboard();
        // Refreshes the stored lastLocation on every return to this screen.
        lastLocation = getLastLocation();
    }

    private void onTabType() {
        // ICONS_ONLY and ICON_TEXT both use tabWithIcon and differ only in what getPageTitle
        // returns; CUSTOM gives each tab its own title and icon view; any other value leaves the
        // tabs as built.
        switch (tabType) {
            case ICONS_ONLY:
            case ICON_TEXT:
                tabWithIcon();
                break;
            case CUSTOM:
                setUpCustomTabs();
                break;
            default:
        }
    }

    @Override
    public void onEstadoJornada(int estado) {
        // Sends the estado value to every page; once instantiateItem has run, getItem returns the
        // instances the pager actually shows.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).onEstadoJornada(estado);
        }
    }

    @Override
    public void onImprimirTicketFinished(boolean exito) {
        try {
            // Shows the first page before passing it the print outcome; any exception, such as
            // getItem(0) on an empty adapter, is only logged.
            viewPager.setCurrentItem(0);
            adapter.getItem(0).onImprimirTicketFinished(exito);
        }
        catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /**
     * Adds one fragment per tab to the ViewPager and sets the adapter.
     */
    private void setupViewPager(ViewPager pager) {
        // The adapter is filled completely before setAdapter, because instantiateItem replaces
        // entries by position and needs every slot to exist already.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < tabArray.length; i++) {
            final String title = tabArray[i];
            // Position i picks the fragment class, and its title is tabArray[i], so the tab order
            // follows that array.
            switch (i) {
                case 0:
                    adapter.addFrag(ServicioFragment.newInstance(title), title);
                    break;
                case 1:
                    adapter.addFrag(TurnoFragment.newInstance(title), title);
                    break;
                case 2:
                    adapter.addFrag(ChatFragment.newInstance(title), title);
                    break;
                case 3:
                    adapter.addFrag(SistemaFragment.newInstance(title), title);
                    break;
                case 4:
                    adapter.addFrag(HistorialFragment.newInstance(title), title);
                    break;
                case 5:
                    adapter.addFrag(BuscarFragment.newInstance(title), title);
                    break;
            }
        }
        pager.setAdapter(adapter);
    }

    /**
     * Inflates a custom TextView for each tab, showing its title with the icon on top.
     */
    private void setUpCustomTabs() {
        for (int i = 0; i < tabArray.length; i++) {
            // Inflated without a parent, so the layout's root must be a TextView or the cast
            // fails.
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
            tv.setText(tabArray[i]);
            // Puts the icon above the text: the drawable goes in the top slot of the left, top,
            // right, bottom order.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Positions past the tab count return null and are skipped.
            if (tab != null)
                tab.setCustomView(tv);
        }
    }

    private void tabWithIcon() {
        // Loops over tabIcons, so an icon without a matching tab is ignored.
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setIcon(tabIcons[i]);
        }
    }

    @Override
    public void onImprimirTicket(LinearLayout llDatosTicket, ImageButton btnImprimir,
                                 String origen, String destino, String valor, String movil,
                                 String zonaAsignada, ServicioResponse servicioResponse) {
        try {
            this.origen = origen;
            this.destino = destino;
            this.valor = valor;
            this.movil = movil;
            this.zonaAsignada = zonaAsignada;
            // Checks origen, valor, movil and zonaAsignada in that order and shows only the first
            // one that is missing; destino may be empty. For example, origen set and valor empty
            // shows the valor error and prints nothing, even though all five values are already
            // stored on the activity.
            if (this.origen == null || this.origen.isEmpty())
                Snackbar.make(llDatosTicket, getText(R.string.str_error_origen), Snackbar.LENGTH_LONG).show();
            else if (this.valor == null || this.valor.isEmpty())
                Snackbar.make(llDatosTicket, getText(R.string.str_error_valor), Snackbar.LENGTH_LONG).show();
            else if (this.movil == null || this.movil.isEmpty())
                Snackbar.make(llDatosTicket, getText(R.string.str_error_movil), Snackbar.LENGTH_LONG).show();
            else if (this.zonaAsignada == null || this.zonaAsignada.isEmpty())
                Snackbar.make(llDatosTicket, getText(R.string.str_error_zona), Snackbar.LENGTH_LONG).show();
            else {
                // A null servicioResponse fails here and is only logged by the outer catch, before
                // the button is disabled or anything is printed.
                final String numeroServicio = String.valueOf(servicioResponse.getServicioId());
                // Disabled for 2200 ms against repeated taps. The Handler only calls run on the
                // Thread object, using it as a Runnable, so the button is enabled again on the UI
                // thread.
                btnImprimir.setEnabled(false);
                new Handler().postDelayed(new Thread() {
                    public void run() {
                        super.run();
                        btnImprimir.setEnabled(true);
                    }
                }, 2200);
                // Printing runs off the UI thread because the printer calls block. It prints this
                // call's arguments, so a later ticket cannot mix its values into this one. When it
                // ends it reports on the UI thread whether the ticket was printed.
                new Thread() {
                    public void run() {
                        try {
                            bixolonPrinterApi.setSingleByteFont(16);
                            String line = "------------------------------------------";
                            // Takes the first 41 characters of the dash line as the separator.
                            String substring = line.substring(0, 41);
                            bixolonPrinterApi.lineFeed(1, false);
                            printText("TAXI EJEMPLO\n", 1, 16);
                            printText("Cr.00 00-00\n", 1, 16);
                            printText("NIT: 000000000-0\n", 1, 16);
                            printText("TEL: 555 0100 - 555 0101\n", 1, 16);
                            printText(substring + "\n", 1, 19);
                            printTextTwoColumns("# SERVICIO:", 0, numeroServicio + "\n", 16);
                            printTextTwoColumns("ORIGEN:", 0, origen + "\n", 16);
                            printTextTwoColumns("DESTINO:", 0, destino + "\n", 16);
                            printTextTwoColumns("ZONA ASIGNADA:", 0, zonaAsignada + "\n", 16);
                            printTextTwoColumns("MOVIL:", 0, movil + "\n", 16);
                            printTextTwoColumns("VALOR:", 0, valor + "\n", 16);
                            printText("\n", 1, 16);
                            printText(servicioResponse.getObservacion() + "\n", 1, 16);
                            bixolonPrinterApi.printQrCode(servicioResponse.getUrl(), 1, 50, 5, false);
                            printText("Si tiene quejas, dudas o inquietudes ingrese a www.taxiejemplo.example o envie un correo a info@taxiejemplo.example\n", 1, 3);
                            bixolonPrinterApi.lineFeed(2, false);
                            // Reached only when every printer call returned without throwing; any
                            // exception reports false instead.
                            terminarImpresion(true);
                        }
                        catch (Exception e) {
                            Log.e("ERROR", "Printing", e);
                            terminarImpresion(false);
                        }
                    }
                }.start();
            }
        }
        catch(Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /** Reports the print's outcome on the UI thread; it also switches the pager to tab 0. */
    private void terminarImpresion(final boolean impreso) {
        // Needed because the print thread calls this method, and the pager and fragments must be
        // touched on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                onImprimirTicketFinished(impreso);
            }
        });
    }

    @Override
    public void onMovilSelectedFromTurno(Turno turno) {
        try {
            // Shows the first page and hands it the turno chosen in another fragment; failures are
            // only logged.
            viewPager.setCurrentItem(0);
            adapter.getItem(0).onMovilSelectedFromTurno(turno);
        }
        catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /**
     * Nested class to handle ViewPage data
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by position and kept parallel to mFragmentTitleList; addFrag grows both lists
         * together.
         */
        private final List<BaseFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns the instances added in setupViewPager, or the ones instantiateItem put in
            // their place.
            return mFragmentList.get(position);
        }

        /** Keeps the instance the pager shows, which after a restore is the FragmentManager's own. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
            // this position, so after a restore the returned instance may differ from the one
            // stored in the list.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(BaseFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With ICONS_ONLY every title is empty, so the tabs show only the icons set by
            // tabWithIcon.
            return (tabType == TabType.ICONS_ONLY) ? "" : mFragmentTitleList.get(position);
        }
    }
}
