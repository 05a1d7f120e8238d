/*
 * Shows a spinner dialog that cannot be cancelled as soon as it is constructed. It builds the
 * preview for the given directory in the background with Utils.generateSmsPreview, then dismisses
 * the dialog and opens WebViewActivity with the returned URL under the "web_preview" key that
 * activity reads.
 */
package com.dorlarel.iphnsms2and;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorlarel.iphnsms2and.api.Utils;

public class WebViewProgress extends AsyncTask<Void, Long, String>  {

    private final ProgressDialog mDialog;
    private Context context = null;
    private String dirName = null;

    /**
     * Showing the dialog in the constructor puts it on screen before execute runs, and
     * setCancelable(false) keeps it up until onPostExecute dismisses it.
     */
    public WebViewProgress(Context context, String dirName) {
        this.context = context;
        this.dirName = dirName;
        mDialog = new ProgressDialog(context);
        mDialog.setMax(0);
        mDialog.setMessage(this.context.getResources().getString(R.string.progress_generating_preview));
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setProgress(0);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected String doInBackground(Void... none) {
        return Utils.generateSmsPreview(this.context, this.dirName);
    }

    @Override
    protected void onProgressUpdate(Long... progress){
        mDialog.setProgress(progress[0].intValue());
    }

    @Override
    protected void onPostExecute(String url){
        mDialog.dismiss();
        Intent intent = new Intent(this.context, WebViewActivity.class);
        intent.putExtra("web_preview", url);
        this.context.startActivity(intent);
    }
}
