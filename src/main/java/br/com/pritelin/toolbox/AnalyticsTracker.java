/*
 * Lazily created singleton that sends Google Analytics hits through the Tracker held by
 * PritelinApp. The trackScreen and trackEvent overloads fill the missing arguments with null and
 * resolve string resource ids. Each then calls the one full method of its kind. Those methods
 * enable advertising-id collection and IP anonymisation on the shared tracker, copy custom
 * dimensions and metrics onto a hit builder, and send the hit. Every method casts the Application
 * to PritelinApp. Only getClientId catches the ClassCastException that another Application type
 * would cause.
 */
package br.com.pritelin.toolbox;

import android.app.Application;

import br.com.pritelin.PritelinApp;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    private static AnalyticsTracker mInstance = null;

    public static final Long DEFAULT_EVENT_VALUE = 1L;
    public static final int USER_DIMENSION_ID = 1;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static AnalyticsTracker getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsTracker();
        }
        return mInstance;
    }

    /**
     * The shorter trackScreen overloads only pass null for what they omit; the full version does
     * all the work.
     */
    public void trackScreen(Application app, String screenName) {
        trackScreen(app, screenName, null, null, null);
    }

    public void trackScreen(Application app, String screenName, HashMap<Integer, String> customDimens) {
        trackScreen(app, screenName, customDimens, null, null);
    }

    public void trackScreen(Application app, String screenName, HashMap<Integer, String> customDimens, String userId) {
        trackScreen(app, screenName, customDimens, null, userId);
    }

    public void trackScreen(Application app, String screenName, HashMap<Integer, String> customDimens, HashMap<Integer, Float> customMetrics) {
        trackScreen(app, screenName, customDimens, customMetrics, null);
    }

    /**
     * Returns "" on any failure, including when app is not an PritelinApp, so callers never get an
     * exception.
     */
    public String getClientId(Application app) {
        String clientId = "";

        try {
            Tracker t = ((PritelinApp) app).getTracker();
            // "&cid" is the Measurement Protocol client id parameter stored on the tracker.
            clientId = t.get("&cid");
        } catch (Exception e) {
        }

        return clientId;
    }

    public void trackScreen(Application app, String screenName, HashMap<Integer, String> customDimens, HashMap<Integer, Float> customMetrics, String userId) {
        Tracker t = ((PritelinApp) app).getTracker();
        // These settings are applied to the shared tracker on every call, so they also apply to
        // every later hit it sends.
        t.enableAdvertisingIdCollection(true);
        t.setAnonymizeIp(true);
        // The screen name is set on the tracker itself, so it stays attached to later hits, events
        // included, until another screen is tracked.
        t.setScreenName(screenName);

        // A null userId leaves any "&uid" set by an earlier call unchanged.
        if (userId != null) {
            t.set("&uid", userId);
        }

        HitBuilders.ScreenViewBuilder mScreenViewBuilder = new HitBuilders.ScreenViewBuilder();

        // Each key is the dimension index. For example, {1: "gold"} sends "gold" as custom
        // dimension 1 on this hit only.
        if (customDimens != null) {
            for (Map.Entry<Integer, String> entry : customDimens.entrySet()) {
                Integer idDimen = entry.getKey();
                String value = entry.getValue();

                mScreenViewBuilder.setCustomDimension(idDimen, value);
            }
        }

        // Metrics follow the same rule: the key is the metric index and the Float is the value
        // sent with this hit.
        if (customMetrics != null) {
            for (Map.Entry<Integer, Float> entry : customMetrics.entrySet()) {
                Integer idMetric = entry.getKey();
                Float value = entry.getValue();

                mScreenViewBuilder.setCustomMetric(idMetric, value);
            }
        }

        t.send(mScreenViewBuilder.build());
    }

    public void trackEvent(Application app, String category, String action, String label, Long value) {
        trackEvent(app, category, action, label, value, null, null);
    }

    /**
     * Category, action and label here are string resource ids resolved through app.getString
     * before delegating.
     */
    public void trackEvent(Application app, int category, int action, int label, Long value) {
        trackEvent(app, app.getString(category), app.getString(action), app.getString(label), value, null, null);
    }

    public void trackEvent(Application app, int category, int action, String label, Long value) {
        trackEvent(app, app.getString(category), app.getString(action), label, value, null, null);
    }

    public void trackEvent(Application app, String category, String action, String label, Long value, HashMap<Integer, String> customDimens) {
        trackEvent(app, category, action, label, value, customDimens, null);
    }

    public void trackEvent(Application app, int category, int action, String label, Long value, HashMap<Integer, String> customDimens) {
        trackEvent(app, app.getString(category), app.getString(action), label, value, customDimens, null);
    }

    /**
     * Dimensions and metrics are added first; category, action, label and value are then set on
     * the same builder just before sending.
     */
    public void trackEvent(Application app, String category, String action, String label, Long value, HashMap<Integer, String> customDimens, HashMap<Integer, Float> customMetrics) {
        Tracker t = ((PritelinApp) app).getTracker();
        t.enableAdvertisingIdCollection(true);
        t.setAnonymizeIp(true);

        HitBuilders.EventBuilder mEventBuilder = new HitBuilders.EventBuilder();

        if (customDimens != null) {
            for (Map.Entry<Integer, String> entry : customDimens.entrySet()) {
                Integer idDimen = entry.getKey();
                String value2 = entry.getValue();

                mEventBuilder.setCustomDimension(idDimen, value2);
            }
        }

        if (customMetrics != null) {
            for (Map.Entry<Integer, Float> entry : customMetrics.entrySet()) {
                Integer idMetric = entry.getKey();
                Float value2 = entry.getValue();

                mEventBuilder.setCustomMetric(idMetric, value2);
            }
        }

        t.send(mEventBuilder.setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    /**
     * StandardExceptionParser builds the description from the current thread's name and the
     * throwable; null means no extra app packages are given to it.
     */
    @SuppressWarnings("deprecation")
    public void trackExceptions(Application app, Throwable ex, Boolean isFatal) {
        Tracker t = ((PritelinApp) app).getTracker();
        t.enableAdvertisingIdCollection(true);
        t.setAnonymizeIp(true);

        StandardExceptionParser exceptionParser = new StandardExceptionParser(app.getApplicationContext(), null);

        String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), ex);
        t.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(isFatal).build());
    }
}
