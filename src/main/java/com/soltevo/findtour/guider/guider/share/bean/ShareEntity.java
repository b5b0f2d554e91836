/*
 * Carries share data through an intent extra as a Parcelable. The Parcel constructor must read the
 * four strings in the same order that writeToParcel writes them, and CREATOR is what Android calls
 * to rebuild the object on the receiving side.
 */
package com.soltevo.findtour.guider.guider.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share sends: a title, a short text, the page URL and a cover image URL (any may be null).
 */
public class ShareEntity implements Parcelable {
    public String title;
    public String text;
    public String url;
    public String imageUrl;

    public ShareEntity(String title, String text, String url, String imageUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    /**
     * Changing this order without changing writeToParcel would shift values between fields.
     */
    protected ShareEntity(Parcel in) {
        title = in.readString();
        text = in.readString();
        url = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
