/*
 * Lazily creates one shared PritelinServiceMapper. The first call fills shoppingId from the
 * id_shopping resource, serviceMapper with a ServiceMapper_ client and context, then runs init().
 * Later calls return that instance and ignore their Context argument.
 */
package br.com.pritelin.integration.service.mapper;

import android.content.Context;

import br.com.pritelin.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PritelinServiceMapper_
    extends PritelinServiceMapper
{

    private static PritelinServiceMapper_ instance_;
    private Context context_;

    private PritelinServiceMapper_(Context context) {
        context_ = context;
    }

    public static PritelinServiceMapper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Takes the current view notifier out while the instance is built and puts it back
            // afterwards, so the caller's notifier ends up unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, because this static instance
            // outlives any single Activity.
            instance_ = new PritelinServiceMapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        shoppingId = this.context_.getResources().getString(R.string.id_shopping);
        serviceMapper = new ServiceMapper_(context_);
        context = context_;
        init();
    }

}
