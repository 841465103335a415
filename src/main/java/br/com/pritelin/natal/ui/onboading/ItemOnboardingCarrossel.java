/*
 * Plain data holder for one onboarding carousel page. The activity fills it through the setters,
 * and a page fragment reads it back through the getters. It is Serializable so that it can be
 * placed in a fragment's argument Bundle.
 */
package br.com.pritelin.natal.ui.onboading;

import java.io.Serializable;

public class ItemOnboardingCarrossel implements Serializable {

    /**
     * Drawable resource id, which the welcome fragment passes to ContextCompat.getDrawable, so it
     * must be a valid drawable resource.
     */
    private int imageBackground;
    private int imageTarget;
    private String title;
    private String description;
    private int backgroundColor;
    /**
     * The prefix and the suffix are set only for the final page, and only
     * OnboardingCompleteFragment reads them. On the other pages they stay null.
     */
    private String acceptTermsPrefix;
    private String acceptTermsSuffix;

    public void setAcceptTermsPrefix(String acceptTermsPrefix) {
        this.acceptTermsPrefix = acceptTermsPrefix;
    }

    public void setAcceptTermsSuffix(String acceptTermsSuffix) {
        this.acceptTermsSuffix = acceptTermsSuffix;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageBackground(int imageBackground) {
        this.imageBackground = imageBackground;
    }

    public void setImageTarget(int imageTarget) {
        this.imageTarget = imageTarget;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageBackground() {
        return imageBackground;
    }

    public int getImageTarget() {
        return imageTarget;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getAcceptTermsPrefix() {
        return acceptTermsPrefix;
    }

    public String getAcceptTermsSuffix() {
        return acceptTermsSuffix;
    }
}
