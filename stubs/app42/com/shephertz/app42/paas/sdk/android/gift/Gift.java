// Plain stand-in for the App42 SDK's Gift (no App42 server behind it): a gift and a list of its
// requests.
package com.shephertz.app42.paas.sdk.android.gift;

import java.util.ArrayList;
import java.util.Date;

public class Gift {
    private String name;
    private String displayName;
    private String icon;
    private String description;
    private Date createdOn;
    private String tag;
    private ArrayList<Requests> requestsList = new ArrayList<>();

    public Gift() {
    }

    /**
     * Icon, description and tag are never set in this stub, so they stay null, and the display
     * name is a copy of the name; in App42 these hold what the gift was created with.
     */
    Gift(String name, Date createdOn, ArrayList<Requests> requestsList) {
        this.name = name;
        this.displayName = name;
        this.createdOn = createdOn;
        this.requestsList = requestsList;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<Requests> getRequestsList() {
        return requestsList;
    }

    public static class Requests {
        private String sender;
        private String recipient;
        private Date expiration;
        private Date sentOn;
        private String message;
        private String requestId;
        private String type;

        public Requests() {
        }

        Requests(String sender, String recipient, Date sentOn, Date expiration, String message,
                String requestId, String type) {
            this.sender = sender;
            this.recipient = recipient;
            this.sentOn = sentOn;
            this.expiration = expiration;
            this.message = message;
            this.requestId = requestId;
            this.type = type;
        }

        public String getSender() {
            return sender;
        }

        public String getRecipient() {
            return recipient;
        }

        public Date getExpiration() {
            return expiration;
        }

        public Date getSentOn() {
            return sentOn;
        }

        public String getMessage() {
            return message;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getType() {
            return type;
        }
    }
}
