/*
 * Fragment that inflates the fragment_buscar layout and inherits user, speech and location
 * handling from BaseFragment. It must be built through newInstance, because onCreate reads the
 * title back from the arguments bundle that newInstance fills. setContentView runs right after
 * inflation, once view holds the layout root.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;

public class BuscarFragment extends BaseFragment {

    private static final String TAG = BuscarFragment.class.getSimpleName();
    private static final String TAB_TITLE = "tab_title";
    private String title;
    private View view;

    /**
     * Constructor por defecto
     */
    public BuscarFragment() {

    }

    /**
     * Método que retorna la instancia del Objecto BuscarFragment
     *
     * @param title Titulo del fragmento
     * @return Object BuscarFragment
     */
    public static BuscarFragment newInstance(String title) {
        Bundle args = new Bundle();

        args.putString(TAB_TITLE, title);

        BuscarFragment fragment = new BuscarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for a fragment made with the bare constructor, so this line
        // depends on newInstance having been used.
        title = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Carga el layout para este fragmento
        view = inflater.inflate(R.layout.fragment_buscar, container, false);

        setContentView();

        return view;
    }

    private void setContentView() {

    }

}
