/*
 * Keeps question-and-answer pairs for each session in one local SQLite table and reads them back.
 * addQuestions replaces a session's rows. It asks isSessionExists whether any rows carry the id,
 * removes them with deleteQuestions, then has insertQuestions write the new list one row per item.
 * getSessionAnswers reads the rows back by column position. Every method opens its own database
 * handle and closes it before returning, so no connection stays open between calls.
 */
package in.qualelix.facultyonline.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import in.qualelix.facultyonline.Utils.QuestionAnswer;

import java.util.ArrayList;

public class SQLiteHandler extends SQLiteOpenHelper
{
    /**
     * This is the version passed to SQLiteOpenHelper; onUpgrade has an empty body, so raising the
     * number leaves the existing table unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "faculty_online.db";
    private static final String QUESTIONS_TABLE = "questions";
    private static final String QNA_SESSION_ID = "session_id";
    private static final String QNA_QUESTION_ID = "question_id";
    private static final String QNA_QUESTION = "question";
    private static final String QNA_ANSWER = "answer";



    public SQLiteHandler(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions getSessionAnswers reads: session_id is 0,
        // question_id 1, question 2 and answer 3. There is no key or uniqueness constraint, so one
        // question id can appear twice in a session.
        String createQuestionTableQuery =
                "CREATE TABLE "+QUESTIONS_TABLE + " ("+
                        QNA_SESSION_ID + " INTEGER,"+
                        QNA_QUESTION_ID + " INTEGER,"+
                        QNA_QUESTION + " TEXT,"+
                        QNA_ANSWER + " TEXT)";
        db.execSQL(createQuestionTableQuery);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Binds SQL NULL when the value is null, since SQLiteStatement.bindString throws on a null
     * argument.
     */
    private void bindString(SQLiteStatement statement, int index, String value){
        if(value==null)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }

    /**
     * Replaces every stored row of the session with the given list, so an empty list leaves the
     * session with no rows at all.
     */
    public void addQuestions(int sessionId, ArrayList<QuestionAnswer> list){
        if(isSessionExists(sessionId))
            deleteQuestions(sessionId);
        insertQuestions(sessionId, list);
    }

    /**
     * Returns an empty list when no row matches; the session id column is not copied into the
     * returned objects.
     */
    public ArrayList<QuestionAnswer> getSessionAnswers(int sessionId){
        ArrayList<QuestionAnswer> list = new ArrayList<>();
        SQLiteDatabase sdb = this.getReadableDatabase();
        String query = "SELECT * FROM "+QUESTIONS_TABLE+" WHERE session_id = "+sessionId;
        Cursor c = sdb.rawQuery(query,null);
        if(c.getCount() > 0){
            while (c.moveToNext()){
                QuestionAnswer qna = new QuestionAnswer();
                // These indexes follow the column order created in onCreate, so reordering the
                // columns there would shift these reads.
                qna.setId(c.getInt(1));
                qna.setQuestion(c.getString(2));
                qna.setAnswer(c.getString(3));
                list.add(qna);
            }
        }
        c.close();
        sdb.close();
        return list;
    }

    /**
     * True when at least one row carries the session id, whatever that row contains.
     */
    public boolean isSessionExists(int sessionId){
        boolean isExists = false;
        SQLiteDatabase sdb = this.getReadableDatabase();
        String query = "SELECT * FROM "+QUESTIONS_TABLE+" WHERE session_id = "+sessionId;
        Cursor c = sdb.rawQuery(query,null);
        if(c!=null && c.getCount()>0)
            isExists = true;
        c.close();
        sdb.close();
        return isExists;
    }

    private void insertQuestions(int sessionId, ArrayList<QuestionAnswer> list){
        SQLiteDatabase sdb = this.getWritableDatabase();
        // Each item gets its own compiled statement, which is bound, executed and closed in turn;
        // sessionId is bound on every row, so all inserted rows share it.
        for(int i=0; i<list.size(); i++){
            String query = "INSERT INTO "+ QUESTIONS_TABLE+
                    " ("+ QNA_SESSION_ID +","+
                    QNA_QUESTION_ID+","+
                    QNA_QUESTION+","+
                    QNA_ANSWER+")"+
                    " values (?,?,?,?)";
            SQLiteStatement statement = sdb.compileStatement(query);
            QuestionAnswer qna = list.get(i);
            statement.bindLong(1, sessionId);
            statement.bindLong(2, qna.getId());
            bindString(statement, 3 , qna.getQuestion());
            bindString(statement, 4 , qna.getAnswer());
            statement.executeInsert();
            statement.close();
        }
        sdb.close();
    }

    private void deleteQuestions(int sessionId){
        String query = "DELETE FROM "+QUESTIONS_TABLE+" WHERE session_id = "+sessionId;
        SQLiteDatabase sdb = this.getWritableDatabase();
        sdb.execSQL(query);
        sdb.close();
    }

}
