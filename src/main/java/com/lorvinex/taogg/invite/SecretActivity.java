/*
 * Lets the user set a share code that cannot be changed once saved, with a guide video shown above
 * the input. A code passed in the intent is pre-filled; otherwise a text watcher enables the
 * confirm button and the clear icon only while the trimmed input is non-empty. Confirming checks
 * for at least 3 characters, asks again in a dialog, then sends the code to the server. On success
 * the code is stored in `sharePwd` and the screen finishes. The overridden finish() reports
 * `sharePwd` back to the caller as the result.
 */
package com.lorvinex.taogg.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.core.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.dialog.TextDialog;

public class SecretActivity extends BaseActivity {

    public static final String EXTRA_SECRET = "extraSecret";

    EditText inputName;
    View confimBtn;
    View nameClear;
    View playImage;
    View playControllBtn;

    View videoParentLayout;
    VideoView videoView;
    NestedScrollView scrollView;
    String sharePwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret;
    }

    @Override
    protected void initView() {
        setActionTitle("设置淘密令");
        inputName = (EditText) findViewById(R.id.inputName);
        confimBtn = findViewById(R.id.confimBtn);
        nameClear = findViewById(R.id.nameClear);
        playImage = findViewById(R.id.playImage);
        videoParentLayout = findViewById(R.id.videoParentLayout);
        videoView = (VideoView) findViewById(R.id.videoView);
        playControllBtn = findViewById(R.id.playControllBtn);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // The video box height follows the screen width minus the dp2px value for 20, so the box
        // is about as tall as the screen is wide.
        videoParentLayout.getLayoutParams().height = getScreenWidth() - AppUtils.dp2px(that, 20);

        sharePwd = getIntent().getStringExtra(EXTRA_SECRET);

        // Focusing the scroll view, and scrolling back to the top after 200 ms, keeps the screen
        // at its top when it opens.
        scrollView.requestFocus();
        // The video address comes from the dynamic config, so it can change without a new build.
        videoView.setVideoURI(Uri.parse(AppConfig.getDynamicConfig().getInvite_pwd_video_url()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 200);

        // One button toggles playback: pausing shows the play image over the video, and starting
        // hides it.
        playControllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playImage.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playImage.setVisibility(View.GONE);
                }
            }
        });

        // When a code was passed in, no watcher is added, so the confirm button and the clear icon
        // keep whatever state the layout gives them.
        if (!TextUtils.isEmpty(sharePwd)) {
            inputName.setText(sharePwd);
        } else {
            inputName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Once a code has been set successfully, `sharePwd` is non-empty and further
                    // edits no longer change the button or the clear icon.
                    if (TextUtils.isEmpty(sharePwd)) {
                        if (inputName.getText().toString().trim().length() > 0) {
                            nameClear.setVisibility(View.VISIBLE);
                            confimBtn.setEnabled(true);
                        } else {
                            nameClear.setVisibility(View.INVISIBLE);
                            confimBtn.setEnabled(false);
                        }
                    }
                }
            });
        }

        nameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputName.setText("");
            }
        });

        confimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String pwd = inputName.getText().toString().trim();
                // The length is checked after trimming, so " ab " becomes "ab" with 2 characters
                // and is rejected with a message.
                if (pwd.length() < 3) {
                    showMsg("最少输入3个字符");
                } else {
                    TextDialog.Builder builder = new TextDialog.Builder(that);
                    builder.setTitle("提示").setMessage("淘密令设置成功后无法修改，请确认设置")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The request is sent only from the positive button; the
                                    // negative button's handler does nothing.
                                    VipHttpManager.getInstance().setSharePwd(pwd, new AbstractHttpRepsonse() {
                                        @Override
                                        public void onSucces(Object data, boolean isCache) {
                                            BaseEntity baseEntity = (BaseEntity) data;
                                            if (baseEntity.getS() != 1) {
                                                showMessage(baseEntity.getErr_str());
                                            } else {
                                                showMessage("设置成功");
                                                confimBtn.setEnabled(false);
                                                nameClear.setVisibility(View.INVISIBLE);
                                                // `sharePwd` must be set before finish() runs,
                                                // because the override reads it to build the result.
                                                sharePwd = pwd;
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }).create().show();
                }
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including leaving without saving. The extra then holds
        // the code that was passed in, or null when none was passed and none was set.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SECRET, sharePwd);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
}
