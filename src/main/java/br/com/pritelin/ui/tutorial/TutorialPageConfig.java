/*
 * Holds the settings for one tutorial page: highlight bounds, target point, image resource and
 * placement, and border flag. It is Parcelable, so a list of these can travel as the paged
 * tutorial's Intent extra. Lombok generates the getters, setters, both constructors and a builder.
 * The Parcel constructor must read the fields in exactly the order that writeToParcel writes them.
 */
package br.com.pritelin.ui.tutorial;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.pritelin.view.TutorialImageView;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
public class TutorialPageConfig implements Parcelable {

    private Point target;
    private TutorialImageView.ImagePosition imagePosition;
    private Point imgPoint;
    private Rect viewBounds;
    private int imageRes;
    private boolean drawBorder;

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TutorialPageConfig> CREATOR = new Parcelable.Creator<TutorialPageConfig>() {
        @Override
        public TutorialPageConfig createFromParcel(Parcel source) {
            return new TutorialPageConfig(source);
        }

        @Override
        public TutorialPageConfig[] newArray(int size) {
            return new TutorialPageConfig[size];
        }
    };

    /**
     * The first four values are read with readValue, which also restores nulls. The int follows,
     * then the border flag as a byte, where any non-zero value means true. Adding a field means
     * changing this constructor and writeToParcel in the same order.
     */
    protected TutorialPageConfig(Parcel in) {
        this.target = (Point) in.readValue(Point.class.getClassLoader());
        this.imagePosition = (TutorialImageView.ImagePosition) in.readValue(TutorialImageView.ImagePosition.class.getClassLoader());
        this.imgPoint = (Point) in.readValue(Point.class.getClassLoader());
        this.viewBounds = (Rect) in.readValue(Rect.class.getClassLoader());
        this.imageRes = in.readInt();
        this.drawBorder = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.target);
        dest.writeValue(this.imagePosition);
        dest.writeValue(this.imgPoint);
        dest.writeValue(this.viewBounds);
        dest.writeInt(this.imageRes);
        dest.writeByte(drawBorder ? (byte) 1 : (byte) 0);
    }
}
