/*
 * Shows the static about screen and sets the action bar title each time the fragment resumes.
 */
package br.com.renvotor.gav.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.renvotor.gav.R;

/**
 * Tela sobre o aplicativo.
 */
public class SobreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sobre, container, false);
    }

    /**
     * The title is set in onResume rather than onCreateView so it comes back whenever this
     * fragment returns to the front. The host must be an AppCompatActivity or the cast throws; a
     * missing action bar is simply skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.sobre));
        }
    }
}
