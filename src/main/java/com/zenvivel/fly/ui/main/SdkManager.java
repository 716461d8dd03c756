/*
 * Connects the game SDK to the app. One lazily created instance registers itself with SdkFacade
 * for login, share and ticket callbacks; init stores a context and opens a game web view, and
 * release clears that context. Login and share requests need the stored context and are dropped
 * while it is null. Ticket requests use the application instance and work either way.
 */
package com.zenvivel.fly.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.api.TicketResponse;
import com.zenvivel.hgame.sdk.SdkFacade;
import com.zenvivel.hgame.sdk.SdkListeners;

public class SdkManager implements SdkListeners.LoginListener, SdkListeners.ShareListener, SdkListeners.TicketListener {
    private Context context;

    private static SdkManager instance;

    private SdkManager() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void register() {
        SdkFacade.registerLogin(this);
        SdkFacade.registerShare(this);
        SdkFacade.registerTicket(this);
    }

    public void init(Context context, String game) {
        this.context = context;
        SdkFacade.openWebView(context, game);
    }

    public void handleIntent(Context context, SdkListeners.StartGameListener listener) {
        // The context must be an Activity, since it is cast so its launch intent can be read.
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        SdkFacade.dispatchStartIntent(intent, listener);
    }

    @Override
    public void onLogin() {
        if (context != null) {
            ActivityNavigator.startLogin(context, true);
        }
    }

    @Override
    public void onShare(String type, String desc, String link, String attach, String title) {
        // After release() a share request from the SDK is dropped, as a login request is.
        if (context == null) {
            return;
        }
        // A share request without a saved token sends the user to login and does not share.
        if (TextUtils.isEmpty(FlyApplication.getInstance().getUserInfo().getToken())) {
            ActivityNavigator.startLogin(context, true);
        } else {
            Intent intent = new Intent(context, HGameShareActivity.class);
            intent.putExtra("desc", desc);
            intent.putExtra("link", link);
            // The "title" extra carries the type argument.
            intent.putExtra("title", type);
            intent.putExtra("attach", attach);
            context.startActivity(intent);
        }
    }

    @Override
    public void onTicket() {
        TicketCallback callback = new TicketCallback(this, FlyApplication.getInstance());
        TicketResponse.TicketForm form = new TicketResponse.TicketForm();
        callback.sendRequest("user/getticket", form, TicketResponse.class);
    }

    /**
     * After this, onLogin and onShare do nothing until init is called again.
     */
    public void release() {
        context = null;
    }
}
