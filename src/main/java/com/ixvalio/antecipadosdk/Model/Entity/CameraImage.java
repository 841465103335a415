package com.ixvalio.antecipadosdk.Model.Entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.antecipadosdk.Model.API.Document;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * A captured image (its file name as a Uri) and the document it stands for; two captures are the
 * same when they name the same file.
 */
@Getter
@Setter
@EqualsAndHashCode(of = "filePath")
public class CameraImage implements Parcelable {

    private Uri filePath;
    private Document document;

    public CameraImage() {
    }

    protected CameraImage(Parcel in) {
        filePath = in.readParcelable(Uri.class.getClassLoader());
        document = in.readParcelable(Document.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(filePath, flags);
        dest.writeParcelable(document, flags);
    }

    public static final Creator<CameraImage> CREATOR = new Creator<CameraImage>() {
        @Override
        public CameraImage createFromParcel(Parcel in) {
            return new CameraImage(in);
        }

        @Override
        public CameraImage[] newArray(int size) {
            return new CameraImage[size];
        }
    };
}
