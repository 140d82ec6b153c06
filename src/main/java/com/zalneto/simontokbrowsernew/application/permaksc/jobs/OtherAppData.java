/*
 * Process-wide holder for the last fetched RecommendedResponse, written by the fetch task and read
 * by the dialog. The response stays null until a fetch succeeds.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.jobs;

import com.zalneto.simontokbrowsernew.application.permaksc.response.RecommendedResponse;

public class OtherAppData {
    private RecommendedResponse recommendedResp;
    private static OtherAppData ourInstance = new OtherAppData();

    public static OtherAppData getInstance() {
        if(ourInstance == null){
            ourInstance = new OtherAppData();
        }
        return ourInstance;
    }

    public void setRecommendedResp(RecommendedResponse recommendedResp) {
        this.recommendedResp = recommendedResp;
    }

    public RecommendedResponse getRecommendedResp() {
        return recommendedResp;
    }
}
