/*
 * Shows one ad passed in the launching intent, then always hands off to MainActivity. onCreate
 * reads the clsAppAD extra and shows a video for file type 2 or an image for any other type.
 * Without the extra, nothing is shown until close or Back is used. The video streams from the ad's
 * URL while a background task saves the same URL to Video.mp4, and playback ends on error or
 * completion. The image closes itself after a configured number of seconds. Every exit path goes
 * through switching, which clears pending handler work and stops playback before leaving.
 */
package com.fenrono.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.fenrono.app.dbclass.clsAppAD;
import com.fenrono.app.unit.AppADSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import sanvio.libs.util.DisplayUtils;
import sanvio.libs.util.FileUtils;
import sanvio.libs.util.NetworkUtils;

public class ADActivity extends FragmentActivity {

    private RelativeLayout lyMain;
    private VideoView video;
    private ImageView imgAD;
    private ImageView imgColse;
    private clsAppAD mClsAppAD;
    private ProgressBar progressBar;
    /**
     * Created on the main thread, so the auto-close runnable runs on the UI thread; switching
     * clears everything queued on it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad);

        lyMain = (RelativeLayout) findViewById(R.id.lyMain);
        video = (VideoView) findViewById(R.id.video);
        imgAD = (ImageView) findViewById(R.id.imgAD);
        imgColse = (ImageView) findViewById(R.id.imgColse);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        //取得廣告
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is missing, and then only the close button or Back leaves
            // this screen.
            mClsAppAD = (clsAppAD) intent.getParcelableExtra("ClsAppAD");
        }

        if (mClsAppAD != null) {
            if (mClsAppAD.getFileType() == 2) {
                showADVideo();

            } else {
                showADPhoto();

            }
        }

        imgColse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switching();

            }
        });

    }

    private void showADVideo() {
        imgAD.setVisibility(View.GONE);
        video.setVisibility(View.VISIBLE);

        int state = NetworkUtils.getNetWorkState(this);

        // When NetworkUtils reports state 3 (offline), the video is skipped and MainActivity opens.
        if (state != 3) {

            // 使用網址
            Uri mUri = Uri.parse(mClsAppAD.getFile());
            // Here getFile is parsed as a playable URL, unlike the image path, which treats it as
            // a file name under AppAD/.
            video.setVideoURI(mUri);
            video.requestFocus();
            try {
                video.start();

            } catch (Exception e) {
                e.printStackTrace();

            }

            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The progress bar stays visible until the player is prepared; the image path
                    // hides it at once.
                    progressBar.setVisibility(View.GONE);

                }
            });

            //當撥放錯誤，就跳過
            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    switching();

                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and does not go on to the completion listener.
                    return true;
                }
            });

            //當撥放完畢，就跳過
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    switching();
                }
            });

            // Runs alongside playback and does not affect it; its result is never read, and any
            // network or file error is only printed.
            new AsyncTask<String, Integer, Integer>() {

                @Override
                protected Integer doInBackground(String... params) {

                    try {
                        String url = mClsAppAD.getFile();
                        HttpGet httpget = new HttpGet(url);
                        HttpClient httpClient = new DefaultHttpClient();
                        HttpResponse response = httpClient.execute(httpget);
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {

                            entity.getContentLength();
                            InputStream is = entity.getContent();
                            FileOutputStream fos = null;
                            try {
                                //PATH
                                String filePath = FileUtils.getFileRootDir(ADActivity.this) + "Video.mp4";

                                //Write byte[] to file.
                                fos = new FileOutputStream(new File(filePath));
                                // Read the file
                                int inByte;
                                while ((inByte = is.read()) != -1) {
                                    fos.write(inByte);
                                }
                            } finally {
                                // The nested finally still closes the output stream when closing
                                // the input throws.
                                try {
                                    is.close();
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;

                }


            }.execute("");

        } else {
            switching();

        }

    }

    private void showADPhoto() {
        imgAD.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        String imgPath = FileUtils.getFileRootDir(this) + "AppAD/" + mClsAppAD.getFile();
        Drawable drawable = Drawable.createFromPath(imgPath);

        // A missing or unreadable file gives null and skips straight to MainActivity.
        if (drawable != null) {
            // Fits the image to the full screen width and keeps its aspect ratio: a 1080 px wide
            // screen and a 540×300 image give 1080 / 540 × 300 = 600 px high. The float cast keeps
            // the ratio from being truncated to an integer first.
            int height = (int) ((float) DisplayUtils.getScreenWidth(this) / drawable.getMinimumWidth() * drawable.getMinimumHeight());

            RelativeLayout.LayoutParams layoutParams;
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            imgAD.setLayoutParams(layoutParams);

            imgAD.setImageDrawable(drawable);

            // The delay is the configured seconds times 1000, so 5 seconds becomes 5000 ms.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    handler.removeCallbacks(this);

                    switching();
                }
            }, AppADSetting.getAppAD_AutoClose_Seconds(ADActivity.this) * 1000);

        } else {
            switching();

        }

    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; it leaves the ad the same way the close
        // button does.
        switching();
    }

    //直接跳過
    private void switching() {
        // The auto-close runnable is dropped, so the ad leaves only once.
        handler.removeCallbacksAndMessages(null);
        // Only a playing video is stopped; the image path reaches here with the video hidden and
        // idle.
        if (video.isPlaying()) {
            video.stopPlayback();
        }

        Intent newActivity = new Intent(ADActivity.this, MainActivity.class);
        //Clear the activities above MainActivity
        newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newActivity);
        // Finishing drops this ad screen, so Back from MainActivity cannot return to it.
        finish();

    }

}
