/*
 * Decides whether a video may be played and labels its access level from two boolean resources and
 * the video's metadata. When the ksession resource is set, both methods read the video's
 * entitlement codes and match them against the comma-separated entitlements string in the customer
 * session; otherwise they switch on the video's user-profile string. Login and paid-member state
 * come from the login manager's auth method. checkVideoEntitlements returns a yes/no answer, while
 * getVideoStatus returns one of the three string constants below.
 */
package io.velbetia.gamechanger.utils;

import android.content.Context;
import android.util.Log;

import com.streamamg.paymentsdk.models.CurrentCustomerSession;

import io.velbetia.gamechanger.R;
import io.velbetia.gamechanger.auth.LoginManager;
import io.velbetia.gamechanger.models.stream_amg_video.VideoData;

public class VideoUtil {
    private static final String TAG = "VideoUtil";
    /**
     * These three values are the only results getVideoStatus can return.
     */
    public static final String FREE = "free";
    public static final String FREEMIUM = "freemium";
    public static final String PAID = "paid";

    /**
     * The result starts as true and can only become false inside the has_login_system branch, so
     * with that resource off every video is allowed.
     */
    public static boolean checkVideoEntitlements(Context context, VideoData video, CurrentCustomerSession userSession){
        boolean authorized = true;

        Log.d(TAG, "VIDEO: " + video.getMetaData().getTitle());

        if (context.getResources().getBoolean(R.bool.has_login_system)) {

            if(context.getResources().getBoolean(R.bool.ksession_required)){
                if(video.getMetaData().getSysEntryEntitlements() != null){
                    // Once codes exist, access is refused unless at least one code grants it. The
                    // loop keeps running after a grant, but no later code sets the flag back to
                    // false.
                    if(video.getMetaData().getSysEntryEntitlements().size() > 0){
                        authorized = false;
                        for(String entitlement : video.getMetaData().getSysEntryEntitlements()){
                            Log.d(TAG, "Video Entitlement -"+entitlement);
                            if(entitlement.equals("?")){ // anyone can view
                                authorized = true;
                            } else if(entitlement.equals("*")) { // anyone logged in can view
                                if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                                    authorized = true;
                                }
                            } else {
                                // Session entries are compared exactly after a plain comma split,
                                // so spaces are kept. For example, codes ["gold"] with session
                                // "silver,gold" split to "silver" and "gold" and grant access, but
                                // "silver, gold" yields " gold" and does not match.
                                if(userSession != null && userSession.customerEntitlements != null){
                                    Log.d(TAG, "User Entitlements: "+userSession.customerEntitlements);
                                    String userEntitlements = userSession.customerEntitlements;
                                    String[] entitlements = userEntitlements.split(",");
                                    for(String e : entitlements){
                                        if(e.equals(entitlement)){
                                            authorized = true;
                                        }
                                    }
                                }
                            }
                        }
                    } else { // there are no code defined in the video  - not free content
                        // An empty code list allows logged-in users and refuses everyone else.
                        if(!LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                            authorized = false;
                        }
                    }
                } else {
                    // A null code list refuses access whatever the login state.
                    authorized = false;
                }

            } else {
                if(video.getMetaData().getUserprofile() != null){
                    Log.d(TAG, "Video Profile -"+video.getMetaData().getUserprofile());
                    String profile = video.getMetaData().getUserprofile();
                    // The string switch is case sensitive, so "free" or any other unlisted profile
                    // falls to the default and is refused.
                    switch(profile){
                        case "Free":
                            authorized = true;
                            break;
                        case "Freemium":
                            authorized = false;
                            if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                                Log.d(TAG, "User is logged in");
                                authorized = true;
                            }
                            break;
                        case "Paid":
                            authorized = false;
                            if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                                // Paid content needs both a logged-in user and a paid membership;
                                // a logged-in non-member is still refused.
                                if(LoginManager.getInstance(context).getAuthMethod().isPaidMember()){
                                    Log.d(TAG, "User is Official Member");
                                    authorized = true;
                                }
                            }

                            break;
                        default:
                            Log.d(TAG, "Hitting default");
                            authorized = false;
                    }
                } else {
                    // A null profile keeps the starting value, so the video is allowed.
                    Log.d(TAG, "Video Profile - null");
                }
            }
        }

        Log.d(TAG, "The return value is "+authorized);
        return authorized;
    }

    /**
     * Unlike checkVideoEntitlements, this method does not read has_login_system, and it falls back
     * to FREE wherever no rule raises the status.
     */
    public static String getVideoStatus(Context context, VideoData video, CurrentCustomerSession userSession){
        String status = FREE;

        if(context.getResources().getBoolean(R.bool.ksession_required)){
            if(video.getMetaData().getSysEntryEntitlements() != null){
                // Because each granting code returns at once, list order matters. For example,
                // codes ["*","gold"] for a logged-in user whose session holds "gold" give
                // FREEMIUM, not PAID.
                if(video.getMetaData().getSysEntryEntitlements().size() > 0){
                    // the first entitlement that grants access decides the status
                    for(String entitlement : video.getMetaData().getSysEntryEntitlements()){
                        if(entitlement.equals("?")){ // anyone can view
                            return FREE;
                        } else if(entitlement.equals("*")) { // anyone logged in can view
                            if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                                return FREEMIUM;
                            }
                        } else {
                            if(userSession != null && userSession.customerEntitlements != null){
                                Log.d(TAG, "User Entitlements: "+userSession.customerEntitlements);
                                String userEntitlements = userSession.customerEntitlements;
                                String[] entitlements = userEntitlements.split(",");
                                for(String e : entitlements){
                                    if(e.equals(entitlement)){
                                        return PAID;
                                    }
                                }
                            }
                        }
                    }
                } else { // there are no code defined in the video  - not free content
                    // With an empty code list, a logged-out user keeps FREE, while a logged-in
                    // user gets FREEMIUM.
                    if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                        status = FREEMIUM;
                    }
                }
            }

        } else {
            if(video.getMetaData().getUserprofile() != null){
                Log.d(TAG, "Video Profile -"+video.getMetaData().getUserprofile());
                String profile = video.getMetaData().getUserprofile();
                switch(profile){
                    case "Free":
                        status = FREE;
                        break;
                    case "Freemium":
                        status = FREE;
                        if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                            Log.d(TAG, "User is logged in");
                            status = FREEMIUM;
                        }
                        break;
                    case "Paid":
                        // A Paid video is reported as FREE unless the user is both logged in and a
                        // paid member.
                        status = FREE;
                        if(LoginManager.getInstance(context).getAuthMethod().isUserLoggedIn()){
                            if(LoginManager.getInstance(context).getAuthMethod().isPaidMember()){
                                status = PAID;
                            }
                        }

                        break;
                    default:
                        Log.d(TAG, "Hitting default");
                        // Unknown profiles are labelled FREE here, even though
                        // checkVideoEntitlements refuses them.
                        status = FREE;
                }
            }
        }

        return status;
    }

}
