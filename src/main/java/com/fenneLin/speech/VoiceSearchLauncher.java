package com.fenneLin.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

/**
 * Starts the system's speech recognition for a result: the caller's onActivityResult gets the
 * recognised phrases, best first, under RecognizerIntent.EXTRA_RESULTS.
 */
public class VoiceSearchLauncher {
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜索的内容");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到语音识别程序", Toast.LENGTH_SHORT).show();
        }
    }
}
