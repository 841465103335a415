/*
 * Feeds a RecyclerView with one cell per character, showing its title and either enabled or
 * disabled artwork, and reports taps through OnItemClickListener with the character and its
 * position. The list passed in is stored by reference, so changes to it show only after the
 * matching notify call.
 */
package br.com.pritelin.natal.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.natal.model.Character;

import java.util.List;

public class CharactersAdapter extends RecyclerView.Adapter<CharactersAdapter.ViewHolder> {

    /**
     * Implemented by the caller; receives the tapped character and the position it was bound at.
     */
    public interface OnItemClickListener {

        void onItemClick(Character item, int position);
    }

    private Context context;
    private List<Character> characters;
    private OnItemClickListener listener;

    public CharactersAdapter(Context context, List<Character> characters, OnItemClickListener listener) {
        this.context = context;
        this.characters = characters;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.christmas_home_character_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(characters.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return characters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewCharacterName;
        private View viewCharacterContainer;
        private ImageView characterImage;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewCharacterName = (TextView) itemView.findViewById(R.id.text_view_character_name);
            viewCharacterContainer = itemView.findViewById(R.id.view_character_container);
            characterImage = (ImageView) itemView.findViewById(R.id.image_view_character);
        }

        /**
         * Runs on every bind because holders are recycled; each call resets the background, the
         * image and the click listener so nothing carries over from the previous character.
         */
        public void bind(final Character character, final OnItemClickListener listener, final int position) {
            textViewCharacterName.setText(character.getTitle());

            if (character.isEnabled()) {
                // The enabled background is found by naming convention: a character named "x" uses
                // the drawable "x_enabled_background".
                viewCharacterContainer.setBackgroundResource(context.getResources().getIdentifier(character.getName() + "_enabled_background", "drawable", context.getPackageName()));
                characterImage.setImageResource(context.getResources().getIdentifier(character.getImageEnabledFrontShort(), "drawable", context.getPackageName()));
            } else {
                viewCharacterContainer.setBackgroundResource(R.drawable.shape_character_container);
                characterImage.setImageResource(context
                        .getResources()
                        .getIdentifier(character.getImageDisabledShort(), "drawable", context.getPackageName()));
            }

            // The position is captured at bind time, so the listener receives the index the item
            // had when it was last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(character, position);
                }
            });
        }
    }
}
