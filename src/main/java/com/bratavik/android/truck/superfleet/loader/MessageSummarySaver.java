/*
 * Loader that parses a message-summary JSON payload from its arguments and upserts one
 * MessageSummary row per entry for the current user, matched by type and user id. The isChanged
 * flag from BaseLoader is checked before parsing and before each write. Returns true when the JSON
 * parsed and false otherwise.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.MessageSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.net.entity.MessageSummaryEntity;
import com.bratavik.android.truck.superfleet.net.entity.MessageSummaryTotalEntity;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.concurrent.Callable;

public class MessageSummarySaver extends BaseLoader {

    private static final String TAG = "MessageSummarySaver";

    public static final String PARAM_MESSAGE = "params_message";

    private String messageJson;

    private String userId;

    public MessageSummarySaver(Context context, Bundle args) {
        super(context);
        messageJson = args.getString(PARAM_MESSAGE);
        // Read once at construction, so every row this loader writes carries that user.
        userId = PreferenceUtils.getUserId(context);
    }

    public Boolean saveSummaries() {
        final OrmDBHelper helper = getHelper();
        // Returns false without touching the database when the helper is closed, isChanged is
        // already true, or no JSON was given.
        if (helper.isOpen() && !isChanged() && messageJson != null) {
            MessageSummaryTotalEntity msgTotalEntity = JsonParser2.parseOrNull(messageJson,
                    MessageSummaryTotalEntity.class);
            if (msgTotalEntity != null) {
                final RuntimeExceptionDao<MessageSummary, Long> dao = helper
                        .getMessageSummaryDao();
                final QueryBuilder<MessageSummary, Long> builder = dao.queryBuilder();
                final List<MessageSummaryEntity> summaries = msgTotalEntity
                        .getSummary();
                if (summaries != null) {
                    // callBatchTasks runs all the upserts with auto-commit turned off instead of
                    // committing row by row.
                    dao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (MessageSummaryEntity summaryEntity : summaries) {
                                MessageSummary summary = summaryEntity.convertToSummary();
                                // Calling where() again on the shared builder starts a fresh WHERE
                                // clause, so conditions from earlier entries do not pile up.
                                final Where<MessageSummary, Long> where = builder.where();
                                where.eq("type", summary.getType()).and()
                                        .eq("userId", userId);
                                MessageSummary oldEntity = where.queryForFirst();
                                summary.setUserId(userId);
                                // Once the flag flips, the current and remaining entries are
                                // skipped; rows already written stay.
                                if (isChanged()) {
                                    break;
                                }
                                if (oldEntity != null) {
                                    // Reusing the stored id makes update overwrite the row for
                                    // this type and user instead of adding a second one.
                                    summary.setId(oldEntity.getId());
                                    dao.update(summary);
                                } else {
                                    dao.create(summary);
                                }
                            }
                            return null;
                        }
                    });
                }
                // True even when summaries was null and nothing was written.
                return true;
            }
        }
        return false;
    }

    @Override
    public Object loadInBackground() {
        return saveSummaries();
    }

}
