/*
 * Builds the back face of a character card from the Character in its arguments: a background
 * color, a large back image, the title, nickname and full description. It is created only through
 * newInstance, which puts the character in the arguments bundle so it is still there when the
 * framework recreates the fragment with its no-argument constructor.
 */
package br.com.pritelin.natal.ui.character_details;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.natal.model.Character;

/**
 * A fragment representing the back of the card.
 */
public class CharacterDetailsBackFragment extends Fragment {
    /**
     * Key shared by newInstance and onCreateView; both must use the same string.
     */
    private static final String EXTRA_CHARACTER = "EXTRA_CHARACTER";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Character character = (Character) getArguments().getSerializable(EXTRA_CHARACTER);

        View view = inflater.inflate(
                R.layout.fragment_character_details_back, container, false);

        ImageView imageViewCharacterImageBack = (ImageView) view.findViewById(R.id.image_view_character_image_back);
        TextView textViewCharacterTitle = (TextView) view.findViewById(R.id.text_view_character_title);
        TextView textViewCharacterNickname = (TextView) view.findViewById(R.id.text_view_character_nickname);
        TextView textViewCharacterFullDescription = (TextView) view.findViewById(R.id.text_view_character_full_description);

        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for anything it cannot parse, so the character's color value must be in that form.
        view.setBackgroundColor(Color.parseColor(character.getImageEnabledBackgroundColor()));
        // The image is looked up by resource name among the app's drawables, so the string from
        // the character must match a drawable name.
        imageViewCharacterImageBack.setImageResource(getActivity()
                .getResources()
                .getIdentifier(character.getImageEnabledBackLarge(), "drawable", getActivity().getPackageName()));

        textViewCharacterTitle.setText(character.getTitle());
        textViewCharacterNickname.setText(character.getNickname());
        textViewCharacterFullDescription.setText(character.getFullDescription());

        return view;
    }

    public static final Fragment newInstance(Character character) {
        CharacterDetailsBackFragment characterDetailsBackFragment = new CharacterDetailsBackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHARACTER, character);
        characterDetailsBackFragment.setArguments(bundle);
        return characterDetailsBackFragment;
    }
}
