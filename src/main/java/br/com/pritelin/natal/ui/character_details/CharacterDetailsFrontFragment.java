/*
 * Builds the front face of a character card: the large front image, title and nickname, over a
 * background drawable found by name. Like the back face, it gets its Character only through the
 * arguments bundle set by newInstance, which survives recreation of the fragment.
 */
package br.com.pritelin.natal.ui.character_details;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.natal.model.Character;

/**
 * A fragment representing the front of the card.
 */
public class CharacterDetailsFrontFragment extends Fragment {
    private static final String EXTRA_CHARACTER = "EXTRA_CHARACTER";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reads the bundle set in newInstance; a fragment created any other way has no arguments
        // to read.
        Character character = (Character) getArguments().getSerializable(EXTRA_CHARACTER);
        View view = inflater.inflate(
                R.layout.fragment_character_details_front, container, false);

        ImageView imageViewCharacterImage = (ImageView) view.findViewById(R.id.image_view_character_image);
        TextView textViewCharacterTitle = (TextView) view.findViewById(R.id.text_view_character_title);
        TextView textViewCharacterNickname = (TextView) view.findViewById(R.id.text_view_character_nickname);

        // Drawable names come from the character's data and are resolved at run time in the app
        // package, so each name must match an existing drawable.
        imageViewCharacterImage.setImageResource(getActivity()
                .getResources()
                .getIdentifier(character.getImageEnabledFrontLarge(), "drawable", getActivity().getPackageName()));
        textViewCharacterTitle.setText(character.getTitle());
        textViewCharacterNickname.setText(character.getNickname());
        // Unlike the back face, which parses a color string, the front background is a drawable
        // resource looked up by name.
        view.setBackgroundResource(getActivity()
                .getResources()
                .getIdentifier(character.getImageEnabledBackground(), "drawable", getActivity().getPackageName()));

        return view;
    }

    public static final Fragment newInstance(Character character) {
        CharacterDetailsFrontFragment characterDetailsFrontFragment = new CharacterDetailsFrontFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHARACTER, character);
        characterDetailsFrontFragment.setArguments(bundle);
        return characterDetailsFrontFragment;
    }
}
