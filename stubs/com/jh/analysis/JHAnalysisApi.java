// Stand-in for the JH analysis SDK: each action is written to the log, tag "JHAnalysis".
package com.jh.analysis;

import android.app.Activity;
import android.util.Log;

public class JHAnalysisApi {
    private static final String TAG = "JHAnalysis";
    private static final JHAnalysisApi instance = new JHAnalysisApi();

    public static JHAnalysisApi getInstance() {
        return instance;
    }

    public void Init(Activity activity) {
        Log.i(TAG, "Init " + activity.getPackageName());
    }

    public void SubmitAction(String action) {
        Log.i(TAG, action);
    }
}
