/*
 * Supplies the About screen as a retained fragment whose only work is inflating its layout.
 */
package com.sylano.translator.controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylano.translator.R;

/**
 * About screen, shown by MainActivity over the hidden translation screen.
 */
public class FragmentAbout extends Fragment {

    public static Fragment newInstance() {
        Fragment f = new FragmentAbout();
        // Keeps this same instance across activity re-creation, such as rotation, instead of
        // rebuilding it.
        f.setRetainInstance(true);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; true would add it twice.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
