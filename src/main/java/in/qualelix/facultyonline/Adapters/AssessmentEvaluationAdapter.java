/*
 * Shows one row per assessment evaluation, with the question number, the question text, a Play or
 * View control and a Review button. The Play control picks its action by response type: video
 * opens a player activity, audio is downloaded by PrepareAudioAsync and played in a dialog with a
 * running timer, and text is shown in a plain dialog. The Review button opens a feedback dialog
 * with a rating bar and a text field that speech recognition can fill; the adapter is itself the
 * recognition listener, so its callbacks write into fields that point at the dialog opened most
 * recently. Saving stores the rating and feedback back into the list item and rebinds the rows.
 * onSubmit switches on error highlighting for unrated rows, and the field ad is shared by the
 * feedback and audio dialogs, so the handler and the close buttons dismiss whichever of them was
 * shown last.
 */
package in.qualelix.facultyonline.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.qualelix.facultyonline.Activities.ExoPlayerActivity;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.Interface.OnEvaluationSubmitted;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.AssessmentEvaluation;
import in.qualelix.facultyonline.Utils.ResponseType;
import in.qualelix.facultyonline.Utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AssessmentEvaluationAdapter extends RecyclerView.Adapter<AssessmentEvaluationAdapter.AssessmentEvaluationHolder> implements RecognitionListener, OnEvaluationSubmitted {

    private static final String TAG = "AssessmentEvaluation";

    /**
     * Must be an Activity: hideKeyBoard and the audio timer thread cast it to reach the window and
     * the UI thread.
     */
    private Context mContext;
    /**
     * The caller's list is kept by reference, so ratings and feedback saved in the dialog are
     * visible to the caller through the same objects.
     */
    private ArrayList<AssessmentEvaluation> assessmentEvaluationArrayList;


    /**
     * Created and prepared in PrepareAudioAsync, started by showAudioPlayer, and released either
     * when the audio dialog is dismissed or before the next download starts.
     */
    private MediaPlayer mediaPlayer;

    /**
     * These three views belong to the feedback dialog opened most recently; showFeedbackDialogBox
     * reassigns them and the recognition callbacks update them.
     */
    AppCompatImageView ibt_ae_textToSpeech;
    CustomTextView ctv_ae_textToSpeechHindi;
    CustomTextView ctv_ae_textToSpeechEnglish;

    /**
     * Timer thread of the audio dialog; it updates the elapsed-time label once a second.
     */
    Thread thread;

    /**
     * Loop condition for the timer thread: set to true just before the thread starts, and set to
     * false when the audio dialog is dismissed while a player exists.
     */
    boolean keepThreadAlive = false;

    /**
     * Set through onSubmit; when true, onBindViewHolder marks unrated rows with the error message
     * and a grey label.
     */
    boolean shouldReview = false;

    CustomEditText et_ae_feedback;

    /**
     * Holds "en" for English, "hi" when a dialog reopens with Hindi active, and "hi-IN" after the
     * Hindi chip is tapped.
     */
    String languageCode = "en";

    /**
     * Last dialog shown by showFeedbackDialogBox or showAudioPlayer; the response-text dialog uses
     * a local variable instead.
     */
    AlertDialog ad;

    /**
     * Text that was already in the feedback field when the current utterance began; partial
     * results are appended after it.
     */
    String recognizedText = "";

    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;

    /**
     * ttsEnded is set when speech ends and stopListening on the next partial result, so one last
     * partial result is written and later ones are ignored until onBeginningOfSpeech resets both.
     */
    boolean ttsEnded = false;
    boolean stopListening = false;

    // 1 = English, 2 = Hindi
    int activeLanguage = 1;

    /**
     * Message 1 comes from the media player's completion listener and dismisses ad, whose dismiss
     * listener then stops and releases the player. The handler runs on the looper of the thread
     * that constructs the adapter.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                ad.dismiss();
            }
            return false;
        }
    });

    /**
     * Creates no recognizer here; the first call to onCreateViewHolder does that.
     */
    public AssessmentEvaluationAdapter(Context context, ArrayList<AssessmentEvaluation> assessmentEvaluationArrayList) {
        mContext = context;
        this.assessmentEvaluationArrayList = assessmentEvaluationArrayList;
    }

    @Override
    public AssessmentEvaluationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One recognizer serves every dialog. Each new holder replaces the intent, so every dialog
        // uses the most recently created one.
        if (speech == null) {
            speech = SpeechRecognizer.createSpeechRecognizer(mContext);
            speech.setRecognitionListener(this);
        }
        // A new intent is built per holder but stored in one field, so language changes in the
        // dialog are applied to whichever intent was created last.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        recognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        // Partial results must stay enabled: onPartialResults is the callback that writes text
        // into the field, while onResults does nothing.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.assessment_evaluation_layout, parent, false);

        final AssessmentEvaluationHolder holder = new AssessmentEvaluationHolder(view);
        holder.btn_giveFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the listener is made, so a
                // recycled holder acts on the row it currently shows; NO_POSITION is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                showFeedbackDialogBox(position);
            }
        });

        holder.iv_av_ques_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AssessmentEvaluation assessmentEvaluation = assessmentEvaluationArrayList.get(position);

                // Response types other than VIDEO, AUDIO and TEXT do nothing when tapped.
                switch (assessmentEvaluation.getResponse_type()) {

                    case ResponseType.VIDEO: {
                        Intent videoIntent = new Intent(mContext, ExoPlayerActivity.class);
                        videoIntent.putExtra(Util.VIDEO_URL, assessmentEvaluation.getResponse());
                        mContext.startActivity(videoIntent);
                        break;
                    }

                    case ResponseType.AUDIO: {
                        // The download runs off the main thread; the task opens the audio dialog
                        // itself once the player is prepared.
                        new PrepareAudioAsync().execute(assessmentEvaluation.getResponse());
                        break;
                    }

                    case ResponseType.TEXT:
                        showResponseDialog(assessmentEvaluation.getResponse(), assessmentEvaluation.getQuestion());
                        break;
                }

            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final AssessmentEvaluationHolder holder, int position) {
        AssessmentEvaluation mAssessmentEvaluation = assessmentEvaluationArrayList.get(position);

        // Positions start at 0, so the first row is labelled "1".
        holder.tv_av_ques_label.setText("" + (position + 1));
        holder.tv_av_question.setText(mAssessmentEvaluation.getQuestion());

        // A rating below 1 means the question has not been reviewed yet.
        if (mAssessmentEvaluation.getRating() < 1) {
            holder.btn_giveFeedback.setVisibility(View.VISIBLE);
            holder.showFeedback.setVisibility(View.GONE);
            holder.v_ae_divider.setVisibility(View.GONE);

            holder.btn_giveFeedback.setText("Review         ");

            // In review mode an unrated row shows the error divider and message and a grey number
            // label, while a rated row hides them and uses the primary colour again.
            if (shouldReview) {
                holder.v_error_divider.setVisibility(View.VISIBLE);
                holder.error_msg_layout.setVisibility(View.VISIBLE);
                holder.tv_av_ques_label.setBackgroundColor(Color.parseColor("#757575"));
            }

        } else {

            holder.showFeedback.setVisibility(View.VISIBLE);
            holder.v_ae_divider.setVisibility(View.VISIBLE);

            if (shouldReview) {
                holder.v_error_divider.setVisibility(View.GONE);
                holder.error_msg_layout.setVisibility(View.GONE);
                holder.tv_av_ques_label.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }

            holder.rtb_ae_evaluation_rating.setProgress(mAssessmentEvaluation.getRating());
            holder.btn_giveFeedback.setText("Edit Review");
            // Sets a listener that does the same as the one set in onCreateViewHolder.
            holder.btn_giveFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showFeedbackDialogBox(position);
                }
            });
        }

        // Text answers are read in a dialog, so their control says "View"; video and audio say
        // "Play".
        if(mAssessmentEvaluation.getResponse_type() == ResponseType.TEXT){
            holder.iv_av_ques_play.setText("View");
        }else{
            holder.iv_av_ques_play.setText("Play");
        }
    }

    @Override
    public int getItemCount() {
        return assessmentEvaluationArrayList.size();
    }

    /**
     * Looks up and caches the row's views once, so onBindViewHolder only sets values.
     */
    public class AssessmentEvaluationHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "AssessmentEvaluationHol";
        CustomTextView tv_av_ques_label;
        CustomTextView tv_av_question;
        CustomTextView iv_av_ques_play;
        CustomTextView btn_giveFeedback;

        LinearLayout showFeedback;
        AppCompatRatingBar rtb_ae_evaluation_rating;

        View v_ae_divider;

        LinearLayout error_msg_layout;
        View v_error_divider;

        public AssessmentEvaluationHolder(View itemView) {
            super(itemView);

            tv_av_ques_label = (CustomTextView) itemView.findViewById(R.id.tv_av_ques_label);
            tv_av_question = (CustomTextView) itemView.findViewById(R.id.tv_av_question);
            iv_av_ques_play = (CustomTextView) itemView.findViewById(R.id.iv_av_ques_play);

            btn_giveFeedback = (CustomTextView) itemView.findViewById(R.id.btn_giveFeedback);

            showFeedback = (LinearLayout) itemView.findViewById(R.id.showFeedback);
            v_ae_divider = itemView.findViewById(R.id.v_ae_divider);

            error_msg_layout = (LinearLayout) itemView.findViewById(R.id.error_msg_layout);
            v_error_divider = itemView.findViewById(R.id.v_error_divider);

            rtb_ae_evaluation_rating = (AppCompatRatingBar) itemView.findViewById(R.id.rtb_ae_evaluation_rating);

        }
    }

    /**
     * Does nothing when the activity has no focused view.
     */
    private void hideKeyBoard() {
        Activity mActivity = (Activity) mContext;
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Styles a language chip as chosen: selected background with white text; setNotSelected
     * reverses it with black text.
     */
    private void setSelected(CustomTextView ctv) {
        ctv.setBackgroundResource(R.drawable.drawable_language_selected);
        ctv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    private void setNotSelected(CustomTextView ctv) {
        ctv.setBackgroundResource(R.drawable.drawable_non_selected_language);
        ctv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
    }

    /**
     * Builds the feedback dialog for one row and binds the shared view fields to it, so the speech
     * callbacks act on this dialog. It restores the last chosen language, fills in any earlier
     * review, and wires the language, microphone, save and cancel buttons before showing the
     * dialog.
     */
    private void showFeedbackDialogBox(final int position) {

        final AssessmentEvaluation assessmentEvaluation = assessmentEvaluationArrayList.get(position);

        AlertDialog.Builder feedback = new AlertDialog.Builder(mContext);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.dialog_assessment_evaluation_feedback, null);

        final AppCompatRatingBar rtb_ae_feedback_rating = (AppCompatRatingBar) mView.findViewById(R.id.rtb_ae_feedback_rating);

        et_ae_feedback = (CustomEditText) mView.findViewById(R.id.et_ae_feedback);

        ibt_ae_textToSpeech = (AppCompatImageView) mView.findViewById(R.id.ibt_ae_textToSpeech);
        ctv_ae_textToSpeechHindi = (CustomTextView) mView.findViewById(R.id.ctv_ae_textToSpeechHindi);
        ctv_ae_textToSpeechEnglish = (CustomTextView) mView.findViewById(R.id.ctv_ae_textToSpeechEnglish);

        // Restores the language chosen in an earlier dialog through activeLanguage, which persists
        // across dialogs.
        if (activeLanguage == 1) {
            setSelected(ctv_ae_textToSpeechEnglish);
            setNotSelected(ctv_ae_textToSpeechHindi);
            languageCode = "en";
        } else {
            setSelected(ctv_ae_textToSpeechHindi);
            setNotSelected(ctv_ae_textToSpeechEnglish);
            languageCode = "hi";
        }

        // The shared intent is updated in place, so the next startListening call uses the restored
        // language.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);


        final CustomTextView tv_ae_question = (CustomTextView) mView.findViewById(R.id.tv_ae_question);

        CustomTextView btn_feedback_save = (CustomTextView) mView.findViewById(R.id.btn_feedback_save);

        ctv_ae_textToSpeechEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any recognition in progress is cancelled first, then listening restarts at once
                // with the new language; activeLanguage records the choice for the next dialog.
                speech.cancel();
                setSelected(ctv_ae_textToSpeechEnglish);
                setNotSelected(ctv_ae_textToSpeechHindi);
                languageCode = "en";
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
                speech.startListening(recognizerIntent);

                activeLanguage = 1;

            }
        });

        ctv_ae_textToSpeechHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speech.cancel();
                setSelected(ctv_ae_textToSpeechHindi);
                setNotSelected(ctv_ae_textToSpeechEnglish);
                languageCode = "hi-IN";
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
                speech.startListening(recognizerIntent);

                activeLanguage = 2;

            }
        });

        tv_ae_question.setText(assessmentEvaluation.getQuestion());

        // Only a reviewed item fills in its stored rating and text; an unrated one opens with an
        // empty form.
        if (assessmentEvaluation.getRating() > 0) {
            rtb_ae_feedback_rating.setProgress(assessmentEvaluation.getRating());
            et_ae_feedback.setText(assessmentEvaluation.getFeedback());
        }


        // Starts recognition with the current intent; results reach the text field through
        // onPartialResults.
        ibt_ae_textToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speech.startListening(recognizerIntent);
            }
        });

        feedback.setCancelable(true);

        btn_feedback_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a rating of at least 1 is required; the feedback text may be left empty
                // because the EditText overload of isValid is not called here.
                if (isValid(rtb_ae_feedback_rating.getRating())) {
                    // The rating is truncated to an int, so 3.5 stars is stored as 3.
                    assessmentEvaluation.setRating((int) rtb_ae_feedback_rating.getRating());
                    assessmentEvaluation.setFeedback(et_ae_feedback.getText().toString());

                    assessmentEvaluationArrayList.set(position, assessmentEvaluation);
                    // Rebinding every row updates the number label, stars and button text, and the
                    // error markers when review mode is on.
                    notifyDataSetChanged();

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_ae_feedback.getWindowToken(), 0);
                    ad.dismiss();

                }
            }
        });

        CustomTextView btn_feedback_cancel = (CustomTextView) mView.findViewById(R.id.btn_feedback_cancel);
        btn_feedback_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling recognition stops further callbacks from writing into the field of
                // the dialog being closed.
                speech.cancel();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_ae_feedback.getWindowToken(), 0);
                ad.dismiss();
            }
        });

        feedback.setView(mView);

        ad = feedback.create();
        ad.show();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Rejects text that is empty after trimming, showing a toast.
     */
    private boolean isValid(AppCompatEditText et) {
        if (et.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, "Please Enter your review", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Any rating below 1 fails, for example 0 or 0.5, and a toast asks the user to rate.
     */
    private boolean isValid(float rating) {
        if (rating < 1) {
            Toast.makeText(mContext, "Please rate this question", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Shows the answer text with the question as the title; the local ad shadows the field, so the
     * handler and other close actions do not touch this dialog.
     */
    private void showResponseDialog(String text, String question) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        adb.setTitle(question);
        adb.setMessage(text);
        adb.setPositiveButton(mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Expects mediaPlayer to be prepared and non-null, which onPostExecute checks. It builds the
     * dialog, whose dismissal stops the player and the timer loop, replaces the timer thread, then
     * shows the dialog, starts playback and starts the timer.
     */
    private void showAudioPlayer() {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.assessment_evalution_audio_player_layout, null);
        final AppCompatTextView tv_timer = (AppCompatTextView) view.findViewById(R.id.ae_dialog_audio_timer);
        AppCompatTextView tv_close = (AppCompatTextView) view.findViewById(R.id.ae_dialog_audio_close);

        adb.setCancelable(true);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        adb.setView(view);

        ad = adb.create();

        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    keepThreadAlive = false;
                }
            }
        });

        // An interrupt only cuts short the old thread's current sleep; that thread leaves its loop
        // once keepThreadAlive is false.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }

        thread = new Thread() {

            @Override
            public void run() {
                super.run();

                // Elapsed time is counted by adding 1000 ms per loop rather than by reading the
                // player's position; after 75 loops current is 75000, which gives 1 minute and 15
                // seconds, shown as "01:15". Minutes wrap after 60 because of the % 60.
                long startTime = 0;
                long current = 0;

                while (keepThreadAlive) {

                    try {
                        Thread.sleep(1000);

                        current = startTime + 1000;
                        startTime = current;

                        int min = (int) TimeUnit.MILLISECONDS.toMinutes(current) % 60;
                        int sec = (int) TimeUnit.MILLISECONDS.toSeconds(current) % 60;

                        NumberFormat fmr = new DecimalFormat("00");

                        final String timer = fmr.format(min) + ":" + fmr.format(sec);

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_timer.setText(timer);
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        ad.show();

        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mediaPlayer.start();

        // The flag is set just before start so the first loop check passes.
        keepThreadAlive = true;
        thread.start();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Shows the microphone-on icon as soon as the recognizer can take audio.
        ibt_ae_textToSpeech.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mic_on));
    }

    @Override
    public void onBeginningOfSpeech() {
        // Keeps the field's current text as the prefix, so a new utterance is added after what is
        // already there instead of replacing it.
        recognizedText = et_ae_feedback.getText().toString();
        ibt_ae_textToSpeech.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mic_on));
        ttsEnded = false;
        stopListening = false;
    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        // Shows the microphone-off icon and records that speech ended, so the handling of the
        // final partial result in onPartialResults can start.
        ibt_ae_textToSpeech.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mic_off));
        ttsEnded = true;
    }

    @Override
    public void onError(int errorCode) {
        // Each known error code shows its own message; any other code shows a general speech
        // error.
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO: {
                Toast.makeText(mContext, mContext.getString(R.string.audio_error), Toast.LENGTH_SHORT).show();
                break;
            }

            case SpeechRecognizer.ERROR_NETWORK: {
                Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
            }

            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: {
                Toast.makeText(mContext, mContext.getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                break;
            }

            case SpeechRecognizer.ERROR_NO_MATCH: {
                Toast.makeText(mContext, mContext.getString(R.string.no_match_found), Toast.LENGTH_SHORT).show();
                break;
            }

            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: {
                Toast.makeText(mContext, mContext.getString(R.string.recognition_busy_error), Toast.LENGTH_SHORT).show();
                break;
            }

            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: {
                Toast.makeText(mContext, mContext.getString(R.string.speak_something), Toast.LENGTH_SHORT).show();
                break;
            }

            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: {
                Toast.makeText(mContext, mContext.getString(R.string.insufficient_permission_error), Toast.LENGTH_SHORT).show();
                break;
            }

            default: {
                Toast.makeText(mContext, mContext.getString(R.string.speech_error), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onResults(Bundle results) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Only the first candidate in the list is used.
        ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Lower-casing lets the "clear all" command match in any case; an empty candidate changes
        // nothing.
        switch (matches.get(0).toLowerCase()) {
            case "": {
                break;
            }

            case "clear all": {
                // Clears both the field and the saved prefix, so later partial results start from
                // empty text.
                et_ae_feedback.setText("");
                recognizedText = "";
                break;
            }
            default: {
                if (!stopListening) {
                    // Each partial result replaces the field with the fixed prefix plus the latest
                    // candidate: with prefix "good work", the partials "needs" then "needs more"
                    // leave "good work needs more". The cursor is then moved to the end.
                    et_ae_feedback.setText(recognizedText + " " + matches.get(0));
                    et_ae_feedback.setSelection(et_ae_feedback.getText().length());
                }

                // After the end of speech, this result is still written, but stopListening then
                // blocks later partial results until the next onBeginningOfSpeech.
                if (ttsEnded) {
                    stopListening = true;
                }

                break;
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    /**
     * Switches review highlighting on or off and rebinds every row so the markers update.
     */
    @Override
    public void onSubmit(boolean shouldReview) {
        this.shouldReview = shouldReview;
        notifyDataSetChanged();
    }


    /**
     * onPreExecute shows a progress dialog, closes any open dialog and releases the previous
     * player; doInBackground downloads the URL to a file and prepares a new player; onPostExecute
     * opens the audio dialog on success or shows a toast.
     */
    public class PrepareAudioAsync extends AsyncTask<String, Void, Boolean> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setMessage(mContext.getString(R.string.preparing_audio));
            pd.setCancelable(false);
            pd.show();

            if (ad != null) {
                ad.dismiss();
            }

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                // strings[0] is the item's response URL passed to execute.
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream inputStream = connection.getInputStream();

                // Every download writes to the same temp.aac file in a hidden folder on external
                // storage, replacing the previous audio.
                File folder = new File(Environment.getExternalStorageDirectory(), ".facultyOnline");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File facultyOnlineAudio = new File(folder, "temp.aac");

                FileOutputStream fileOutputStream = new FileOutputStream(facultyOnlineAudio);

                byte[] buffer = new byte[2048];

                int bufferLength;

                // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }

                fileOutputStream.close();
                inputStream.close();

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(facultyOnlineAudio.getAbsolutePath());

                // On completion, message 1 goes to the handler, which dismisses the audio dialog
                // and through it releases the player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        handler.sendEmptyMessage(1);
                    }
                });

                // prepare blocks, which is why it runs in this background step rather than on the
                // UI thread.
                mediaPlayer.prepare();

                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after a malformed URL or any I/O failure, so onPostExecute shows the error
            // toast.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            pd.dismiss();
            // The player check also covers the case where the player was released before this step
            // ran.
            if (aBoolean && mediaPlayer != null) {
                showAudioPlayer();
            } else {
                Toast.makeText(mContext, "Error while Playing Audio", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
