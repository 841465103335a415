/*
 * Final onboarding page. It shows a title and a two-part terms sentence, and the suffix part opens
 * the terms screen. Its button hands control back to the host activity through
 * OnFragmentInteractionListener.startAdventure. The page content arrives as a serialized
 * ItemOnboardingCarrossel in the arguments, so instances must be created through newInstance. The
 * host must implement the listener, or the fragment throws in onAttach.
 */
package br.com.pritelin.natal.ui.onboading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.natal.ui.terms.TermAgreementActivity_;
import br.com.pritelin.toolbox.AnalyticsTracker;

public class OnboardingCompleteFragment extends Fragment {

    /**
     * The key is used both when writing the argument in newInstance and when reading it in
     * onCreateView.
     */
    private static final String EXTRA_ITEM_CARROSSEL = "EXTRA_ITEM_CARROSSEL";
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        // getArguments() is non-null only when the fragment was built through newInstance. A
        // fragment created any other way fails here.
        ItemOnboardingCarrossel itemOnboardingCarrossel =
            (ItemOnboardingCarrossel) getArguments().getSerializable(EXTRA_ITEM_CARROSSEL);

        View view =
            inflater
                .inflate(R.layout.fragment_onboarding_complete, container,
                    false);

        TextView textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
        TextView textViewTermsPrefix = (TextView) view.findViewById(R.id.text_view_terms_prefix);
        TextView textViewTermsSuffix = (TextView) view.findViewById(R.id.text_view_terms_suffix);
        Button buttonOnboardingComplete =
            (Button) view.findViewById(R.id.button_onboarding_complete);

        textViewTitle.setText(itemOnboardingCarrossel.getTitle());
        textViewTermsPrefix.setText(itemOnboardingCarrossel.getAcceptTermsPrefix());
        textViewTermsSuffix.setText(itemOnboardingCarrossel.getAcceptTermsSuffix());

        // Only the suffix text is clickable. Tapping it logs an analytics event first and then
        // opens the terms activity.
        textViewTermsSuffix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                    R.string.analytics_category_natal,
                    R.string.analytics_action_terms_agreement,
                    R.string.analytics_label_terms_agreement,
                    AnalyticsTracker.DEFAULT_EVENT_VALUE);

                TermAgreementActivity_.intent(getActivity()).start();
            }
        });

        buttonOnboardingComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is assigned in onAttach and cleared in onDetach, so it is set whenever
                // this view exists and is attached.
                mListener.startAdventure();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback, so a wrong host fails on attach rather
        // than later on a button tap.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so the fragment does not keep it after detaching.
        mListener = null;
    }

    /**
     * Stores the item in the arguments Bundle rather than in a field. The framework keeps
     * arguments when it recreates the fragment, so the page content survives recreation.
     */
    public static final Fragment newInstance(ItemOnboardingCarrossel pItemOnboardingCarrossel) {

        OnboardingCompleteFragment completeFragment = new OnboardingCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ITEM_CARROSSEL, pItemOnboardingCarrossel);
        completeFragment.setArguments(bundle);
        return completeFragment;
    }

    public interface OnFragmentInteractionListener {

        void startAdventure();

    }
}
