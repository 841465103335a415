/*
 * Generated subclass that injects PushManager's fields. Each getInstance_ call creates a new
 * object. init_ stores the context and reads push_key. rebind repeats the injection with another
 * context.
 */
package br.com.pritelin.push;

import android.content.Context;

import br.com.pritelin.R;

public final class PushManager_
        extends PushManager {

    private Context context_;

    private PushManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PushManager_ getInstance_(Context context) {
        return new PushManager_(context);
    }

    private void init_() {
        pushKey = context_.getResources().getString(R.string.push_key);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
