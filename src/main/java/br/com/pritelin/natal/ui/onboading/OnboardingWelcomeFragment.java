/*
 * Informational onboarding page. It reads a serialized ItemOnboardingCarrossel from its arguments,
 * then shows two images, a title and a description. Instances must come from newInstance, which
 * sets those arguments.
 */
package br.com.pritelin.natal.ui.onboading;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;

public class OnboardingWelcomeFragment extends Fragment {

    private static final String TAG = OnboardingWelcomeFragment.class.getSimpleName();

    /**
     * This key must match the one written in newInstance. It has the same value as the key in
     * OnboardingCompleteFragment.
     */
    private static final String EXTRA_ITEM_CARROSSEL = "EXTRA_ITEM_CARROSSEL";

    @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        // getArguments() is non-null only when the fragment was built through newInstance.
        ItemOnboardingCarrossel itemOnboardingCarrossel =
            (ItemOnboardingCarrossel) getArguments().getSerializable(EXTRA_ITEM_CARROSSEL);

        View view = inflater
            .inflate(R.layout.fragment_onboarding_welcome, container,
                false);

        ImageView imageViewBackground = (ImageView) view.findViewById(R.id.image_view_welcome);
        ImageView imageViewTarget = (ImageView) view.findViewById(R.id.image_view_welcome_target);
        TextView textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        TextView textViewDescription = (TextView) view.findViewById(R.id.text_view_description);

        // getImageBackground and getImageTarget must be valid drawable ids. An item left with the
        // default 0 would not resolve to an image.
        imageViewBackground.setImageDrawable(ContextCompat.getDrawable(getActivity(),
            itemOnboardingCarrossel.getImageBackground()));

        imageViewTarget.setImageDrawable(ContextCompat.getDrawable(getActivity(),
            itemOnboardingCarrossel.getImageTarget()));

        textViewTitle.setText(itemOnboardingCarrossel.getTitle());
        textViewDescription.setText(itemOnboardingCarrossel.getDescription());

        return view;
    }

    /**
     * Puts the item in the arguments Bundle so it is kept when the framework recreates the
     * fragment.
     */
    public static final Fragment newInstance(ItemOnboardingCarrossel pItemOnboardingCarrossel) {

        OnboardingWelcomeFragment welcomeFragment = new OnboardingWelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ITEM_CARROSSEL, pItemOnboardingCarrossel);
        welcomeFragment.setArguments(bundle);
        return welcomeFragment;
    }
}
