/*
 * Creates and holds the single GrubsterServiceMapper instance. The first getInstance_ call keeps
 * the application context, fills shoppingId and a new ServiceMapper_, then runs init; later calls
 * return that same object and ignore their context argument.
 */
package br.com.pritelin.integration.service.mapper.grubster;

import android.content.Context;

import br.com.pritelin.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrubsterServiceMapper_
    extends GrubsterServiceMapper
{

    private Context context_;
    private static GrubsterServiceMapper_ instance_;

    private GrubsterServiceMapper_(Context context) {
        context_ = context;
    }

    public static GrubsterServiceMapper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GrubsterServiceMapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * serviceMapper must be assigned before init() runs, because init registers the error handler
     * on it.
     */
    private void init_() {
        shoppingId = context_.getResources().getString(R.string.id_shopping);
        serviceMapper = new ServiceMapper_(context_);
        init();
    }

}
