/*
 * Builds the face shown for a character that is not enabled: title, short description, a disabled
 * image and a line asking the user to find the character's poster. It has no back face; the
 * activity adds it alone and ignores taps on it. The Character arrives through the arguments
 * bundle set by newInstance, so it is restored with the fragment.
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

public class CharacterDisabledFragment extends Fragment {
    private static final String EXTRA_CHARACTER = "EXTRA_CHARACTER";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Character character = (Character) getArguments().getSerializable(EXTRA_CHARACTER);
        View view = inflater.inflate(
                R.layout.fragment_character_disabled, container, false);

        TextView textViewCharacterTitle = (TextView) view.findViewById(R.id.text_view_character_title);
        TextView textViewCharacterShortDescription = (TextView) view.findViewById(R.id.text_view_character_short_description);
        // Its text comes from a format string taking two arguments, an article and the title; the
        // article is "A" only when the name equals one of the two names checked below, so a
        // character named "x" gets "O".
        TextView textViewFindCharacterPoster = (TextView) view.findViewById(R.id.text_view_find_character_poster);
        ImageView imageViewCharacterDisabledImage = (ImageView) view.findViewById(R.id.image_view_character_disabled_image);

        textViewCharacterTitle.setText(character.getTitle());
        textViewCharacterShortDescription.setText(character.getShortDescription());
        // Feminine article for female characters, masculine otherwise
        textViewFindCharacterPoster.setText(getString(
                R.string.text_view_find_character_poster,
                "mestra".equals(character.getName()) || "babi".equals(character.getName()) ? "A" : "O",
                character.getTitle()));
        // Uses the disabled image name rather than the enabled ones that the other faces use.
        imageViewCharacterDisabledImage.setImageResource(getActivity()
                .getResources()
                .getIdentifier(character.getImageDisabledLarge(), "drawable", getActivity().getPackageName()));
        return view;
    }

    public static final Fragment newInstance(Character character) {
        CharacterDisabledFragment characterDisabledFragment = new CharacterDisabledFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHARACTER, character);
        characterDisabledFragment.setArguments(bundle);
        return characterDisabledFragment;
    }
}
