package br.com.pritelin.toolbox;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for content grids: new pages of items fade in slowly, and an item redrawn in
 * place (e.g. when its image arrives) is swapped without the cross-fade flicker.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {

    public RecyclerItemAnimator() {
        setAddDuration(400);
        setSupportsChangeAnimations(false);
    }
}
