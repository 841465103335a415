/*
 * Represents one tutorial page. It inflates the layout resource stored in its arguments and sets
 * the font from ANFonts.getNexaFont on the TextViews directly under the root view.
 */
package com.ixvalio.antecipadosdk.Activity.Tutorial;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Fragments.FragmentBase;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANFonts;

/**
 * A non-default constructor is suppressed here. The resource is also saved in the arguments,
 * which a fragment recreated by the system through the empty constructor gets back.
 */
@SuppressLint("ValidFragment")
public class ANTutorialPageFragment extends FragmentBase {

    /**
     * Arguments key for the layout id; the constructor writes it and onCreateView reads it back.
     */
    private static final String RESOURCE = "resource";

    private int resource;

    public ANTutorialPageFragment(){ super(); }

    public ANTutorialPageFragment(int resource){
        this();
        this.resource = resource;
        Bundle arguments = new Bundle();
        arguments.putInt(RESOURCE, resource);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resource = getArguments().getInt(RESOURCE);
        // The root of the layout must be a ViewGroup, or this cast fails.
        ViewGroup rootView = (ViewGroup) inflater.inflate(resource, container, false);
        Typeface font = ANFonts.getNexaFont(getActivity());

        // Only direct children are checked, so text views nested inside inner layouts keep their
        // own font.
        for(int i = 0; i < rootView.getChildCount(); i++){
            if(rootView.getChildAt(i) instanceof TextView){
                TextView txt = (TextView) rootView.getChildAt(i);
                txt.setTypeface(font);
            }
        }

        if(resource == R.layout.antecipado_tutorial_end) {
            ImageView view = (ImageView) rootView.findViewById(R.id.imageview_tutorial_start);
        }
        else{
            ImageView view = (ImageView) rootView.findViewById(R.id.imageview_tutorial_next);
        }

        return rootView;
    }
}
