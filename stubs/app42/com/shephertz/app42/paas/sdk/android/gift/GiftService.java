// Plain stand-in for the App42 SDK's GiftService (no App42 server behind it): gift requests kept
// in memory for the process, each valid for a week; callbacks run on the calling thread.
package com.shephertz.app42.paas.sdk.android.gift;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GiftService {
    private static final long VALIDITY_MS = 7L * 24 * 60 * 60 * 1000;

    private static final class StoredRequest {
        final String giftName;
        final String sender;
        final String recipient;
        final Date sentOn;
        final String message;
        /**
         * A random UUID made on the device, where App42 assigns request ids on its server.
         */
        final String requestId = UUID.randomUUID().toString();

        StoredRequest(String giftName, String sender, String recipient, Date sentOn,
                String message) {
            this.giftName = giftName;
            this.sender = sender;
            this.recipient = recipient;
            this.sentOn = sentOn;
            this.message = message;
        }

        Date expiration() {
            return new Date(sentOn.getTime() + VALIDITY_MS);
        }

        Gift.Requests toRequests() {
            return new Gift.Requests(sender, recipient, new Date(sentOn.getTime()), expiration(),
                    message, requestId, "request");
        }
    }

    private static final List<StoredRequest> REQUESTS = new ArrayList<>();
    // When each gift was first used, which stands for its creation.
    private static final Map<String, Date> GIFTS_CREATED_ON = new HashMap<>();

    public void getGiftRequest(String giftName, String userName, App42CallBack callBack) {
        Gift gift;
        synchronized (REQUESTS) {
            Date now = new Date();
            ArrayList<Gift.Requests> received = new ArrayList<>();
            for (StoredRequest stored : REQUESTS) {
                if (stored.giftName.equals(giftName) && stored.recipient.equals(userName)
                        && stored.expiration().after(now)) {
                    received.add(stored.toRequests());
                }
            }
            gift = new Gift(giftName, createdOn(giftName, now), received);
        }
        callBack.onSuccess(gift);
    }

    public void requestGift(String giftName, String sender, ArrayList<String> recipients,
            String message, App42CallBack callBack) {
        if (giftName == null || sender == null || recipients == null) {
            callBack.onException(
                    new IllegalArgumentException("Gift, sender and recipients are required"));
            return;
        }
        Gift gift;
        synchronized (REQUESTS) {
            Date now = new Date();
            ArrayList<Gift.Requests> sent = new ArrayList<>();
            for (String recipient : recipients) {
                StoredRequest stored = new StoredRequest(giftName, sender, recipient, now, message);
                REQUESTS.add(stored);
                sent.add(stored.toRequests());
            }
            gift = new Gift(giftName, createdOn(giftName, now), sent);
        }
        callBack.onSuccess(gift);
    }

    // Call with REQUESTS held.
    private static Date createdOn(String giftName, Date now) {
        Date createdOn = GIFTS_CREATED_ON.get(giftName);
        if (createdOn == null) {
            createdOn = now;
            GIFTS_CREATED_ON.put(giftName, createdOn);
        }
        return new Date(createdOn.getTime());
    }
}
