/*
 * Fragment that shows the fragment_chat layout on top of BaseFragment's shared state. Its title
 * travels in the arguments bundle: newInstance stores it under TAB_TITLE and onCreate reads it
 * back, so instances must come from newInstance.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;

public class ChatFragment extends BaseFragment {

    private static final String TAG = ChatFragment.class.getSimpleName();
    private static final String TAB_TITLE = "tab_title";
    private String title;
    private View view;

    public ChatFragment() {
    }

    public static ChatFragment newInstance(String title) {
        Bundle args = new Bundle();

        args.putString(TAB_TITLE, title);

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Would fail with a NullPointerException if setArguments was never called, as happens with
        // the plain constructor.
        title = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Carga el layout para este fragmento
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        setContentView();

        return view;
    }

    private void setContentView() {

    }

}
