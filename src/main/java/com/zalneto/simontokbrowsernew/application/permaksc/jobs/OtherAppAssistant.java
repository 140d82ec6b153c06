/*
 * Fetches a list of apps to recommend from a remote JSON file and later shows one of them in a
 * dialog. runFetchData starts an AsyncTask that loads URL_RECOMMANDED_APP off the main thread. The
 * task parses the text with Gson into RecommendedResponse and stores it in the OtherAppData
 * singleton, reporting through FetchProcess on the main thread. showDialogRecommandedApp reads
 * that stored response and picks a listed app at random. It then builds either a promote-app or a
 * rate-app dialog; before any fetch succeeds it shows nothing, and in exit mode it only finishes
 * the activity.
 */
package com.zalneto.simontokbrowsernew.application.permaksc.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalneto.simontokbrowsernew.R;
import com.zalneto.simontokbrowsernew.application.permaksc.config.AdsConfig;
import com.zalneto.simontokbrowsernew.application.permaksc.model.RecommendedModel;
import com.zalneto.simontokbrowsernew.application.permaksc.response.RecommendedResponse;
import com.zalneto.simontokbrowsernew.application.permaksc.util.PermakHelper;

import java.util.Random;

public class OtherAppAssistant {

    /**
     * The task calls preExecute before loading, then either postExecute once a response is stored
     * or errorMessage with a fixed text; all three run on the main thread.
     */
    public interface FetchProcess{
        void preExecute();
        void postExecute();
        void errorMessage(String message);
    }

    /**
     * Used as the Context for loading, resources, Glide and Play Store intents, and finished by
     * the exit paths.
     */
    private Activity activity;
    private FetchProcess fetchProcess;

    public OtherAppAssistant(Activity activity, FetchProcess fetchProcess){
        this.activity = activity;
        this.fetchProcess = fetchProcess;
    }

    /**
     * Each call starts a new task, and doInBackground ignores the empty argument. Whichever fetch
     * stores its response last is the one the dialog reads.
     */
    public void runFetchData(){
        FetchRecommendedAppTask fetchRecommendedAppTask = new FetchRecommendedAppTask();
        fetchRecommendedAppTask.execute("");

    }

    private class FetchRecommendedAppTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fetchProcess.preExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread, and whatever this returns, null included, goes to
            // onPostExecute.
            return PermakHelper.loadJSONFIle(activity, AdsConfig.URL_RECOMMANDED_APP);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means the load failed, and so does text that Gson can't read as a
            // response; the list fetched before is then kept.
            if(result != null){
                Gson gson = new Gson();
                RecommendedResponse recommendedResponse;
                try {
                    recommendedResponse = gson.fromJson(result,RecommendedResponse.class);
                } catch (JsonParseException e) {
                    recommendedResponse = null;
                }
                // Gson returns null for empty input, so this check covers that case as well as a
                // parse exception.
                if(recommendedResponse == null){
                    fetchProcess.errorMessage("Failed Load App Config");
                    return;
                }
                // Replaces any earlier response; from here on the dialog uses this one.
                OtherAppData.getInstance().setRecommendedResp(recommendedResponse);
                fetchProcess.postExecute();
            }else{
                fetchProcess.errorMessage("Failed Load App Config");
            }

        }
    }

    /**
     * isExit selects the exit mode. If nothing has been fetched yet, that mode still closes the
     * activity so the exit request isn't lost.
     */
    public void showDialogRecommandedApp(boolean isExit){
        RecommendedResponse recommendedResponse = OtherAppData.getInstance().getRecommendedResp();

        if(recommendedResponse == null){
            if(isExit){
                OtherAppAssistant.this.activity.finish();
            }
            return;
        }
        int min = 0;
        // With no listed app there is nothing to promote, and the rate-app layout is shown.
        int max = recommendedResponse.getListRecommended() == null ? 0 : recommendedResponse.getListRecommended().size();
        int random = 0;
        // With n listed apps and n > 1, max becomes n-1 and nextInt(n) gives an index from 0 to
        // n-1. For example, 3 apps give max 2 and nextInt(3), so the index is 0, 1 or 2. With n ==
        // 1, random stays 0, which is the only index.
        if(max > 1) {
            max = max - 1;
            random = new Random().nextInt((max - min) + 1) + min;
        }
        // max is 0 only for an empty or missing list, so any other case reads an index within
        // range.
        final RecommendedModel recommendedModel = max == 0 ? null : recommendedResponse.getListRecommended().get(random);

        String appName = activity.getResources().getString(R.string.app_name);

        final Dialog dialog = new Dialog(this.activity,R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recommanded);

        dialog.setTitle(appName);

        // Copying the current attributes first keeps those already set on the window. Only width
        // (full screen width), height (fit to content) and centering change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        // activated is false after a fetch unless the JSON has "activated": true, so the rate-app
        // layout is shown by default, and also when no app is listed.
        final boolean isRateApp = !recommendedResponse.isActivated() || recommendedModel == null;
        Button bt_later = null;
        // Rate mode hides the ad section and the bottom rate message and shows the top one. The
        // later and install buttons get no listeners here.
        if(isRateApp){
            dialog.findViewById(R.id.linear_ads).setVisibility(View.GONE);
            dialog.findViewById(R.id.linear_ratemsg_bottom).setVisibility(View.GONE);
            dialog.findViewById(R.id.linear_ratemsg_top).setVisibility(View.VISIBLE);
        }else{
            ImageView imageView = dialog.findViewById(R.id.iv_app);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recommendedModel is non-null on this path, because isRateApp is false only
                    // when it is set.
                    showAppPageOnPlayStore(recommendedModel.getPackageName());
                }
            });
            String urlImg = recommendedModel.getUrlImage();
            if(!urlImg.startsWith("http")) {
                urlImg = "file:///android_asset/" + urlImg;
            }
            // skipMemoryCache keeps the decoded image out of Glide's memory cache, so each dialog
            // loads it again.
            Glide.with(activity)
                    .load(urlImg)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(imageView);

            // Kept in the outer variable so exit mode can hide it below; it stays null in rate
            // mode.
            bt_later = dialog.findViewById(R.id.bt_later);
            bt_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button bt_installapp = dialog.findViewById(R.id.bt_installapp);
            bt_installapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAppPageOnPlayStore(recommendedModel.getPackageName());
                }
            });
        }

        // Always opens this app's own store page, not the promoted app's.
        Button bt_rate = dialog.findViewById(R.id.bt_rate);
        bt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = OtherAppAssistant.this.activity.getPackageName();
                try {
                    // The market: link is tried first; if no activity handles it, the web store
                    // page is opened instead.
                    OtherAppAssistant.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    OtherAppAssistant.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        Button bt_exit = dialog.findViewById(R.id.bt_exit);
        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window is not left
                // on a finishing activity.
                dialog.dismiss();
                OtherAppAssistant.this.activity.finish();
            }
        });

        LinearLayout linear_bt_bottom = dialog.findViewById(R.id.linear_bt_bottom);

        //mode dialog exit
        if(isExit){
            if(bt_later != null){
                bt_later.setVisibility(View.GONE);
            }
        }else{
            linear_bt_bottom.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Shared by the image and install buttons, using the same market-then-web fallback as the rate
     * button.
     */
    private void showAppPageOnPlayStore(String packageName){
        try {
            OtherAppAssistant.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            OtherAppAssistant.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

}
