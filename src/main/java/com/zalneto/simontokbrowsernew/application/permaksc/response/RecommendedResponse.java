package com.zalneto.simontokbrowsernew.application.permaksc.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalneto.simontokbrowsernew.application.permaksc.model.RecommendedModel;

import java.util.List;

/**
 * The Gson root of the recommended-app JSON: "data" is bound to listRecommended.
 */
public class RecommendedResponse implements Parcelable {

    @SerializedName("data")
    @Expose
    private List<RecommendedModel> listRecommended;

    /**
     * Has no SerializedName and no setter: Gson sets it from an "activated" key by the field's own
     * name, or it is restored from a Parcel; otherwise it stays false.
     */
    private boolean activated;

    public void setListRecommended(List<RecommendedModel> listRecommended) {
        this.listRecommended = listRecommended;
    }

    public List<RecommendedModel> getListRecommended() {
        return listRecommended;
    }

    public boolean isActivated() {
        return activated;
    }

    public RecommendedResponse() {
    }

    protected RecommendedResponse(Parcel in) {
        // The read order must match writeToParcel: the activated byte first, then the typed list.
        this.activated = in.readByte() != 0;
        // Returns null if a null list was written.
        this.listRecommended = in.createTypedArrayList(RecommendedModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean write in older APIs, so the flag is stored as 1 or 0.
        dest.writeByte(this.activated ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.listRecommended);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendedResponse> CREATOR = new Creator<RecommendedResponse>() {
        @Override
        public RecommendedResponse createFromParcel(Parcel source) {
            return new RecommendedResponse(source);
        }

        @Override
        public RecommendedResponse[] newArray(int size) {
            return new RecommendedResponse[size];
        }
    };
}
