/*
 * Sends monitoring HTTP GET requests on a background AsyncTask and reports their outcome to native
 * code through updateMonitoringInfoQueueNative. sendRequest builds a task, sets its path and query
 * fields, then executes it. The task joins the base URL, path and query into one URL and passes
 * success or failure to the native queue.
 */
package com.elravex.PXLBeamOnBoard;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MonitoringServer {

  native private void updateMonitoringInfoQueueNative(boolean status);

  public void updateMonitoringInfoQueue(boolean status) {
    updateMonitoringInfoQueueNative(status);
  }

  private class SendRequestTask extends AsyncTask<String, Void, String> {
    private String path;
    private String query;
    private String baseUrl = "https://monitoring.example";
    private boolean checkQueue;

    public SendRequestTask(boolean checkQueue) {
      this.checkQueue = checkQueue;
    }
    @Override
    protected void onPreExecute() {}

    @Override
    protected String doInBackground(String... params) {
      System.out.println("Entering doInBackground");
      try {

        OkHttpClient client = new OkHttpClient();
        System.out.println("Sending request to: "+baseUrl+"/"+path+"?"+query);
        Request request = new Request.Builder()
                .url(baseUrl+"/"+path+"?"+query)
                .build();

        Response response = client.newCall(request).execute();
        System.out.println("Request sent "+" checkQueue: "+checkQueue+" responseStatus: "+ response.isSuccessful());
        // The native queue hears about every failure, but hears about a success only when the
        // caller asked for checkQueue.
        if(checkQueue || !response.isSuccessful()) {
          System.out.println("----- call updateMonitoringInfoQueueNative");
          updateMonitoringInfoQueue(response.isSuccessful());
        }
        response.close();
      } catch (Exception e) {
        updateMonitoringInfoQueue(false);
        e.printStackTrace();
      }
      return "Executed";
    }

    protected void onPostExecute(String result) {}

    protected void onProgressUpdate(Void... values) {}
  }

  public void sendRequest(String path, String query, boolean checkQueue) {
    SendRequestTask sendRequestTask = new SendRequestTask(checkQueue);
    // Path and query travel in fields rather than in the execute parameters, so they must be set
    // before execute; the empty string argument is ignored.
    sendRequestTask.path = path;
    sendRequestTask.query = query;
    sendRequestTask.execute("");
  }
}
