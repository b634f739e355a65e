/*
 * Lists questions with their answers in rows that can be expanded or collapsed, removed with
 * ignore, or answered in a dialog that accepts typing or dictation. The adapter is also the
 * RecognitionListener of a single SpeechRecognizer shared by every dialog. The fields et_answer,
 * iv_mic and ad point at the dialog opened most recently, so recognition callbacks write into that
 * dialog. Removing a question or submitting an answer calls back to the hosting activity through
 * OnQuestionStatusChanged. The constructor casts the context to QuestionsAnswersActivity, so any
 * other context throws ClassCastException.
 */
package in.qualelix.facultyonline.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.qualelix.facultyonline.Activities.QuestionsAnswersActivity;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.Interface.OnQuestionStatusChanged;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.QuestionAnswer;

import java.util.ArrayList;

public class QnaAdapter extends RecyclerView.Adapter<QnaAdapter.QnaHolder> implements RecognitionListener {

    private Context mContext;
    private ArrayList<QuestionAnswer> list;
    /**
     * When true, every row hides its answer and ignore controls, so the list becomes read-only.
     */
    private boolean alreadyAnswered;
    private OnQuestionStatusChanged onStatusChanged;


    public QnaAdapter(Context mContext, ArrayList<QuestionAnswer> list, boolean alreadyAnswered) {
        this.mContext = mContext;
        this.list = list;
        this.alreadyAnswered = alreadyAnswered;
        onStatusChanged = (QuestionsAnswersActivity) mContext;
    }

    @Override
    public QnaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inflate_qna_questions, parent, false);

        // One recognizer serves every holder's dialog.
        if (speech == null) {
            speech = SpeechRecognizer.createSpeechRecognizer(mContext);
            speech.setRecognitionListener(this);
        }
        // Rebuilt with the same extras each time a holder is created, and the mic uses the latest
        // copy. It asks for up to 3 results and for partial results, which fill the answer box as
        // the user speaks.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languageCode);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        final QnaHolder holder = new QnaHolder(v);
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // No position while the row is being removed or laid out again.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                QuestionAnswer qna = list.get(position);

                // Collapsed means 2 lines; onBindViewHolder applies the same limit on every bind.
                if (qna.isExpanded()) {
                    holder.tv_answer.setMaxLines(2);

                } else {
                    holder.tv_answer.setMaxLines(Integer.MAX_VALUE);
                }

                // Flipped after maxLines is set; shouldAnimate tells the next bind to rotate the
                // arrow once.
                qna.setExpanded(!qna.isExpanded());
                qna.setShouldAnimate(true);
                list.set(position, qna);
                // Rebinds every row; onBindViewHolder reapplies the line limit and clears the
                // animate flag.
                notifyDataSetChanged();
            }
        });

        holder.bt_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION. Removing from the shared list also removes the
                // question from the caller's list.
                if (position > -1) {
                    list.remove(position);
                    notifyItemRemoved(position);
                }
                // Lets the activity react to the changed set of questions.
                onStatusChanged.onQuestionStatusChanged();
            }
        });

        holder.bt_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The dialog writes its answer back to this position, which is taken at click
                // time.
                showDialog(list.get(position), position);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(QnaHolder holder, int position) {
        QuestionAnswer qna = list.get(position);
        // The label is 1-based: position 0 shows "Question 1".
        holder.tv_que_label.setText("Question " + (position + 1));
        holder.tv_ques.setText(qna.getQuestion());

        if (alreadyAnswered) {
            holder.controlLayout.setVisibility(View.GONE);
        } else {
            holder.controlLayout.setVisibility(View.VISIBLE);
        }

        // Each branch sets every view it touches, so a recycled holder does not keep the previous
        // row's state. Answered rows show the answer with EDIT and hide ignore; unanswered rows
        // hide the answer area.
        if (qna.getAnswer() != null) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.tv_answer.setText(qna.getAnswer());
            holder.tv_answer.setMaxLines(qna.isExpanded() ? Integer.MAX_VALUE : 2);
            holder.bt_answer.setText("EDIT");
            holder.bt_ignore.setVisibility(View.GONE);

            holder.tv_response_label.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);

            holder.bt_answer.setText("ANSWER");
            holder.bt_ignore.setVisibility(View.VISIBLE);

            holder.tv_response_label.setVisibility(View.GONE);
        }

        // rotationBy is relative, so each toggle turns the icon 180° and two toggles bring it
        // back. The flag is cleared here so later rebinds do not rotate it again; those set the
        // arrow to the row's own state.
        if (qna.shouldAnimate()) {
            holder.iv_more_icon.animate().rotationBy(180).setDuration(200).setInterpolator(new LinearInterpolator()).start();
            qna.setShouldAnimate(false);
            list.set(position, qna);
        } else {
            holder.iv_more_icon.setRotation(qna.isExpanded() ? 180 : 0);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it holds only view references and no adapter state.
     */
    public static class QnaHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_que_label, tv_response_label, tv_ques, bt_ignore, tv_answer, bt_answer;
        ImageView iv_more_icon;
        LinearLayout moreLayout, controlLayout;

        public QnaHolder(View itemView) {
            super(itemView);
            tv_que_label = (CustomTextView) itemView.findViewById(R.id.inf_qna_question_label);
            tv_response_label = (CustomTextView) itemView.findViewById(R.id.inf_qna_response_label);
            tv_ques = (CustomTextView) itemView.findViewById(R.id.tv_inf_qna_ques);
            bt_ignore = (CustomTextView) itemView.findViewById(R.id.bt_inf_qna_ignore);
            tv_answer = (CustomTextView) itemView.findViewById(R.id.tv_inf_qna_answer);
            bt_answer = (CustomTextView) itemView.findViewById(R.id.bt_inf_qna_answer);
            iv_more_icon = (ImageView) itemView.findViewById(R.id.iv_inf_qna_more_icon);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.layout_inf_qna_more);
            controlLayout = (LinearLayout) itemView.findViewById(R.id.layout_inf_qna_control);
        }
    }

    /**
     * These refer to the views of the latest dialog: showDialog assigns them and the recognition
     * callbacks read them.
     */
    CustomEditText et_answer;
    ImageView iv_mic;

    String languageCode = "en";
    private Intent recognizerIntent;
    /**
     * Holds the text that was in the box when speech began; partial results are added after it
     * rather than replacing it.
     */
    String recognizedText = "";
    private SpeechRecognizer speech = null;
    /**
     * ttsEnded becomes true at end of speech; the next partial result then sets stopListening,
     * which blocks further writes until speech begins again.
     */
    boolean ttsEnded = false, stopListening = false;

    private AlertDialog ad;

    /**
     * The layout is inflated with no parent because the dialog supplies its own window. When
     * editing, the current answer is filled in first.
     */
    private void showDialog(QuestionAnswer qna, int position) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_qna_answer, null);

        CustomTextView tv_ques = (CustomTextView) view.findViewById(R.id.tv_dialog_qna_ques);
        et_answer = (CustomEditText) view.findViewById(R.id.et_dialog_qna_answer);
        CustomTextView submit = (CustomTextView) view.findViewById(R.id.et_dialog_qna_submit);

        tv_ques.setText(qna.getQuestion());

        // Edit
        if (qna.getAnswer() != null) {
            et_answer.setText(qna.getAnswer());
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = et_answer.getText().toString().trim();

                // Trimming only decides whether the input is empty; the text is stored as typed,
                // with surrounding whitespace kept.
                if (answer.length() > 0) {

                    qna.setAnswer(et_answer.getText().toString());
                    // Collapsed after saving, so the row shows the new answer in 2 lines.
                    qna.setExpanded(false);
                    list.set(position, qna);
                    notifyDataSetChanged();
                    onStatusChanged.onQuestionStatusChanged();
                    ad.dismiss();

                } else {
                    Toast.makeText(mContext, "Please write something.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /* MIC Implementation */
        iv_mic = (ImageView) view.findViewById(R.id.iv_dialog_qna_mic);
        iv_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listens with the intent built most recently in onCreateViewHolder; results come
                // back through this adapter's callbacks.
                speech.startListening(recognizerIntent);
            }
        });

        adb.setView(view);
        ad = adb.create();
        ad.show();

        // Makes the window background transparent, so only the inflated layout's own background is
        // drawn.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /* MIC IMPLEMENTATION */

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Switches the mic background colour while the recognizer listens; onEndOfSpeech switches
        // it to another colour.
        iv_mic.setBackgroundColor(Color.parseColor("#15be7d"));
    }

    @Override
    public void onBeginningOfSpeech() {
        // Takes a snapshot of the typed text so dictation is added after it, and resets both flags
        // for the new utterance.
        recognizedText = et_answer.getText().toString();
        iv_mic.setBackgroundColor(Color.parseColor("#15be7d"));
        ttsEnded = false;
        stopListening = false;
    }

    @Override
    public void onRmsChanged(float rmsdB) { }

    @Override
    public void onBufferReceived(byte[] buffer) { }

    @Override
    public void onEndOfSpeech() {
        iv_mic.setBackgroundColor(Color.parseColor("#808080"));
        ttsEnded = true;
    }

    @Override
    public void onError(int error) {
        // Each known error code shows its own string resource; any other code falls to a generic
        // message.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                Toast.makeText(mContext, mContext.getString(R.string.audio_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                Toast.makeText(mContext,
                        mContext.getString(R.string.insufficient_permission_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                Toast.makeText(mContext, mContext.getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                Toast.makeText(mContext, mContext.getString(R.string.network_time_out_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                Toast.makeText(mContext, mContext.getString(R.string.no_match_found),
                        Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                Toast.makeText(mContext, mContext.getString(R.string.recognition_busy_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                Toast.makeText(mContext, mContext.getString(R.string.speak_something),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(mContext, mContext.getString(R.string.speech_error),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Final results are not used; the answer box is filled only from partial results.
     */
    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

        ArrayList<String> result = partialResults
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Uses the first hypothesis, lower-cased so the "clear all" command matches however it was
        // recognised. That command empties both the box and the saved base text, and an empty
        // hypothesis changes nothing. Any other text replaces the box with base + " " +
        // hypothesis. For example, base "The cell" and partial "divides" give "The cell divides".
        // Later partials replace the earlier one, because the base stays fixed.
        switch (result.get(0).toLowerCase()) {
            case "clear all":
                et_answer.setText("");
                recognizedText = "";
                break;
            case "":
                break;
            default:
                if (!stopListening) {
                    et_answer.setText(recognizedText + " " + result.get(0));
                    // Moves the cursor to the end of the dictated text.
                    et_answer.setSelection(et_answer.getText().length());
                }
                if (ttsEnded) {
                    stopListening = true;
                }
                break;
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) { }

}
