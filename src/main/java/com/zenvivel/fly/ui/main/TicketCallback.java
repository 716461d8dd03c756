package com.zenvivel.fly.ui.main;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.TicketResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.hgame.sdk.SdkFacade;

/**
 * Requests a ticket and hands the returned data back to the SDK.
 */
class TicketCallback extends ReferrerLoader<TicketResponse> {
    final SdkManager manager;

    TicketCallback(SdkManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onSuccess(TicketResponse data) {
        handleTicket(data);
    }


    /**
     * onSuccess ends here; the base handler runs first, then the data goes to the SDK with 1024
     * passed as is.
     */
    public void handleTicket(TicketResponse resp) {
        super.onSuccess(resp);
        SdkFacade.onTicketResult(1024, new com.google.gson.Gson().toJson(resp.getData()));
    }

    @Override
    public void onError(Exception e, int code, String message) {
        super.onError(e, code, message);
    }
}
