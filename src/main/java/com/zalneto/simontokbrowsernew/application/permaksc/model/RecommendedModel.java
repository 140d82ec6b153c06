/*
 * One recommended app as read from JSON: Gson fills packageName from "package_name" and urlImage
 * from "url_image". It is also Parcelable: writeToParcel writes both strings, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendedModel implements Parcelable {
    @SerializedName("package_name")
    @Expose
    private String packageName;
    @SerializedName("url_image")
    @Expose
    private String urlImage;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public RecommendedModel() {
    }

    protected RecommendedModel(Parcel in) {
        this.packageName = in.readString();
        this.urlImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.urlImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild instances, and RecommendedResponse passes it
     * to createTypedArrayList.
     */
    public static final Parcelable.Creator<RecommendedModel> CREATOR = new Parcelable.Creator<RecommendedModel>() {
        @Override
        public RecommendedModel createFromParcel(Parcel source) {
            return new RecommendedModel(source);
        }

        @Override
        public RecommendedModel[] newArray(int size) {
            return new RecommendedModel[size];
        }
    };
}
