/*
 * Holds one step of the adventure history: a part label, a title, an optional video reference, a
 * description and a flag that marks the final step. Objects are built through the fluent
 * HistoryItemBuilder, whose build call passes the collected fields to the package-private
 * constructor; fields never set stay null or false. It is Serializable so that HistoryStepFragment
 * can carry it in its argument bundle, and the fields stay mutable through the setters.
 */
package br.com.pritelin.natal.ui.home;

import java.io.Serializable;

public class HistoryItem implements Serializable {
    private String part;
    private String title;
    private String video;
    private String description;
    /**
     * True only for the final step; HistoryStepFragment shows the play button just for that step.
     */
    private boolean last;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Package-private, so code outside this package must go through builder().
     */
    HistoryItem(String part, String title, String video, String description, boolean last) {
        this.part = part;
        this.title = title;
        this.video = video;
        this.description = description;
        this.last = last;
    }

    public String getPart() {
        return part;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getDescription() {
        return description;
    }

    public boolean isLast() {
        return last;
    }

    public static HistoryItemBuilder builder() {
        return new HistoryItemBuilder();
    }

    /**
     * Each setter returns the builder, so calls can be chained in any order; the last value set
     * for a field wins.
     */
    public static class HistoryItemBuilder {
        private String part;
        private String title;
        private String video;
        private String description;
        private boolean last;

        HistoryItemBuilder() {
        }

        public HistoryItemBuilder description(String description) {
            this.description = description;
            return this;
        }

        public HistoryItemBuilder last(boolean last) {
            this.last = last;
            return this;
        }

        public HistoryItemBuilder part(String part) {
            this.part = part;
            return this;
        }

        public HistoryItemBuilder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Lists every collected field, including ones still unset, which print as null.
         */
        public String toString() {
            return "HistoryItem.HistoryItemBuilder(part=" + this.part + ", title=" + this.title + ", video=" + this.video + ", description=" + this.description + ", last=" + this.last + ")";
        }

        public HistoryItemBuilder video(String video) {
            this.video = video;
            return this;
        }

        public HistoryItem build() {
            return new HistoryItem(part, title, video, description, last);
        }
    }
}
