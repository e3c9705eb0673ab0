/*
 * Connects the app's rewards screens to a Club Cash account that is looked up from the signed-in
 * user's token. The rewards ID is re-read from the ext_acc_ticketing claim on each use, and
 * whether it exists decides the status that initialise and the transactions screen check. Balance
 * and transaction lists are fetched with Volley GET requests that use Basic auth built from that
 * ID. The balance is kept in a static field, which the point-display methods format using the
 * stored RewardsScreen settings. All state is static, so every instance shares the last token,
 * balance, transactions and context.
 */
package io.velbetia.gamechanger.rewards.club_cash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.auth0.android.jwt.JWT;
import com.google.gson.Gson;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.helpers.VolleyRequest;
import io.velbetia.gamechanger.rewards.RewardsMethod;
import io.velbetia.gamechanger.rewards.page_model.RewardsScreen;
import io.velbetia.gamechanger.utils.StorageUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClubCash extends RewardsMethod {

  private static final String TAG = "ClubCash";

  /**
   * Set only by a successful balance response. While it is null, getRewardsPoints and
   * getPendingPoints return the superclass value.
   */
  private static ClubCashBalance clubCashBalance;
  private static ClubCashTransactions clubCashTransactions;
  /**
   * Each constructor call replaces it, so it holds the context of the newest instance; Custom Tabs
   * and StorageUtil lookups use it.
   */
  private static Context mContext;
  /**
   * Refreshed by initialise, rewardsStatus and getRewardsID. getTransactionsList reads it without
   * refreshing, so one of those must run first or no request is sent.
   */
  private static JWT jwt;

  public ClubCash(Context context) {
    super(context);
    mContext = context;
  }

  @Override
  public void initialise(InitialiseCallback callback) {
    super.initialise(callback);

    Log.d(TAG, "initialise");

    // A fresh token is read on each initialise. Without one, the callback gets
    // onInitialisationFailed and no request is sent.
    jwt = LoginManager.getInstance(context).getAuthMethod().getValidatedToken();

    if (jwt != null) {
      Log.d(TAG, "1");
      // Only status 1 (token and rewards ID) fetches the balance, and completion or failure is
      // reported from the balance request. For status 2 this method never calls the callback.
      if (rewardsStatus() == 1) {
        Log.d(TAG, "2");
        getBalance(jwt);
      } else {
        Log.d(TAG, "3");
      }
    } else {
      Log.d(TAG, "4");
      if (callback != null) {
        callback.onInitialisationFailed();
      }
    }
  }

  // REWARDS STATUS MAPPING
  // 1 - Has Account
  // 2 - No Account
  // 4 - No Token
  @Override
  public int rewardsStatus() {
    // Stays 4 when there is no validated token; with a token the result is 1 or 2, depending on
    // whether getRewardsID finds an ID.
    int status = 4;

    jwt = LoginManager.getInstance(context).getAuthMethod().getValidatedToken();

    if (jwt != null) {
      String rewardsID = getRewardsID();
      if (rewardsID != null) {
        status = 1;
      } else {
        status = 2;
      }
    }

    return status;
  }

  @Override
  public void openTransactionsList(Activity activity) {
    super.openTransactionsList(activity);
    // Started without a request code, unlike startRewardsActivity, so nothing is reported back to
    // the caller.
    Intent intent = new Intent(context, ClubCashTransactionsActivity.class);
    activity.startActivity(intent);
    // Slides the new screen in from the right; ClubCashTransactionsActivity.onBackPressed plays
    // the reverse slide.
    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
  }

  @Override
  public void startRewardsActivity(Activity activity, int requestCode) {
    super.startRewardsActivity(activity, requestCode);
    Intent intent = new Intent(context, ClubCashActivity.class);
    // The request code lets the caller match this screen's result in its own onActivityResult.
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
  }

  @Override
  public void openRewardsAccount(String url) {
    super.openRewardsAccount(url);

    Uri uri = Uri.parse(url);

    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

    intentBuilder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));

    CustomTabsIntent customTabsIntent = intentBuilder.build();

    // The launch goes through mContext, which need not be an Activity, and Android requires
    // NEW_TASK to start an activity from a non-Activity context.
    customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    customTabsIntent.launchUrl(mContext, uri);
  }

  @Override
  public void activateUserAccount(String url) {
    super.activateUserAccount(url);

    // A null URL does nothing here, whereas openRewardsAccount passes its URL straight to
    // Uri.parse.
    if (url != null) {
      Log.d(TAG, "activateUserAccount: " + url);

      Uri uri = Uri.parse(url);

      CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
      intentBuilder.setToolbarColor(mContext.getResources().getColor(R.color.colorPrimary));
      CustomTabsIntent customTabsIntent = intentBuilder.build();
      customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      customTabsIntent.launchUrl(mContext, uri);
    }
  }

  @Override
  public void getTransactionsList(TransactionsCallback transactionsCallback) {
    super.getTransactionsList(transactionsCallback);

    // With no stored token or no rewards ID, the method returns without ever calling
    // transactionsCallback.
    if (jwt != null) {
      String rewardsID = getRewardsID();
      if (rewardsID != null) {

        /* Get transactions from API */
        Uri.Builder builder = new Uri.Builder();
        // The base, path and ID are joined with no separator, so the resource strings must carry
        // any slashes. encodedPath keeps the joined text as given.
        builder.encodedPath(
            context.getString(R.string.gc_rewards_api)
                + context.getString(R.string.gc_rewards_transactions)
                + getRewardsID());
        String transactions_url = builder.build().toString();

        Log.d(TAG, transactions_url);

        JsonObjectRequest jsonRequest =
            new JsonObjectRequest(
                Request.Method.GET,
                transactions_url,
                null,
                new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject jsonObject) {
                    Log.d(TAG, jsonObject.toString());

                    Gson gson = new Gson();

                    // Gson maps the body onto ClubCashTransactions by field name; the result is
                    // also kept in the static field.
                    clubCashTransactions =
                        gson.fromJson(jsonObject.toString(), ClubCashTransactions.class);

                    if (transactionsCallback != null) {
                      transactionsCallback.getTransactionsList(clubCashTransactions);
                    }
                  }
                },
                new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                    // A null result: the screen shows its empty row.
                    if (transactionsCallback != null) {
                      transactionsCallback.getTransactionsList(null);
                    }
                  }
                }) {
              @Override
              public Map<String, String> getHeaders() {
                // Built each time the request is sent, so the ID comes from the token current at
                // that moment. The ID is the Basic-auth username and the key string is the
                // password.
                Map<String, String> headers = new HashMap<>();
                headers.put(
                    "Authorization",
                    "Basic " + genAuthKey(getRewardsID(), "YOUR_CLUB_CASH_API_KEY"));
                return headers;
              }
            };

        // 5000 ms timeout with one retry. Because the multiplier is 1.0, the retry allows 5000 +
        // 5000 × 1.0 = 10000 ms before the error listener runs.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        VolleyRequest.getInstance(context).addToRequestQueue(jsonRequest);
      }
    }
  }

  private String getRewardsID() {

    jwt = LoginManager.getInstance(context).getAuthMethod().getValidatedToken();

    String rewardsID = null;

    if (jwt != null) {
      // A claim whose string is the literal "null" counts as no account. If asString returns null,
      // rewardsID is still null after the assignment.
      if (!"null".equals(jwt.getClaim("ext_acc_ticketing").asString())) {
        rewardsID = jwt.getClaim("ext_acc_ticketing").asString();
      }
    }

    return rewardsID;
  }

  /**
   * Reports through initialiseCallback, which super.initialise sets. If no ID is found here,
   * neither callback method is called.
   */
  private void getBalance(JWT jwt) {

    if (jwt != null) {
      String rewardsID = getRewardsID();
      if (rewardsID != null) {

        /* Get balance from API */
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(
            context.getString(R.string.gc_rewards_api)
                + context.getString(R.string.gc_rewards_balance)
                + getRewardsID());
        String balance_url = builder.build().toString();

        Log.d(TAG, balance_url);

        JsonObjectRequest jsonRequest =
            new JsonObjectRequest(
                Request.Method.GET,
                balance_url,
                null,
                new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject jsonObject) {
                    Log.d(TAG, jsonObject.toString());

                    Gson gson = new Gson();

                    clubCashBalance = gson.fromJson(jsonObject.toString(), ClubCashBalance.class);

                    // Completion is signalled only after the balance is stored, so
                    // getRewardsPoints called from onInitialisationComplete already sees it.
                    if (initialiseCallback != null) {
                      initialiseCallback.onInitialisationComplete();
                    }
                  }
                },
                new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                    if (initialiseCallback != null) {
                      initialiseCallback.onInitialisationFailed();
                    }
                  }
                }) {
              @Override
              public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put(
                    "Authorization",
                    "Basic " + genAuthKey(getRewardsID(), "YOUR_CLUB_CASH_API_KEY"));
                return headers;
              }
            };

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        VolleyRequest.getInstance(context).addToRequestQueue(jsonRequest);
      }
    }
  }

  @Override
  public String getDisplayPoints(Double points) {
    StorageUtil storageUtil = StorageUtil.getInstance(mContext);
    RewardsScreen rewardsScreen = storageUtil.getRewardsScreen();

    if (rewardsScreen != null) {
      String point_name = rewardsScreen.getDisplayType();

      // Only display type "cash" gets a symbol and two decimals; any other type, or no stored
      // screen, falls through to the plain value. For example, symbol "$" and 12.5 give "$12.50",
      // while type "points" gives "12.5". Html.fromHtml turns HTML entities in the symbol into
      // characters, and %.2f follows the default locale's decimal separator.
      switch (point_name) {
        case "cash":
          return Html.fromHtml(rewardsScreen.getDisplayCurrencySymbol()).toString()
              + String.format("%.2f", points);
      }
    }

    return String.valueOf(points);
  }

  @Override
  public String getRewardsPoints() {

    StorageUtil storageUtil = StorageUtil.getInstance(mContext);
    RewardsScreen rewardsScreen = storageUtil.getRewardsScreen();

    if (clubCashBalance != null) {
      if (clubCashBalance.getPoints() != null) {
        // The balance in points times the conversion rate; for example, 250 × 0.01 = 2.5 is shown
        // as "$2.50" when the symbol is "$".
        Double points =
            clubCashBalance.getPoints().getAccountbalance()
                * rewardsScreen.getPointCashConversionRate();
        return Html.fromHtml(rewardsScreen.getDisplayCurrencySymbol()).toString()
            + String.format("%.2f", points);
      }
    }

    return super.getRewardsPoints();
  }

  @Override
  public String getPendingPoints() {

    StorageUtil storageUtil = StorageUtil.getInstance(mContext);
    RewardsScreen rewardsScreen = storageUtil.getRewardsScreen();

    if (clubCashBalance != null) {
      if (clubCashBalance.getPoints() != null) {
        // Applies the same conversion to the pending balance instead of the account balance.
        Double points =
            clubCashBalance.getPoints().getPendingbalance()
                * rewardsScreen.getPointCashConversionRate();
        return Html.fromHtml(rewardsScreen.getDisplayCurrencySymbol()).toString()
            + String.format("%.2f", points);
      }
    }

    return super.getRewardsPoints();
  }

  public String genAuthKey(String username, String password) {
    String creds = (username + ":" + password);
    // Example: "user:pw" encodes to "dXNlcjpwdw==". NO_WRAP keeps line breaks out of the header.
    byte[] encoded_creds = Base64.encode(creds.getBytes(), Base64.NO_WRAP);
    // Base64 output is ASCII, so decoding it as UTF-8 gives exactly the encoded characters.
    return new String(encoded_creds, StandardCharsets.UTF_8);
  }
}
