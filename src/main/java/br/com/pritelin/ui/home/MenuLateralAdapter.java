/*
 * An ArrayAdapter that draws side-menu rows from ItemMenu entries, each holding an icon resource
 * id or a Base64-decoded bitmap, a menu title, a header title and a target class. getView reuses
 * recycled rows and caches their ImageView and TextView in a ViewHolder stored as the row's tag.
 * For the image it prefers the bitmap, then the resource icon, and otherwise clears the image.
 */
package br.com.pritelin.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;

import java.util.List;

public class MenuLateralAdapter extends ArrayAdapter<MenuLateralAdapter.ItemMenu> {

    private Context mContext;
    private int mLayout;

    public MenuLateralAdapter(Context context, int layout, List<ItemMenu> itens) {
        super(context, layout, itens);
        mContext = context;
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayout, parent, false);
        }

        // A freshly inflated row has no tag yet, so the holder is built once and attached;
        // recycled rows skip the findViewById lookups.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ItemMenu item = getItem(position);

        // The decoded bitmap wins over any resource id; the ImageView is sized to the ic_views
        // drawable's minimum size so a bitmap of any pixel size takes the same space as a bundled
        // icon.
        if (item.getImagem() != null) {
            viewHolder.icone.getLayoutParams().height = mContext.getResources().getDrawable(R.drawable.ic_views).getMinimumHeight();
            viewHolder.icone.getLayoutParams().width = mContext.getResources().getDrawable(R.drawable.ic_views).getMinimumWidth();
            viewHolder.icone.setImageBitmap(item.getImagem());
        } else if (item.getIcone() != 0) {
            viewHolder.icone.setImageResource(item.getIcone());
        } else {
            // Clearing is needed because a recycled row would otherwise keep the previous item's
            // image.
            viewHolder.icone.setImageDrawable(null);
        }

        viewHolder.titulo.setText(item.getTituloMenu());

        return convertView;
    }

    /**
     * Holds the two child views of one row so getView only looks them up when the row is first
     * inflated.
     */
    class ViewHolder {
        ImageView icone;
        TextView titulo;

        ViewHolder(View v) {
            icone = (ImageView) v.findViewById(R.id.icone);
            titulo = (TextView) v.findViewById(R.id.titulo);
        }
    }

    public static class ItemMenu {
        private int icone;
        private String tituloMenu;
		private String tituloHeader;
        private Class fragmentClass;
        private Bitmap imagem;

        /**
         * Uses the menu title as the header title too and leaves imagem null, so the row shows the
         * resource icon.
         */
        public ItemMenu(int icone, String tituloMenu, Class fragmentClass) {
            this.icone = icone;
            this.tituloMenu = tituloMenu;
            this.tituloHeader = tituloMenu;
            this.fragmentClass = fragmentClass;
        }

        /**
         * An empty or null string leaves imagem null and icone 0, so the row shows no image.
         */
        public ItemMenu(String image, String tituloMenu, Class fragmentClass) {
            this.tituloMenu = tituloMenu;
            this.tituloHeader = tituloMenu;
            this.fragmentClass = fragmentClass;
            if (!TextUtils.isEmpty(image)) {
                // Base64.decode throws IllegalArgumentException on malformed input, and
                // decodeByteArray returns null when the bytes are not a decodable image, which
                // leaves the row without an image.
                byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                imagem = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            }
        }

        /**
         * The only constructor that lets the header title differ from the row title; the fragment
         * passes tituloHeader to its host as the screen title.
         */
        public ItemMenu(int icone, String tituloHeader, String tituloMenu, Class fragmentClass,
                        Bitmap imagem) {
            this.icone = icone;
            this.tituloHeader = tituloHeader;
            this.tituloMenu = tituloMenu;
            this.imagem = imagem;
            this.fragmentClass = fragmentClass;
        }

        public int getIcone() {
            return icone;
        }
		
		public String getTituloHeader() {
			return tituloHeader;
		}

        public String getTituloMenu() {
            return tituloMenu;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public Bitmap getImagem() {
            return imagem;
        }
    }
}
