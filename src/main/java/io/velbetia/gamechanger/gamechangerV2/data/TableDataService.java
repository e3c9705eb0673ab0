/*
 * Sends one Volley GET for a team's league table, built from table_url with a teamID query
 * parameter, parses the reply into TableData with Gson, and passes either the table or the error
 * to the Callback.
 */
package io.velbetia.gamechanger.gamechangerV2.data;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.models.TableData;

/**
 * Loads a team's league table. Answers arrive on the main thread.
 */
public class TableDataService {

    private final Callback callback;
    private final Context context;

    public TableDataService(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void getTablesData(String teamId) {
        // For team "t1" the URL is table_url with teamID=t1 appended by Uri.Builder, which encodes
        // the value.
        String url = Uri.parse(context.getString(R.string.table_url)).buildUpon()
                .appendQueryParameter("teamID", teamId).build().toString();
        VolleyRequest.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.GET, url,
                response -> callback.notifyTableData(new Gson().fromJson(response, TableData.class)),
                callback::notifyError));
    }

    public interface Callback {
        void notifyTableData(TableData data);

        void notifyError(VolleyError error);
    }
}
