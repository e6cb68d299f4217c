/*
 * Fragment that inflates the fragment_historial layout and inherits the user bean, speech engine
 * and location lookup from BaseFragment. newInstance puts the title in the arguments bundle and
 * onCreate copies it into title, so the fragment has to be created through newInstance.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;

public class HistorialFragment extends BaseFragment {

    private static final String TAG = HistorialFragment.class.getSimpleName();
    private static final String TAB_TITLE = "tab_title";
    private String title;
    private View view;

    public HistorialFragment() {
    }

    public static HistorialFragment newInstance(String title) {
        Bundle args = new Bundle();

        args.putString(TAB_TITLE, title);

        HistorialFragment fragment = new HistorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle set by newInstance; with the empty constructor getArguments() is null.
        title = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Carga el layout para este fragmento
        view = inflater.inflate(R.layout.fragment_historial, container, false);

        setContentView();

        return view;
    }

    private void setContentView() {

    }

}
