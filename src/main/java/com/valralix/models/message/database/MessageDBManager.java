/*
 * Reads and deletes the signed-in user's conversations, messages, users and sync state. Most query
 * methods take a statement from the shared DatabaseManager, run raw SQL with bound arguments and
 * map the cursor through CursorMapper. Each then closes the cursor and finishes the statement. The
 * other methods call the static table objects on ValraLixDatabaseHelper, and closeConnectDB and
 * deleteDatabase act on the helper that the constructor installs.
 */
package com.valralix.models.message.database;

import android.database.Cursor;
import android.util.Log;

import com.orm.sqlite.DatabaseManager;
import com.a.a.c.select.CursorMapper;
import com.orm.sqlite.statement.QueryStatement;
import com.valralix.MyApplication;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.database.models.SynDBModel;
import com.valralix.models.message.database.models.UserDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton. The first getInstance call registers ValraLixDatabaseHelper with the
 * shared DatabaseManager, and every query here then goes through it.
 */
public class MessageDBManager {
    /**
     * Only getInstance sets this, and nothing here resets it, so the helper keeps the file of
     * whichever session user was current at the first call.
     */
    private static MessageDBManager _Instance;


    private MessageDBManager() {
        DatabaseManager manager = DatabaseManager.getInstance();
        // The helper takes its file name from the session user at this moment.
        manager.setHelper(new ValraLixDatabaseHelper(MyApplication.getInstance()));
    }

    public static MessageDBManager getInstance() {
        if (_Instance == null) {
            _Instance = new MessageDBManager();
        }
        return _Instance;
    }

    /**
     * get Conversation By Conv Id, return an empty list if not existed
     */
    public List<ConversationDBModel> getConvById(String convId) {
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        // String.valueOf turns a null convId into the text "null", and that text is then looked
        // up. LIMIT 1 keeps the list to at most one row.
        Cursor cursor = statement.rawQuery("SELECT * FROM conversation WHERE id = ? LIMIT 1", new String[]{String.valueOf(convId)});
        List<ConversationDBModel> convs = CursorMapper.fromCursor(cursor, ConversationDBModel.class);
        cursor.close();
        statement.finish();
        return convs;
    }

    public List<ConversationDBModel> getConversationList(long lastUpdateTime, int limit) {
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        Cursor cursor;
        // Zero asks for the newest page. Any other value is an exclusive bound on updatedAt: if a
        // page ends at updatedAt 500, passing 500 fetches the rows below it.
        if (lastUpdateTime != 0) {
            cursor = statement.rawQuery("SELECT * FROM conversation WHERE updatedAt < ? ORDER BY updatedAt DESC LIMIT ? ", new String[]{String.valueOf(lastUpdateTime), String.valueOf(limit)});
        } else
            cursor = statement.rawQuery("SELECT * FROM conversation ORDER BY updatedAt DESC LIMIT ? ", new String[]{String.valueOf(limit)});

        List<ConversationDBModel> participants = CursorMapper.fromCursor(cursor, ConversationDBModel.class);
        cursor.close();
        statement.finish();
        return participants;
    }

    public List<ConversationDBModel> searchConversation(String keyword, int limit, long lastUpdateTime) {
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        // The keyword is wrapped in % so it matches anywhere in the name, and a % or _ inside it
        // also acts as a wildcard. Zero is not special here, so the bound is always applied.
        Cursor cursor = statement.rawQuery("SELECT * FROM conversation WHERE name LIKE ? AND updatedAt < ? ORDER BY updatedAt DESC LIMIT ?", new String[]{"%" + keyword + "%", String.valueOf(lastUpdateTime), String.valueOf(limit)});

        List<ConversationDBModel> participants = CursorMapper.fromCursor(cursor, ConversationDBModel.class);
        cursor.close();
        statement.finish();
        return participants;
    }


    public List<MessageDBModel> getMessengerListByConvId(String convId, int limit, long lastCreateTime) {
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        // lastCreateTime bounds updatedAt, not createdAt. Rows come newest first, so passing the
        // updatedAt of the oldest message already held gives the next older page.
        Cursor cursor = statement.rawQuery("SELECT * FROM message WHERE conv_id = ? AND updatedAt < ? ORDER BY updatedAt DESC LIMIT ? ", new String[]{convId, String.valueOf(lastCreateTime), String.valueOf(limit)});

        List<MessageDBModel> participants = CursorMapper.fromCursor(cursor, MessageDBModel.class);
        cursor.close();
        statement.finish();
        return participants;
    }

    public List<UserDBModel> getUserListByUserIdList(List<Long> userIdList) {
        // An empty list would leave the SQL ending at WHERE.
        if (userIdList.isEmpty()) return new ArrayList<UserDBModel>();
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM user WHERE  ");
        List<String> args = new ArrayList<String>();
        // Each id adds one OR-joined placeholder, so [7, 9] gives WHERE user_id =? OR user_id =?
        // with the arguments "7" and "9". A duplicate id still matches its row only once, and
        // without ORDER BY the rows need not follow the order of the list.
        for (int i = 0; i < userIdList.size(); i++) {
            if (i == 0) sqlBuilder.append(" ").append("user_id").append(" =? ");
            else sqlBuilder.append(" OR ").append("user_id").append(" =? ");
            args.add(String.valueOf(userIdList.get(i)));
        }
        String sql = sqlBuilder.toString();
        Cursor cursor = statement.rawQuery(sql, args.toArray(new String[0]));
        List<UserDBModel> participants = CursorMapper.fromCursor(cursor, UserDBModel.class);
        cursor.close();
        statement.finish();
        return participants;
    }

    /**
     * get user By UserId, return an empty list if not existed
     */
    public List<UserDBModel> getUserById(long userId) {
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        Cursor cursor = statement.rawQuery("SELECT * FROM user WHERE user_id = ? LIMIT 1", new String[]{String.valueOf(userId)});
        List<UserDBModel> users = CursorMapper.fromCursor(cursor, UserDBModel.class);
        cursor.close();
        statement.finish();
        return users;
    }

    public MessageDBModel getPendingSendMessage() {
        QueryStatement statement = DatabaseManager.getInstance().getQuery();
        statement.open();
        // Takes the oldest message by createdAt whose id is null or equals the bound argument.
        // With LIMIT 1 the list holds at most one row, so the last element taken below is that
        // row.
        String sql = "SELECT * FROM message"
                + "  WHERE id is null OR id = ?"
                + " ORDER BY " + "createdAt" + " ASC "
                + " LIMIT 1";
        Cursor cursor = statement.rawQuery(sql, new String[]{String.valueOf("")});
        List<MessageDBModel> messageDBModels = CursorMapper.fromCursor(cursor, MessageDBModel.class);
        cursor.close();
        statement.finish();
        if (messageDBModels.isEmpty()) {
            return null;
        } else {
            return messageDBModels.get(messageDBModels.size() - 1);
        }
    }

    public MessageDBModel getMessageByClientId(String client_id) {
        // If several rows share this client_id, the last one in the list is returned; null means
        // none matched.
        List<MessageDBModel> messageDBModels = ValraLixDatabaseHelper.MESSAGE_TABLE.getByCondition("client_id=?", new String[]{client_id});
        if (messageDBModels.isEmpty()) {
            return null;
        } else {
            return messageDBModels.get(messageDBModels.size() - 1);
        }
    }

    public void deleteConversationById(String conv_id) {
        ValraLixDatabaseHelper.MESSAGE_TABLE.deleteByCondition("conv_id=?", new String[]{conv_id});
        ValraLixDatabaseHelper.CONVERSATION_TABLE.deleteByCondition("id=?", new String[]{conv_id});
        ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.deleteByCondition("conv_id=?",new String[]{conv_id});
    }



    public SynDBModel getSynDbModel(long userId) {
        // With no stored row, this returns a new model with is_first_syn_conv true and
        // last_syn_time_conv 0. The model is not written to the table here.
        List<SynDBModel> messageDBModels = ValraLixDatabaseHelper.SYN_TABLE.getByCondition("user_id=?", new String[]{String.valueOf(userId)});
        if (messageDBModels.isEmpty()) {
            SynDBModel synDBModel = new SynDBModel();
            synDBModel.user_id = userId;
            synDBModel.is_first_syn_conv = true;
            return synDBModel;
        } else {
            return messageDBModels.get(messageDBModels.size() - 1);
        }
    }


    public void closeConnectDB() {
        DatabaseManager.getInstance().getHelper().close();
    }

    public void deleteDatabase() {
        // The helper is closed first so the file is not held open while Context.deleteDatabase
        // removes it. The result is only logged.
        closeConnectDB();
        if (MyApplication.getInstance().deleteDatabase(DatabaseManager.getInstance().getHelper().getDatabaseName())) {
            Log.e("deleteDatabase", "success");
        } else {
            Log.e("deleteDatabase", "fail");
        }
    }
}
